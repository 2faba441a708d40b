package com.norvolio.wapplugin.support;

/**
 * Byte-array overload of Decoder; implementations must also provide the Object-typed decode
 * inherited from it.
 */
public interface BinaryDecoder extends Decoder {

	    /**
	     * <p>
	     * Decodes a byte array and returns the results as a byte array.
	     * </p>
	     *
	     * @param pArray
	     *            A byte array which has been encoded with the appropriate encoder
	     * @return a byte array that contains decoded content
	     * @throws DecoderException
	     *             A decoder exception can be thrown for any number of reasons.
	     *             Some good candidates are that the array was not encoded by an appropriate encoder,
	     *             the content of the array was not correctly formatted, the parameters used to
	     *             construct the codec were invalid, etc
	     */
	    byte[] decode(byte[] pArray) throws DecoderException;
}
