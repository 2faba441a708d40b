package com.norvolio.wapplugin.support;

/**
 * Thrown by Decoder and BinaryDecoder when they fail.
 */
public class DecoderException extends Exception {
}
