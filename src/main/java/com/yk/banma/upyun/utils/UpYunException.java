package com.yk.banma.upyun.utils;

/**
 * A form upload could not be prepared or was refused.
 */
public class UpYunException extends Exception {

	public UpYunException(String message) {
		super(message);
	}

	public UpYunException(String message, Throwable cause) {
		super(message, cause);
	}
}
