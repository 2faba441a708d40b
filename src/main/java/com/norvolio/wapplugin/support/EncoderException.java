package com.norvolio.wapplugin.support;

/**
 * Thrown by a Encoder that fails.
 */
public class EncoderException extends Exception {

	public EncoderException(String message) {
		super(message);
	}
}
