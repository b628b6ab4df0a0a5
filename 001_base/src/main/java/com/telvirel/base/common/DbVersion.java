package com.telvirel.base.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DbVersion implements Comparable<DbVersion> {

	protected Logger mLogger = Logger.getLogger(getClass()) ;
	
	protected static final String STR_UNDERSCORE = "_" ;
	
	private String mName ;
	private int[] mVersion ;
	
	public DbVersion(String name) {
		mName = name ;
		
		String[] spllited = name.split(RegExUtil.DOT) ;
		mVersion = new int[spllited.length] ;
		
		for (int i = 0 ; i < mVersion.length ; i++) {
			try {
				mVersion[i] = Integer.valueOf(spllited[i]) ;		
			} catch (NumberFormatException e) {
				// Non-numeric part: fall back to its first digit, or 0
				Matcher m = Pattern.compile("\\d").matcher(spllited[i]) ;
				if (m.find()) {
					// Only the first single digit is kept, so "9b" becomes 9 and "rc12" becomes 1.
					mVersion[i] = Integer.valueOf(m.group()) ;
				} else {
					mVersion[i] = 0 ;
				}
			}
		}
	}
	
	public int getVersion(int index) {
		return mVersion[index] ;
	}

	@Override
	public int compareTo(DbVersion o) {
		int returnValue = 0 ;
		int compareLength = 0 ;
		
		if (mVersion.length <= o.getVersionLength()) {
			compareLength = mVersion.length ;
		} else {
			compareLength = o.getVersionLength() ;
		}

		// Example: comparing 4.3.9 with 4.10 finds 4 equal, then 3 less than 10, and returns -1 at
		// once; equal prefixes return 0 whatever extra parts follow.
		for (int i = 0 ; i < compareLength ; i++) {
			int compareValue = mVersion[i] - o.getVersion(i) ;
			
			if (compareValue < 0) {
				returnValue = -1 ;
				break ;
			} else if (compareValue > 0) {
				returnValue = 1 ;
				break ;
			} else {
				returnValue = 0 ;
			}
		}

		return returnValue ;
	}
	
	public String toClassNamePostFix() {
		return convert2String(STR_UNDERSCORE.charAt(0)) ;
	}
	
	@Override
	public String toString() {
		return convert2String('.') ;
	}
	
	private String convert2String(char padding) {
		// len is one less than the part count, so the last part is appended without a trailing
		// separator; [4,3,9] with '_' gives 4_3_9.
		int len = mVersion.length -1  ;
		StringBuffer buffer = new StringBuffer();

		int i = 0;
		for (; i < len; i++) {	
			buffer.append(String.valueOf(mVersion[i]));
			buffer.append(padding) ;
		}
		buffer.append(String.valueOf(mVersion[i]));
		
		return buffer.toString() ;
	}
	
	public String toStringWithName() {
		StringBuffer buffer = new StringBuffer() ;
		
		buffer.append(mName) ;
		buffer.append('(') ;
		buffer.append(toString());
		buffer.append(')') ;
		
		return buffer.toString() ;
	}

	public int getVersionLength() {
		return mVersion.length ;
	}
	
	/**
	 * Only the first part decides: 0.9 is invalid and 1.0 is valid; a leading part with no digit
	 * becomes 0 and is invalid.
	 */
	public boolean isValid() {
		if (mVersion[0] > 0) {
			return true ;
		} else {
			return false ;
		}
	}
	
	public static boolean isValidVersionNumber(String version) {
		return (new DbVersion(version)).isValid() ;
	}
}
