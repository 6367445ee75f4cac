/*
 * Returns the MD5 of text or bytes as 32 lowercase hex characters, creating a new MessageDigest on
 * each call so no locking is needed.
 */
package com.altavel.adsdk.utils;

import java.security.MessageDigest;

public final class Md5Util {
	public Md5Util() {
	}

	public static String md5(String text) {
		// Text is encoded with the platform default charset before hashing.
		return md5(text.getBytes());
	}

	public static String md5(byte[] data) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			data = messageDigest.digest(data);
			StringBuilder builder = new StringBuilder(2 * data.length);
			int length = data.length;
			for (int j = 0; j < length; j++) {
				byte b = data[j];
				// Pads single-digit values: 0x0A becomes "0a", because toHexString alone would
				// give "a".
				if ((0xFF & b) < 16)
					builder.append("0");
				builder.append(Integer.toHexString(0xFF & b));
			}
			return builder.toString();
		} catch (Exception e){
			e.printStackTrace();
		}
		// Returns "" when digest creation fails.
		return "";
	}
}
