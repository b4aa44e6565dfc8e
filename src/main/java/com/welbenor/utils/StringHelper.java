/*
 * Both methods return data unchanged and never read key.
 */
package com.welbenor.utils;

public class StringHelper {
	public static String setKey(String data, String key) {
		return data;
	}

	public static String getKey(String data, String key) {
		return data;
	}

}
