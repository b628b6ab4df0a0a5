/*
 * Marks statements the parser classes as updates: DML, DDL and transaction control.
 */
package com.telvirel.base.sql.stmt;

public class StmtExecuteUpdate extends Stmt4gSql {
	public StmtExecuteUpdate(String aSql) {
		super(aSql);
	}
}
