/*
 * Posts a map as a URL-encoded form to one fixed URL and keeps the reply text of the last
 * successful post for getResult. Callers call send first, and its status tells whether getResult
 * holds a fresh answer.
 */
package brinofen.pay.func;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class HttpClient1 {
	private final String url;
	private final int connectTimeout;
	private final int readTimeout;
	private String result;

	public HttpClient1(String url, int connectTimeout, int readTimeout) {
		this.url = url;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public int send(Map<String, String> data, String encoding) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : data.entrySet()) {
			// Pairs are joined with & in the map's iteration order, and each name and value is
			// encoded in the given charset. A null name or value throws NullPointerException.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), encoding))
					.append('=').append(URLEncoder.encode(e.getValue(), encoding));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// Enabling output makes HttpURLConnection send the request as a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encoding);
		int status;
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.toString().getBytes(encoding));
			status = conn.getResponseCode();
		} catch (ConnectException e) {
			return -1;
		}
		if (status == 200) {
			// The \A delimiter makes the whole reply one token, and an empty reply gives an empty
			// string. Any status other than 200 leaves result as an earlier call set it, or null
			// if there was none.
			try (Scanner in = new Scanner(conn.getInputStream(), encoding).useDelimiter("\\A")) {
				result = in.hasNext() ? in.next() : "";
			}
		}
		return status;
	}

	public String getResult() {
		return result;
	}
}
