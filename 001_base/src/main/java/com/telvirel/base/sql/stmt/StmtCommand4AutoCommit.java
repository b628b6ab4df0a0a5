package com.telvirel.base.sql.stmt;

/**
 * AUTOCOMMIT ON|OFF, or ALTER SESSION SET AUTOCOMMIT = TRUE|FALSE.
 */
public class StmtCommand4AutoCommit extends Stmt4gSql {
	private boolean mAutoCommit;

	public StmtCommand4AutoCommit(String aSql, boolean aAutoCommit) {
		super(aSql);
		mAutoCommit = aAutoCommit;
	}

	public boolean isAutoCommit() {
		return mAutoCommit;
	}
}
