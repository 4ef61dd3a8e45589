/*
 * Thin wrappers over android.util.Base64 with fixed flags.
 */
package com.ellavik.android.engine.utils;

import android.util.Base64;

/** Base64 as the guide carries stream URLs and as the app encodes the MSISDN. */
public class Base64Util {

	public static String decode(byte[] input, int flags) {
		// The decoded bytes become text with the platform default charset.
		return new String(Base64.decode(input, flags));
	}

	public static byte[] decode(String input) {
		return Base64.decode(input, Base64.DEFAULT);
	}

	public static String encode(byte[] input) {
		// NO_WRAP leaves out line breaks.
		return Base64.encodeToString(input, Base64.NO_WRAP);
	}
}
