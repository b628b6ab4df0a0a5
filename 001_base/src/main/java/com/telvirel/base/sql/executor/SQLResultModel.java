package com.telvirel.base.sql.executor;

import com.telvirel.base.sql.stmt.Stmt4gSql;

/**
 * Holds one target's name, the statement run for it and the result message.
 */
public class SQLResultModel {
	private String mSchemaObj;
	private Stmt4gSql mStmt4gSql;
	private String mValue;
	private String mResult;
	
	/**
	 * Sets the query
	 * @param stmt4gSql
	 */
	public void setQueries(Stmt4gSql stmt4gSql) {
		mStmt4gSql = stmt4gSql;
	}
	
	/**
	 * Sets a schema object
	 * @param schemaObj
	 */
	public void setSchemaObj(String schemaObj) {
		mSchemaObj = schemaObj;
	}
	
	/**
	 * Returns a schema object
	 * @return
	 */
	public String getSchemaObj() {
		return mSchemaObj;
	}
	
	/**
	 * return the query
	 * @return
	 */
	public Stmt4gSql getQuery() {
		return mStmt4gSql;
	}
	
	/**
	 * Sets the result
	 * @param result
	 */
	public void setResult(String result) {
		mResult = result;
	}
	
	/**
	 * return the result
	 * @return
	 */
	public String getResult() {
		return mResult;
	}
	
	public void setValue(String value) {
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}
	
	/**
	 * checks sucess!
	 * @return
	 */
	public boolean hasSuccess() {
		// Success comes from the statement, not from mResult, so setQueries must be called first.
		if (mStmt4gSql.hasSuccess()) {
			return true;
		}
		return false;
	}
}
