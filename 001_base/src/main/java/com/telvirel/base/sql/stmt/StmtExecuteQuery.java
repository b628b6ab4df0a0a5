/*
 * Marks a SELECT or DEQUEUE statement, which the parser classes as a query.
 */
package com.telvirel.base.sql.stmt;

public class StmtExecuteQuery extends Stmt4gSql {
	public StmtExecuteQuery(String aSql) {
		super(aSql);
	}
}
