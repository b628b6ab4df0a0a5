package com.telvirel.base.sql.stmt;

/**
 * SPOOL file / SPOOL OFF: never executed, the script job prints only the message.
 */
public class StmtCommand4Spool extends Stmt4gSql {
	public StmtCommand4Spool(String aSql) {
		super(aSql);
		setResultMessage("SPOOL is not supported in this tool.");
	}
}
