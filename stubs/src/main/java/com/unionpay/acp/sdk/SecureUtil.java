// Stand-in for the UnionPay ACP SDK's encoding helpers.
package com.unionpay.acp.sdk;

import java.util.Base64;

public class SecureUtil {
	public static byte[] base64Encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
