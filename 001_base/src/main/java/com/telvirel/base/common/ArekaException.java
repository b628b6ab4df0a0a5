/*
 * Checked exception for application errors whose four constructors pass the message and cause
 * straight to Exception.
 */
package com.telvirel.base.common;

public class ArekaException extends Exception {

	private static final long serialVersionUID = 5712978783891212429L;

	public ArekaException() { }

	public ArekaException(String message, Throwable cause) {
		super(message, cause);
	}

	public ArekaException(String message) {
		super(message);
	}
	
	public ArekaException(Throwable cause) {
		super(cause);
	}
}
