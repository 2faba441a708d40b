package com.norvolio.wapplugin.support;

/**
 * Thrown by a Decoder that fails.
 */
public class DecoderException extends Exception {

	public DecoderException(String message) {
		super(message);
	}
}
