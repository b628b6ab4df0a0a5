package com.telvirel.base.sql.stmt;

/**
 * One statement built by the gSQL parser: its source text without terminator, and the
 * result message and success of its last execution (success stays true until one fails).
 */
public abstract class Stmt4gSql {
	private String mSql;
	private String mResultMessage = "";
	private boolean mSuccess = true;

	protected Stmt4gSql(String aSql) {
		mSql = aSql;
	}

	/** @return the executable statement text */
	public String getSql() {
		return mSql;
	}

	public String getQuery2Print() {
		return mSql;
	}

	public String getResultMessage() {
		return mResultMessage;
	}

	public void setResultMessage(String aResultMessage) {
		mResultMessage = aResultMessage;
	}

	public boolean hasSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean aSuccess) {
		mSuccess = aSuccess;
	}

	@Override
	public String toString() {
		return getQuery2Print();
	}
}
