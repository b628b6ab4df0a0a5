/*
 * Escaped regex patterns for String.split; the backslash makes the dot match only a literal dot.
 */
package com.telvirel.base.common;

public class RegExUtil {

	public static final String DOT			= "\\." ;
	public static final String UNDERSCORE	= "\\_" ;
	
}
