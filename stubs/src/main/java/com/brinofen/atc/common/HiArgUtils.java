// Stand-in for the host platform's argument helpers.
package com.brinofen.atc.common;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;

public class HiArgUtils {
	public static String getStringNotNull(HiATLParam param, String name) throws HiException {
		String value = param.get(name);
		if (value == null || "".equals(value)) {
			throw new HiException("Arg " + name + " must set");
		}
		return value;
	}
}
