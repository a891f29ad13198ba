package com.cytavio.utilities.system;

import java.nio.charset.StandardCharsets;

/**
 * Converts between bytes and strings in US-ASCII, one character per byte.
 */
public class EncodingUtils {

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Bytes above 127 become U+FFFD.
	 */
	public static String getAsciiString(byte[] data) {
		return new String(data, StandardCharsets.US_ASCII);
	}

	/**
	 * Characters outside ASCII become '?'.
	 */
	public static byte[] getAsciiBytes(String data) {
		return data.getBytes(StandardCharsets.US_ASCII);
	}
}
