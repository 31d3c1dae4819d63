// Stand-in for the host platform's logger: prints.
package com.brinofen.hilog4j;

public class Logger {
	public void info(String text) {
		System.out.println(text);
	}
}
