/*
 * Exercises FileDeflat's inflat and deflat and HiCupOfBfbFunc's SendCup in the shape they are
 * called in: a parameter map plus a context whose current message body is an XML tree. Results are
 * read back from nodes of that body. The SendCup success case runs the CupGateway stub on a free
 * port and points a copied settings file at it.
 */
package brinofen.pay.func;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.Test;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;
import com.sun.net.httpserver.HttpServer;

import stubs.CupGateway;

public class FuncTest {
	private static HiMessageContext ctx(HiXmlETF body) {
		HiMessage msg = new HiMessage();
		msg.setBody(body);
		HiMessageContext ctx = new HiMessageContext();
		ctx.setCurrentMsg(msg);
		return ctx;
	}

	private static String text(HiXmlETF body, String name) {
		// Takes the first node of that name anywhere below the root and strips the tags from its
		// XML. Escaped characters stay escaped, and a missing node throws
		// IndexOutOfBoundsException.
		return body.getGrandChildNodesBase(name).get(0).toString().replaceAll("<[^>]*>", "");
	}

	private static String file(boolean inflat, String fileContent) throws Exception {
		HiATLParam param = new HiATLParam();
		param.put("FileContent", fileContent);
		HiXmlETF body = new HiXmlETF();
		int ret = inflat ? new FileDeflat().inflat(param, ctx(body)) : new FileDeflat().deflat(param, ctx(body));
		// A nonzero return comes back as its number in text, so "-1" in an assertion means the
		// call returned -1.
		return ret == 0 ? text(body, "fileContent") : "" + ret;
	}

	@Test
	public void inflatThenDeflatGivesTheTextBack() throws Exception {
		String text = "Grüße, 你好\nline two";
		// Text put through inflat and then deflat must come back unchanged, a fixed sample must
		// give known text, and input that is not zlib data must give -1.
		assertEquals(text, file(false, file(true, text)));
		assertEquals("woshizhopngguosdskfsdlfdk", file(false, "eNorzy/OyKzKyC/IS08vzS9OKc5OK07JSUvJBgCL8Qqf"));
		assertEquals("-1", file(false, "aGk="));
	}

	@Test(expected = HiException.class)
	public void missingFileContentThrows() throws Exception {
		file(false, null);
	}

	private static int sendCup(String propPath, String reqTyp, HiXmlETF body) throws HiException {
		HiATLParam param = new HiATLParam();
		param.put("PropPath", propPath);
		param.put("DefReqTyp", reqTyp);
		return new HiCupOfBfbFunc().SendCup(param, ctx(body));
	}

	private static HiXmlETF cup() {
		HiXmlETF body = new HiXmlETF();
		body.addNodeBase("CUP.txnType", "01");
		// Pipe-separated fields. The assertion below shows that the second to ninth become
		// certifTp, certifId, customerNm, phoneNo, smsCode, pin, cvn2 and expired, that the first
		// is left out, and that the seventh is sent only in encrypted form.
		body.addNodeBase("CUP.customerInfo", "6216261000000000018|01|341126197709218366|张三|13552535506|111111|123456|123|2712");
		return body;
	}

	@Test
	public void answeredFieldsLandInCupAndNoServerGivesMinusOne() throws Exception {
		// Port 0 lets the system pick a free port, which then replaces 18080 in the copied
		// settings.
		HttpServer gateway = CupGateway.start(0);
		int port = gateway.getAddress().getPort();
		Path shipped = Paths.get("app/cap/applib/acp_sdk.properties"), dir = Paths.get("target/cup" + port);
		String text = new String(Files.readAllBytes(shipped)).replace(":18080/", ":" + port + "/");
		// The appended keyStore path is relative to the copy's folder, reaching two levels up to
		// the test key store.
		Files.write(Files.createDirectories(dir).resolve(shipped.getFileName()), (text + "keyStore=../../app/cap/applib/acp_test.p12").getBytes());
		HiXmlETF body = cup();
		assertEquals(0, sendCup("/" + dir, "2", body));
		gateway.stop(0);
		// The stub answers 00 only when the request's signature checks out against that key store,
		// so this shows the request was signed.
		assertEquals("00", text(body, "respCode"));
		String info = new String(Base64.getDecoder().decode(text(body, "customerInfo")), "UTF-8");
		assertTrue(info, info.matches("\\{certifTp=01&certifId=341126197709218366&customerNm=张三&phoneNo=13552535506"
				+ "&smsCode=111111&pin=[^&]{300,}&cvn2=123&expired=2712\\}"));
		// With the gateway stopped, the same request gets -1.
		assertEquals(-1, sendCup("/" + dir, "2", cup()));
	}

	@Test
	public void missingSettingsOrCupNodeGiveMinusOne() throws Exception {
		assertEquals(-1, sendCup("/none", "1", cup()));
		assertEquals(-1, sendCup(null, "1", new HiXmlETF()));
	}

	@Test(expected = HiException.class)
	public void missingDefReqTypThrows() throws Exception {
		sendCup(null, null, cup());
	}
}
