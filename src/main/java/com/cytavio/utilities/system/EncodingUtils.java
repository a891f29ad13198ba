/*
 * Converts between byte arrays and strings in US-ASCII. Decoding turns bytes above 127 into the
 * replacement character, and encoding turns non-ASCII characters into '?'.
 */
package com.cytavio.utilities.system;

import java.nio.charset.StandardCharsets;

/**
 * Bytes to and from strings in US-ASCII.
 */
public class EncodingUtils {

	// ===========================================================
	// Methods
	// ===========================================================

	public static String getAsciiString(byte[] data) {
		return new String(data, StandardCharsets.US_ASCII);
	}

	public static byte[] getAsciiBytes(String data) {
		return data.getBytes(StandardCharsets.US_ASCII);
	}
}
