// Stand-in for the host platform's settings (work dir: property hi.workdir).
package com.brinofen.util;

public class HiICSProperty {
	public static String getWorkDir() {
		return System.getProperty("hi.workdir", ".");
	}
}
