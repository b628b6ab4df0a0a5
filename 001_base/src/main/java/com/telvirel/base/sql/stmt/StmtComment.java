/*
 * Marks a comment the gSQL parser found at a statement start.
 */
package com.telvirel.base.sql.stmt;

public class StmtComment extends Stmt4gSql {
	public StmtComment(String aSql) {
		super(aSql);
	}
}
