// Stand-in for the card scheme's gateway: answers each form's fields, signed.
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

public class CupGateway {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", CupGateway::answer);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		SDKConfig.getConfig().loadPropertiesFromPath("app/cap/applib");
		start(new URL(SDKConfig.getConfig().getBackRequestUrl()).getPort());
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String enc = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*charset=", "");
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new Scanner(exchange.getRequestBody(), enc).useDelimiter("\\A").next().split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], enc), URLDecoder.decode(nameValue[1], enc));
		}
		boolean valid = SDKUtil.validate(form, enc);
		form.remove("signature");
		form.put("respCode", valid ? "00" : "11");
		form.put("respMsg", valid ? "success" : "signature invalid");
		SDKUtil.sign(form, enc);
		byte[] body = form.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")).getBytes(enc);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
