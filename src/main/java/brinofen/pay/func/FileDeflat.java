/*
 * Converts file content in a message flow between plain text and Base64 of compressed bytes.
 * deflat decodes and decompresses the FileContent argument, and inflat compresses and encodes it.
 * Both write the outcome to the CUP.fileContent node of the current message body and return 0 or
 * -1.
 */
package brinofen.pay.func;

import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessageContext;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

public class FileDeflat {
	public int deflat(HiATLParam param, HiMessageContext ctx)throws HiException{
		int ret = 0;
		String fileCnt = HiArgUtils.getStringNotNull(param, "FileContent");
		String encoding = param.get("encoding");
		// A charset that is absent or empty falls back to UTF-8.
		if (encoding == null || "".equals(encoding)) {
			encoding = "UTF-8";
		}
		byte[] buf = null;
		byte[] result = CupFilUtil.decode64(fileCnt); // 此方法是base64解码
		try {
			// Malformed compressed data returns -1 before any node is written.
			buf = CupFilUtil.decompress(result);
		} catch (DataFormatException e) {
			ret = -1;
			e.printStackTrace();
			return ret;
		}
		HiETF etf = ctx.getCurrentMsg().getETFBody();
		try {
			etf.addNodeBase("CUP.fileContent", new String(buf, encoding));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;

	}
	
public int inflat(HiATLParam param, HiMessageContext ctx)throws HiException{
	int ret = 0;
	String fileCnt = HiArgUtils.getStringNotNull(param, "FileContent");
	String encoding = param.get("encoding");
	if (encoding == null || "".equals(encoding)) {
		encoding = "UTF-8";
	}
	byte[] buf = null;
	try {
		// Text becomes bytes in the chosen charset before compression, so deflat needs the same
		// charset to get the original text back.
		buf = CupFilUtil.compress(fileCnt.getBytes(encoding));
	} catch (UnsupportedEncodingException e) {
		ret=-1;
		e.printStackTrace();
	}
	String result= CupFilUtil.base64(buf);
	HiETF etf = ctx.getCurrentMsg().getETFBody();
	etf.addNodeBase("CUP.fileContent", result);
	return ret;

}

}
