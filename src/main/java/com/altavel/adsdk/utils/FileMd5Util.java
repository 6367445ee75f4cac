/*
 * Computes MD5 digests as lowercase hex strings using one static MessageDigest created in the
 * static initializer. fileMd5 streams a file in 1024-byte chunks into the digest; digestString and
 * digestBytes hash in-memory data; the toHex helpers turn each byte into two hex characters
 * through HEX_DIGITS. The methods that use the digest are synchronized on the class because the
 * digest keeps state between update and digest.
 */
package com.altavel.adsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileMd5Util {
	/**
	 * One digest is shared by every method, so they are synchronized, and digest() resets it after
	 * each use. It stays null if MD5 is not available, and then every call throws
	 * NullPointerException.
	 */
	private static MessageDigest digest = null;  
    /**
     * Indexed by a nibble value from 0 to 15.
     */
    private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',  
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };  
    static {     
        try {     
            digest = MessageDigest.getInstance("MD5");     
        }     
        catch (NoSuchAlgorithmException e) {     
        }
    }
    
	/**
	 * Returns null when the path is not a regular file, for example when it is missing or a
	 * directory. An IOException from reading propagates after the stream is closed. Example: a
	 * 2500-byte file is fed to the digest as 1024, 1024 and 452 bytes.
	 */
	public static synchronized String fileMd5(String path) throws IOException {
		File file = new File(path);
		if (file.isFile()) {
			FileInputStream fileInputStream = new FileInputStream(file);
			// Starts clean: a read that failed partway left its bytes in the digest.
			digest.reset();
			try {
				byte[] buffer = new byte[1024];
				while (true) {
					int count = fileInputStream.read(buffer);
					// read returns -1 at end of file; count <= 0 also ends the loop if a read
					// returns 0.
					if (count <= 0)
						break;
					digest.update(buffer, 0, count);
				}
			} finally {
				fileInputStream.close();
			}
			return toHex(digest.digest());
		}
		return null;
	}

    private static synchronized String digestString(final String data) {
        // getBytes uses the platform default charset, so the same text can hash differently under
        // different charsets.
        byte[ ] buff = data.getBytes();     
        digest.update(buff);  
        return toHex(digest.digest());     
    }
     
    private static synchronized String digestBytes(final byte[ ] bytes) {     
        digest.update(bytes);  
        return toHex(digest.digest());     
    }     
    
    private static String toHex(final byte[ ] hash) {     
        final int len = hash.length;     
        StringBuffer buf = new StringBuffer(len * 2);     
        for(int i = 0, n = len; i < n; i++) {     
            byte in = hash[0 + i];     
            // Masking before the shift avoids sign extension. Example: byte 0xAB (-85) gives high
            // 10, which is 'a', and low 11, which is 'b'; without the mask, -85 >> 4 would be a
            // negative index.
            int high = (in & 0xf0) >> 4;     
            int low = in & 0xf;     
            buf.append(HEX_DIGITS[high]);     
            buf.append(HEX_DIGITS[low]);     
        }     
        return buf.toString();     
    }     
     
    private static String toHex(final byte[ ] hash, final int index, final int count) {     
        StringBuffer buf = new StringBuffer(count * 2);     
        for(int i = 0, n = count; i < n; i++) {     
            byte in = hash[i];     
            int high = (in & 0xf0) >> 4;     
            int low = in & 0xf;     
            buf.append(HEX_DIGITS[high]);     
            buf.append(HEX_DIGITS[low]);     
        }     
        return buf.toString();     
    }     
     
    /**
     * Appends the same two-character form of one byte that toHex produces.
     */
    private static void appendHex(final byte in, final StringBuffer buf) {     
        int high = (in & 0xf0) >> 4;     
        int low = in & 0xf;     
        buf.append(HEX_DIGITS[high]);     
        buf.append(HEX_DIGITS[low]);     
    }     
}
