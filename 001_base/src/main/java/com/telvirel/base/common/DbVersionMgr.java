/*
 * Holds a list of versions, added directly or parsed from names of the form prefix_4_3_9_0, and
 * picks the entry to use for a target version. getCompatibleDbVersion scans from the end of the
 * list. getCompatibleDbVersion4Many uses the target's position in a sorted copy as an index into
 * the list. Both therefore assume entries were added in ascending order. convert2VersionString and
 * convert2ClassName map between the underscore name form and the dotted form.
 */
package com.telvirel.base.common;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class DbVersionMgr {

	private Logger mLogger = Logger.getLogger(getClass()) ;
	private ArrayList<DbVersion> mDbVersionList ;
	
	public DbVersionMgr() {
		mDbVersionList = new ArrayList<DbVersion>(0) ;
	}
	
	public void add(DbVersion dbVersion) {
		mDbVersionList.add(dbVersion) ;
	}
	
	public void add(String name) throws ArekaException {
		mDbVersionList.add(new DbVersion(convert2VersionString(name))) ;
	}
	
	public DbVersion[] getDbVersions() {
		return mDbVersionList.toArray(new DbVersion[mDbVersionList.size()]) ;
	}
	
	public static String convert2VersionString(String name) throws ArekaException {
		String[] spllited = name.split(RegExUtil.UNDERSCORE, 2) ;
		if (spllited.length != 2) {
			throw new ArekaException("Input class name should formatted like xxxx_4_3_9_0: " + name) ;
		} else {
			return spllited[1].replace('_', '.') ;
		}
	}

	public static String convert2ClassName(String prefix, DbVersion dbVersion) {
		// String.valueOf turns a null prefix into "null"; for example, prefix Foo and version
		// 4.3.9 give Foo_4_3_9.
		StringBuilder builder = new StringBuilder(String.valueOf(prefix)) ;
		builder.append(DbVersion.STR_UNDERSCORE) ;
		builder.append(dbVersion.toClassNamePostFix()) ;
		
		return builder.toString() ;
	}
	
	public DbVersion getCompatibleDbVersion(DbVersion targetDbVersion) {
		DbVersion compatible = null ;
		DbVersion tempDbVersion = null ;
		int resultLength = mDbVersionList.size() ;
		
		// Returns the first entry from the end that the target is greater than or equal to; with
		// 4.0, 4.2, 4.5 and target 4.3 it returns 4.2, and with a target below every entry it
		// returns null.
		for (int i = resultLength - 1 ; i >= 0 ; i--) {
			tempDbVersion = mDbVersionList.get(i) ;
			if (targetDbVersion.compareTo(tempDbVersion) >= 0) {
				compatible = tempDbVersion ;
				break ;
			}
		}
		
		return compatible ;
	}
	
	public DbVersion getCompatibleDbVersion4Many(DbVersion targetDbVersion) {
		DbVersion compatible = null ;
		DbVersion tempDbVersion = null ;
		int resultLength = mDbVersionList.size() ;

		if (resultLength < 1) return null ;
		
		// One extra slot holds the target itself, so sorting places it among the known versions.
		DbVersion[] sourceDbVersions = new DbVersion[resultLength + 1] ;
		for (int i = 0 ; i < resultLength ; i++) {
			tempDbVersion = mDbVersionList.get(i) ;
			sourceDbVersions[i] = tempDbVersion ;
		}
		sourceDbVersions[resultLength] = targetDbVersion ;
		
		Arrays.sort(sourceDbVersions) ;
		
		int i = Arrays.binarySearch(sourceDbVersions, targetDbVersion) ;
		
		// When the target sorts into the last slot it is at least every entry, so the last list
		// entry is taken.
		if (i == resultLength) {
			compatible = mDbVersionList.get(i - 1) ;
		} else if (i == 0) {
			// When the target sorts first, only an equal version in the next slot yields the first
			// entry; otherwise the target is older than all entries and null results.
			if (targetDbVersion.compareTo(sourceDbVersions[i + 1]) == 0) {
				compatible = mDbVersionList.get(i) ;
			} else {
				compatible = null ;
			}
		} else {
			// Example: list 4.0, 4.2, 4.5 and target 4.3 sort with the target at index 2 and 4.5
			// next, which is not equal, so entry 1 (4.2) is returned.
			if (targetDbVersion.compareTo(sourceDbVersions[i + 1]) == 0) {
				compatible = mDbVersionList.get(i) ;
			} else {
				compatible = mDbVersionList.get(i - 1) ;
			}
		}
		
		return compatible ;
		
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer() ;
		
		buffer.append("* DB Versions in List") ;
		buffer.append(SystemProperty.NEW_LINE) ;
		
		buffer.append(SystemProperty.getHorizontalLine4MsgBox()) ;
		buffer.append(SystemProperty.NEW_LINE) ;
		for (DbVersion dbVersion : mDbVersionList) {
			buffer.append(" - ") ;
			buffer.append(dbVersion.toString()) ;
			buffer.append(SystemProperty.NEW_LINE) ;
		}
		buffer.append(SystemProperty.getHorizontalLine4MsgBox()) ;
		return buffer.toString() ;
	}
}
