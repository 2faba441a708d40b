package com.norvolio.wapplugin.support;

/**
 * Base decoding contract in this package; BinaryDecoder extends it, so a binary decoder implements
 * both decode methods.
 */
public interface Decoder {

	    /**
	     * Decodes an "encoded" Object and returns a "decoded" Object. Note that
	     * the implementation of this interface will try to cast the Object
	     * parameter to the specific type expected by a particular Decoder
	     * implementation. If a ClassCastException occurs this decode method will
	     * throw a DecoderException.
	     *
	     * @param pObject
	     *            An object to decode
	     * @return A 'decoded' object
	     * @throws DecoderException
	     *             A decoder exception can be thrown for any number of reasons.
	     *             Some good candidates are that the parameter passed to this method is null, a
	     *             param cannot be cast to the appropriate type for a specific encoder, the
	     *             param is not in the correct format for the decoder, etc.
	     */
	    Object decode(Object pObject) throws DecoderException;
}
