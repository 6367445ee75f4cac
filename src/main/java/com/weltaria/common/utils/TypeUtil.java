/*
 * Converts any object to its string form but keeps null as null.
 */
package com.weltaria.common.utils;

public class TypeUtil {

	public static String ObjectToString(Object obj) {
		return obj == null ? null : String.valueOf(obj);
	}
}
