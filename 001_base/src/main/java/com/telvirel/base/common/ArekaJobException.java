/*
 * Checked exception for job failures, a type distinct from ArekaException so a catch for one does
 * not catch the other; its constructors only pass the message and cause to Exception.
 */
package com.telvirel.base.common;

public class ArekaJobException extends Exception {

	private static final long serialVersionUID = 5712978783891212429L;

	public ArekaJobException() { }

	public ArekaJobException(String message, Throwable cause) {
		super(message, cause);
	}

	public ArekaJobException(String message) {
		super(message);
	}
	
	public ArekaJobException(Throwable cause) {
		super(cause);
	}
}
