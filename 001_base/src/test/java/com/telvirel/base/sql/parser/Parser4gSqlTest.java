/*
 * Exercises the gSQL splitter through Parser4gSqlManager: statement classes and trimmed texts for
 * replication DDL and a mixed script, the messages and positions of parse errors, and loading
 * scripts through @ and @@ relative paths. assertStmts checks the count first, then class and text
 * pair by pair; the load test builds a temporary folder, a stub input view and a script job to
 * follow the paths.
 */
package com.telvirel.base.sql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.sql.stmt.ISqlInputView;
import com.telvirel.base.sql.stmt.Stmt4gSql;
import com.telvirel.base.sql.stmt.StmtCommand4AutoCommit;
import com.telvirel.base.sql.stmt.StmtCommand4LoadScript;
import com.telvirel.base.sql.stmt.StmtCommand4Spool;
import com.telvirel.base.sql.stmt.StmtComment;
import com.telvirel.base.sql.stmt.StmtExecuteQuery;
import com.telvirel.base.sql.stmt.StmtExecuteUpdate;
import com.telvirel.base.sql.stmt.execute.Parser4gSqlManager;
import com.telvirel.base.sql.stmt.execute.SQLExeJob4Script;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Parser4gSqlTest {
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private static Stmt4gSql[] parse(String aSql) throws ArekaException {
		return new Parser4gSqlManager().parse(aSql);
	}

	/** aExpected holds class, text pairs in order. */
	private static void assertStmts(Stmt4gSql[] aStmts, Object... aExpected) {
		// Expected entries come in pairs, so four entries expect exactly two statements.
		assertEquals(aExpected.length / 2, aStmts.length);
		for (int i = 0; i < aStmts.length; i++) {
			assertEquals(aExpected[2 * i], aStmts[i].getClass());
			assertEquals(aExpected[2 * i + 1], aStmts[i].getSql());
		}
	}

	/** The replication DDL the replmgr actions hand to the DDL executors: one update per ';', in order. */
	@Test
	public void testReplicationDdl() throws Exception {
		assertStmts(parse("DROP REPLICATION R1;\r\n\r\nDROP REPLICATION R2;\r\n\r\n"),
				StmtExecuteUpdate.class, "DROP REPLICATION R1", StmtExecuteUpdate.class, "DROP REPLICATION R2");
		assertStmts(parse("ALTER REPLICATION R1 START;\nALTER REPLICATION R2 STOP;\nALTER REPLICATION R3 QUICKSTART;\n"),
				StmtExecuteUpdate.class, "ALTER REPLICATION R1 START", StmtExecuteUpdate.class, "ALTER REPLICATION R2 STOP",
				StmtExecuteUpdate.class, "ALTER REPLICATION R3 QUICKSTART");
		assertStmts(parse("ALTER REPLICATION R1 SYNC ONLY PARALLEL 4 TABLE S.T1, S.T2;"),
				StmtExecuteUpdate.class, "ALTER REPLICATION R1 SYNC ONLY PARALLEL 4 TABLE S.T1, S.T2");
		// Blanks, line breaks and a lone ';' are skipped between statements, so this input yields
		// no statement at all.
		assertEquals(0, parse(" \r\n;\t").length);
	}

	/** ';' and '/' inside quotes and comments do not end a statement; a procedure body ends at the '/' line. */
	@Test
	public void testScript() throws Exception {
		// The ';' in the line comment, in the quoted default and in the block comment must not end
		// the table statement.
		String table = "CREATE TABLE\r\n    S.T\r\n(\r\n    -- Column(s);\r\n    C1 VARCHAR(10) DEFAULT 'a;b' /* ; */\r\n)";
		// The '/' of 1/2 has neighbours on its line, and the lone '/' lines sit inside a comment
		// or a quote, so only the later '  /  ' line ends this body.
		String proc = "CREATE OR REPLACE PROCEDURE p AS BEGIN x := 1/2; /* a\r\n/\r\n*/ y := 'q\n/\n'; END;";
		Stmt4gSql[] stmts = parse("-- TABLE : S.T\r\n" + table + ";\r\n\r\n" + proc + "\r\n  /  \r\n"
				+ "select 'it''s; \"here' from dual;\n/* c; */\nautocommit off;\nALTER SESSION SET AUTOCOMMIT = TRUE;\n"
				+ "@a.sql;\nSTART b.sql;\nspool out.txt");
		// Ten statements in order: comments stay statements of their own even when they hold ';',
		// and lowercase keywords classify like uppercase ones.
		assertStmts(stmts, StmtComment.class, "-- TABLE : S.T", StmtExecuteUpdate.class, table, StmtExecuteUpdate.class, proc,
				StmtExecuteQuery.class, "select 'it''s; \"here' from dual", StmtComment.class, "/* c; */",
				StmtCommand4AutoCommit.class, "autocommit off", StmtCommand4AutoCommit.class, "ALTER SESSION SET AUTOCOMMIT = TRUE",
				StmtCommand4LoadScript.class, "@a.sql", StmtCommand4LoadScript.class, "START b.sql", StmtCommand4Spool.class, "spool out.txt");
		assertFalse(((StmtCommand4AutoCommit) stmts[5]).isAutoCommit());
		assertTrue(((StmtCommand4AutoCommit) stmts[6]).isAutoCommit());
	}

	@Test
	public void testErrors() {
		// Column 30 is where 'merge' starts: the doubled quote splits 'it''s; here' into two
		// quoted spans, so the ';' inside them never ends the select.
		assertParseError("select 'it''s; here' from t; merge into x", "unknown statement 'MERGE' at line 1, column 30");
		assertParseError("select 1;\r\n  select 'x from t", "unterminated quote at line 2, column 10");
		assertParseError("select 1 /* x", "unterminated comment at line 1, column 10");
		// SET is accepted only as SET TRANSACTION, so other SET commands fail at their first word.
		assertParseError("SET LINESIZE 100;", "unknown statement 'SET' at line 1, column 1");
	}

	private static void assertParseError(String aSql, String aMessage) {
		try {
			parse(aSql);
			fail(aSql);
		} catch (ArekaException e) {
			// The manager wraps the parse error as the cause of an ArekaException, so the cause's
			// message is compared.
			assertEquals(aMessage, e.getCause().getMessage());
		}
	}

	/** @file resolves against the input view's script, @@file against the running script; a missing file fails the statement. */
	@Test
	public void testLoadScript() throws Exception {
		File main = mTmp.newFile("main.sql");
		File sub = new File(mTmp.newFolder("sub"), "a.sql");
		Files.writeString(sub.toPath(), "select 1 from dual;\n@@b.sql;\n");
		ISqlInputView view = new ISqlInputView() {
			public String getSessionId() { return "s"; }
			public IPath getPath4Script() { return new Path(main.getPath()); }
			public void setFocus() { }
		};
		SQLExeJob4Script job = new SQLExeJob4Script("s", null, view, null, new Stmt4gSql[0]);

		// @sub/a.sql resolves against the folder of main.sql, the temporary folder, so it reaches
		// sub/a.sql and moves the job's local path there.
		Stmt4gSql[] loaded = ((StmtCommand4LoadScript) parse("@sub/a.sql;")[0]).loadScript(view, job);
		assertStmts(loaded, StmtExecuteQuery.class, "select 1 from dual", StmtCommand4LoadScript.class, "@@b.sql");
		assertEquals(sub.getPath(), job.getLocalPath().toOSString());

		StmtCommand4LoadScript nested = (StmtCommand4LoadScript) loaded[1];
		// @@b.sql now resolves against sub, where no b.sql exists, so the load returns nothing,
		// fails the statement and names the missing path.
		assertEquals(0, nested.loadScript(view, job).length);
		assertFalse(nested.hasSuccess());
		assertTrue(nested.getResultMessage().contains(new File(sub.getParentFile(), "b.sql").getPath()));
	}
}
