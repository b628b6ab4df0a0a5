package com.telvirel.base.common;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * name + value + NEW_LINE; the name comes already padded.
	 */
	public static String getNameValueString(String aName, String aValue) {
		return aName + aValue + SystemProperty.NEW_LINE;
	}
}
