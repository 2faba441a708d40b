/*
 * Turns a text payload into hex ciphertext with a key given as text, so the result can travel in a
 * URL query.
 */
package com.norvolio.wapplugin.keys;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request payloads with the key text that the signature endpoint hands out.
 */
public class AESEncryptor {

	/**
	 * AES (ECB, PKCS5 padding) with the UTF-8 bytes of key, which must be 16, 24 or 32 bytes
	 * long; the result is lower-case hex, so it can follow "message=" in a URL as it is. Throws
	 * on a bad key.
	 */
	public static String encrypt(String key, String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		// PKCS5 padding always adds bytes up to the next multiple of 16, so 5 bytes of content
		// give 16 bytes and 16 bytes give 32.
		byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			// Each byte becomes two hex digits, and %02x prints a negative byte unsigned, so -1
			// gives "ff"; 16 ciphertext bytes give 32 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
