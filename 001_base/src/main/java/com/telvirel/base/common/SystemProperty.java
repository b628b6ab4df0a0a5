/*
 * Holds the platform line and file separators, read once at class load, and builds strings by
 * repeating the line separator, a blank or a dash.
 */
package com.telvirel.base.common;

public final class SystemProperty {

	public static final String NEW_LINE			= System.getProperty("line.separator");
	public static final String FILE_SEPARATOR	= System.getProperty("file.separator");

	private SystemProperty() {
	}

	public static String getNewLines(int aCount) {
		return repeat(NEW_LINE, aCount);
	}

	public static String getBlank(int aCount) {
		return repeat(" ", aCount);
	}

	/**
	 * A ruler of 75 dashes without a line break.
	 */
	public static String getHorizontalLine4MsgBox() {
		return repeat("-", 75);
	}

	private static String repeat(String aStr, int aCount) {
		// A zero or negative count gives an empty string instead of the exception String.repeat
		// throws for a negative count.
		return aCount <= 0 ? "" : aStr.repeat(aCount);
	}
}
