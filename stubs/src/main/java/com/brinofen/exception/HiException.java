// Stand-in for the host platform's checked exception.
package com.brinofen.exception;

public class HiException extends Exception {
	public HiException(String message) {
		super(message);
	}
}
