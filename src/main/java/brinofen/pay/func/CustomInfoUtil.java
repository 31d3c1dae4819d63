/*
 * Packs a pipe-separated customer record into a braced key=value string, running the PIN through
 * the UnionPay SDK's PIN encryption, and returns the result Base64-encoded in the given charset.
 */
package brinofen.pay.func;

import com.unionpay.acp.sdk.SDKUtil;
import com.unionpay.acp.sdk.SecureUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CustomInfoUtil {

	public static String getCustomer(String value, String encoding) {
		
		StringBuffer sf = new StringBuffer();
		sf.append("{");
		// The input must have nine fields, indexed 0 to 8, with the last ones non-empty because
		// split drops trailing empty strings; fewer fields throw ArrayIndexOutOfBoundsException.
		String[] values = value.split("\\|");
		System.out.println(values.length + "xxxbxb");
		sf.append("certifTp=").append(values[1]).append("&");
		sf.append("certifId=").append(values[2]).append("&");
		sf.append("customerNm=").append(values[3]).append("&");
		sf.append("phoneNo=").append(values[4]).append("&");
		sf.append("smsCode=").append(values[5]).append("&");
		// Field 0 and field 6 both go to encryptPin, and field 0 is written nowhere else.
		sf.append("pin=").append(SDKUtil.encryptPin(values[0], values[6], encoding)).append("&");
		sf.append("cvn2=").append(values[7]).append("&");
		sf.append("expired=").append(values[8]);
		sf.append("}");
		String customerInfo = sf.toString();
		try {
			 // If encoding fails, the plain braced string is returned instead.
			 customerInfo = new String(SecureUtil.base64Encode(customerInfo.getBytes(encoding) ));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return customerInfo;
	}

}
