// Stand-in for the UnionPay ACP SDK's signing and PIN encryption.
package com.unionpay.acp.sdk;

import java.nio.ByteBuffer;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

public class SDKUtil {
	private static final String SIGNATURE = "signature";

	public static void sign(Map<String, String> data, String encoding) {
		try {
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(SDKConfig.getConfig().getSignCert().getPrivateKey());
			signer.update(text(data).getBytes(encoding));
			data.put(SIGNATURE, new String(SecureUtil.base64Encode(signer.sign())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean validate(Map<String, String> data, String encoding) {
		try {
			Signature verifier = Signature.getInstance("SHA256withRSA");
			// Verifies with the certificate of the stub's own signing key, where the ACP SDK
			// checks responses against a separate verification certificate.
			verifier.initVerify(SDKConfig.getConfig().getSignCert().getCertificate());
			verifier.update(text(data).getBytes(encoding));
			return verifier.verify(Base64.getDecoder().decode(data.get(SIGNATURE)));
		} catch (Exception e) {
			return false;
		}
	}

	public static Map<String, String> convertResultStringToMap(String result) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : result.split("&")) {
			String[] nameValue = pair.split("=", 2);
			map.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
		}
		return map;
	}

	public static String encryptPin(String pan, String pin, String encoding) {
		String account = "000000000000" + pan.substring(0, pan.length() - 1);
		String block = ("0" + Integer.toHexString(pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16);
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// Encrypts with the signing certificate, where the ACP SDK uses its separate
			// encryption certificate.
			cipher.init(Cipher.ENCRYPT_MODE, SDKConfig.getConfig().getSignCert().getCertificate());
			byte[] pinBlock = ByteBuffer.allocate(8).putLong(Long.parseUnsignedLong(block, 16) ^ Long.parseLong(account.substring(account.length() - 12), 16)).array();
			return new String(SecureUtil.base64Encode(cipher.doFinal(pinBlock)), encoding);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(Map<String, String> data) {
		return new TreeMap<String, String>(data).entrySet().stream().filter(e -> !SIGNATURE.equals(e.getKey()))
				.map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
	}
}
