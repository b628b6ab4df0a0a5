/*
 * Holds one index column's name and its sort direction, parsed from a one-letter code and written
 * back as ASC or DESC in index DDL.
 */
package com.telvirel.base.sql.exportDDL.model;

import org.eclipse.core.runtime.AssertionFailedException;

public class IndexColumn {
	
	protected String mName;
	protected boolean mIsAsc = false;
	
	
	
	public IndexColumn(String name, String sortType){
		mName = name;
		mIsAsc = getSortType(sortType);
	}
	
	/**
	 * "A" gives true and "D" gives false, with case ignored; any other code throws
	 * AssertionFailedException, and null throws NullPointerException.
	 */
	public static boolean getSortType(String sortType){
		if ( sortType.equalsIgnoreCase("D") ) {
			return false;
		} else if ( sortType.equalsIgnoreCase("A") ) {
			return true;
		} else {
			throw new AssertionFailedException("Unknown index column sort type: " + sortType);
		}
	}
	
	public String getName() {
		return mName;
	}
	
	
	public String getSortByString(){
		if ( mIsAsc ) {
			return "ASC";
		} else {
			return "DESC";
		}
	}

}
