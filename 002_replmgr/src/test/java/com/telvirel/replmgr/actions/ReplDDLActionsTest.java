/*
 * Checks the DDL text that Repl2CompareDDL4ReplObjAction.getSchema builds for replications of
 * table SYS.T1, which is defined by catalog rows inserted when each server starts. Each test
 * starts its own pair of servers, writes replications straight into their catalogs, and connects
 * them as DbInstances. The output is then compared with the exact text ddl() builds, or searched
 * for a table header.
 */
package com.telvirel.replmgr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;
import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.views.ReplView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

/** Show DDL and Compare DDL: the DDL both actions collect for a replication and its tables. */
public class ReplDDLActionsTest {

	/**
	 * Catalog rows defining SYS.T1 with an ID column, an index on that column and a primary-key
	 * constraint that uses the index.
	 */
	private static final String TABLE = "INSERT INTO SYSTEM_.SYS_TABLES_ VALUES (100,1100,2,'T1','T',1,0,40,90,0,0,'F',2,120,1,1,1,4294967295);"
			+ "INSERT INTO SYSTEM_.SYS_COLUMNS_ VALUES (1000,2,100,'ID',1,4,4,10,0,NULL,'F','F','F',0);"
			+ "INSERT INTO SYSTEM_.SYS_INDICES_ VALUES (200,2,100,'__SYS_IDX_ID_200',1,'T','T','F',1,'F');"
			+ "INSERT INTO SYSTEM_.SYS_INDEX_COLUMNS_ VALUES (200,2,1000,1,'A');"
			+ "INSERT INTO SYSTEM_.SYS_CONSTRAINTS_ VALUES (300,2,100,'__SYS_CON_PRIMARY_ID_300',3,200,NULL,0);"
			+ "INSERT INTO SYSTEM_.SYS_CONSTRAINT_COLUMNS_ VALUES (300,1000,1);";

	@Test
	public void ddlOfEachSideWithItsServersVersion() throws Exception {
		// T1 has a NAME column on a (5.5.1.0) only; b runs 4.3.9.1.
		String name = "INSERT INTO SYSTEM_.SYS_COLUMNS_ VALUES (1001,2,100,'NAME',2,12,20,20,0,NULL,'T','T','V',20);";
		// b uses TABLE without the NAME row, so on b, T1 has only the ID column.
		try (StandIn a = StandIn.start(null, TABLE + name); StandIn b = StandIn.start("4.3.9.1", TABLE)) {
			a.addReplication("mydb", "RDDL", b.getReplicationPort(), "T1");
			// RSOLO exists on a only, so it has no partner on b.
			a.addReplication("mydb", "RSOLO", b.getReplicationPort(), "T1");
			b.addReplication("mydb", "RDDL", a.getReplicationPort(), "T1");
			DbInstance dbA = a.connectDb("svrDdlA", "mydb");
			DbInstance dbB = b.connectDb("svrDdlB", "mydb");
			Obj4Replication replA = ReplFixture.repl(dbA, "RDDL");
			Obj4Replication solo = ReplFixture.repl(dbA, "RSOLO");

			Repl2CompareDDL4ReplObjAction action = new Repl2CompareDDL4ReplObjAction(ReplFixture.WINDOW, null, ReplView.ID);
			action.selectionChanged(null, new StructuredSelection(new Object[] {replA, solo}));
			// The compare action is off for a selection of two replications and on for exactly
			// one.
			assertFalse(action.isEnabled());
			action.selectionChanged(null, new StructuredSelection(replA));
			assertTrue(action.isEnabled());

			// Both actions export without quote marks, tablespaces and system indexes.
			ExportDDLMgr mgr = ExportDDLMgr.getInstance();
			// These options are set on the shared manager instance and stay set after this test.
			mgr.setOption4UseQuoteMark(false);
			mgr.setOption4TableSpaceInfo(false);
			mgr.setOption4IncludeSysIndex(false);
			// From a: the LAZY keyword, b's port, and both columns, with a comma after ID because
			// NAME follows it.
			assertEquals(ddl("CREATE LAZY REPLICATION RDDL", b.getReplicationPort(), "    ID INTEGER NOT NULL ,",
					"    NAME VARCHAR(20)"), action.getSchema(mgr, action.mReplList));
			// From b: no mode word between the two spaces, a's port, and ID as the only column
			// with no trailing comma.
			assertEquals(ddl("CREATE  REPLICATION RDDL", a.getReplicationPort(), "    ID INTEGER NOT NULL "),
					action.getSchema(mgr, new ArrayList<Obj4Replication>(List.of(ReplFixture.repl(dbB, "RDDL")))));
		}
	}

	@Test
	public void compareTakesTheMatchedSideTablesFromTheMatchedObject() throws Exception {
		try (StandIn a = StandIn.start(null, TABLE); StandIn b = StandIn.start(null, TABLE)) {
			// The pair differs in its tables: RDIFF replicates T1 on b only.
			a.addReplication("mydb", "RDIFF", b.getReplicationPort());
			b.addReplication("mydb", "RDIFF", a.getReplicationPort(), "T1");
			DbInstance dbA = a.connectDb("svrDiffA", "mydb");
			b.connectDb("svrDiffB", "mydb");
			Repl2CompareDDL4ReplObjAction action = new Repl2CompareDDL4ReplObjAction(ReplFixture.WINDOW, null, ReplView.ID);
			action.selectionChanged(null, new StructuredSelection(ReplFixture.repl(dbA, "RDIFF")));
			// mMatchedReplList holds the object on the other host; its T1 appears here even though
			// a's own RDIFF has no tables.
			String matched = action.getSchema(ExportDDLMgr.getInstance(), ReplFixture.field(action, "mMatchedReplList"));
			assertTrue(matched, matched.contains("-- TABLE : SYS.T1"));
		}
	}

	private static String ddl(String aCreate, int aPeerPort, String... aColumns) {
		// The expected text lines are joined with the platform newline, and the four trailing
		// empty strings add the blank lines that end the output.
		return String.join(SystemProperty.NEW_LINE, "-- REPLICATION : RDDL", aCreate, "WITH ",
				"    '127.0.0.1'," + aPeerPort + " ", "FROM SYS.T1 TO SYS.T1", ";", "",
				"-- Table and its related DB objects: SYS.T1", "-- TABLE : SYS.T1", "CREATE TABLE ", "    SYS.T1", "(",
				"    -- Column(s)", String.join(SystemProperty.NEW_LINE, aColumns), "", "    -- Constratint(s)",
				"    ,PRIMARY KEY ( ID )", ")", ";", "", "", "", "");
	}
}
