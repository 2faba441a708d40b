package com.norvolio.wapplugin.support;

/**
 * Base encoding contract in this package; BinaryEncoder extends it with a byte-array overload.
 */
public interface Encoder {

	    /**
	     * Encodes an "Object" and returns the encoded content as an Object. The
	     * Objects used here vary depending upon the implementation used whether
	     * it be Base64, URL, or some other encoding technique.
	     * <p>
	     * If the object is null, then null should be returned.
	     * </p>
	     *
	     * @param pObject
	     *            An object to encode
	     * @return An "encoded" Object
	     * @throws EncoderException
	     *             An encoder exception is thrown if the encoder experienced a failure condition during
	     *             the encoding process.
	     */
	    Object encode(Object pObject) throws EncoderException;
}
