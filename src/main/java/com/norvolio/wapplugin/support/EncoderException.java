package com.norvolio.wapplugin.support;

/**
 * Thrown by Encoder and BinaryEncoder when they fail.
 */
public class EncoderException extends Exception {
}
