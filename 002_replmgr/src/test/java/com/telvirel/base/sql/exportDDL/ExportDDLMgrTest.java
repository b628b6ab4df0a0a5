/*
 * Tests ExportDDLMgr.getDdl against a server that StandIn.start builds once for the class from the
 * CATALOG insert script, reached through one shared Session. Each test sets the manager's three
 * options (quote marks, tablespace info, system indexes) through options, then compares the DDL
 * for SYS objects with expected text built by lines. No per-test setup resets the options, so each
 * test sets all three itself, and stopServer turns quote marks off before disconnecting. V5, V51
 * and V4 choose the version-dependent DDL forms that are expected.
 */
package com.telvirel.base.sql.exportDDL;

import static org.junit.Assert.assertEquals;

import com.telvirel.base.common.DbVersion;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.db.IDbConstants.DBOBJ_TYPE_ENUM;
import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.connection.Session;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExportDDLMgrTest {

	/** SYS (user 2) owns table T1 with a primary key, an index and a trigger, and one object of every other type. */
	private static final String CATALOG = String.join("\n",
			"INSERT INTO SYSTEM_.SYS_TABLES_ VALUES (100,1100,2,'T1','T',1,0,40,90,0,0,'F',2,120,1,1,1,4294967295),",
			" (102,1102,2,'SEQ1','S',0,0,40,90,0,0,'F',2,120,1,1,1,4294967295),",
			" (103,1103,2,'V1','V',0,0,40,90,0,0,'F',2,120,1,1,1,4294967295),",
			" (104,1104,2,'Q1','Q',1,100,40,90,0,0,'F',2,120,1,1,1,4294967295);",
			"INSERT INTO SYSTEM_.SYS_COLUMNS_ VALUES (1000,2,100,'ID',1,4,4,10,0,NULL,'F','F','F',0),",
			" (1001,2,100,'NAME',2,12,20,20,0,'''x''','T','T','V',20), (1040,2,104,'MESSAGE',1,12,40,40,0,NULL,'T','T','V',40);",
			"INSERT INTO SYSTEM_.SYS_INDICES_ VALUES (200,2,100,'__SYS_IDX_ID_200',1,'T','T','F',1,'F'),",
			" (201,2,100,'IDX_T1_NAME',1,'F','T','F',1,'F');",
			"INSERT INTO SYSTEM_.SYS_INDEX_COLUMNS_ VALUES (200,2,1000,1,'A'),(201,2,1001,1,'D');",
			"INSERT INTO SYSTEM_.SYS_CONSTRAINTS_ VALUES (300,2,100,'__SYS_CON_PRIMARY_ID_300',3,200,NULL,0);",
			"INSERT INTO SYSTEM_.SYS_CONSTRAINT_COLUMNS_ VALUES (300,1000,1);",
			"INSERT INTO SYSTEM_.SYS_TRIGGERS_ VALUES (500,2,100,'TRG1');",
			"INSERT INTO SYSTEM_.SYS_TRIGGER_STRINGS_ VALUES (500,2,'FOR EACH ROW AS BEGIN NULL; END'),",
			" (500,1,'CREATE TRIGGER TRG1 AFTER INSERT ON T1 ');",
			"INSERT INTO SYSTEM_.SYS_VIEW_PARSE_ VALUES (2,103,1,'CREATE VIEW V1 AS '),(2,103,2,'SELECT * FROM T1');",
			"INSERT INTO SYSTEM_.SYS_PROCEDURES_ VALUES (600,2,'P1'),(601,2,'F1');",
			"INSERT INTO SYSTEM_.SYS_PROC_PARSE_ VALUES (2,600,1,'CREATE PROCEDURE P1 AS BEGIN NULL; END'),",
			" (2,601,1,'CREATE FUNCTION F1 RETURN INTEGER AS BEGIN RETURN 1; END');",
			"INSERT INTO SYSTEM_.SYS_SYNONYMS_ VALUES (2,2,'SYN1','SYS','SYS','T1');",
			"INSERT INTO V$SEQ VALUES (1102,1,1,1,9999,'NO',20);",
			"INSERT INTO SYSTEM_.SYS_REPLICATIONS_ VALUES ('R1',1,0,0,0,2,0,0);",
			"INSERT INTO SYSTEM_.SYS_REPL_HOSTS_ VALUES (1,'R1','10.0.0.2',20301);",
			"INSERT INTO SYSTEM_.SYS_REPL_ITEMS_ VALUES ('R1','SYS','T1','SYS','T1','N',NULL);",
			// SYS and U2 each own a disk table T2 with a disk index IDX_T2_CODE; SYS's T2 has a system-named unique key.
			"INSERT INTO SYSTEM_.SYS_USERS_ VALUES (3,'U2');",
			"INSERT INTO SYSTEM_.SYS_TABLES_ VALUES (101,1101,2,'T2','T',3,0,40,90,0,0,'F',2,120,1,1,1,4294967295),",
			" (109,1109,3,'T2','T',3,0,40,90,0,0,'F',2,120,1,1,1,4294967295);",
			"INSERT INTO SYSTEM_.SYS_COLUMNS_ VALUES (1010,2,101,'CODE',1,4,4,10,0,NULL,'F','F','F',0),(1090,3,109,'CODE',1,4,4,10,0,NULL,'F','F','F',0);",
			"INSERT INTO SYSTEM_.SYS_INDICES_ VALUES (209,3,109,'IDX_T2_CODE',1,'F','T','F',3,'F'),(210,2,101,'IDX_T2_CODE',1,'F','T','F',3,'F');",
			"INSERT INTO SYSTEM_.SYS_INDEX_COLUMNS_ VALUES (209,3,1090,1,'A'),(210,2,1010,1,'A');",
			"INSERT INTO V$DISK_BTREE_HEADER VALUES (209,'F','T',9,99,9,9,9,9),(210,'T','F',2,120,1,1,1,-1);",
			"INSERT INTO SYSTEM_.SYS_CONSTRAINTS_ VALUES (310,2,101,'__SYS_CON_UNIQUE_ID_310',2,NULL,NULL,0);",
			"INSERT INTO SYSTEM_.SYS_CONSTRAINT_COLUMNS_ VALUES (310,1010,1);");

	/**
	 * V5 lies above 5.2 and V51 between 5.0 and 5.2, the two sides of the key-column rule, while
	 * V4 lies below 5.0, where quote marks and the replication mode word are left out.
	 */
	private static final DbVersion V5 = new DbVersion("5.5.1.0");
	private static final DbVersion V51 = new DbVersion("5.1.3.0");
	private static final DbVersion V4 = new DbVersion("4.3.9.1");

	private static StandIn sServer;
	private static Session sSession;
	/**
	 * Obtained through the same getInstance that stopServer uses, so option settings carry over
	 * from one test to the next.
	 */
	private final ExportDDLMgr mMgr = ExportDDLMgr.getInstance();

	@BeforeClass
	public static void startServer() throws Exception {
		// The catalog script is passed with a null first argument. The returned server's props for
		// svr and mydb configure the Session, which every test shares.
		sServer = StandIn.start(null, CATALOG);
		sSession = new Session(sServer.props("svr", "mydb"));
		assertEquals("", sSession.connect());
	}

	@AfterClass
	public static void stopServer() {
		// Resets quoting on the shared manager, so quoting does not stay on after this class.
		ExportDDLMgr.getInstance().setOption4UseQuoteMark(false);
		sSession.disconnect();
		sServer.close();
	}

	@Test
	public void exportsEachObjectType() throws Exception {
		// Quotes off, tablespaces and system indexes on, so table and index DDL end with
		// TABLESPACE lines and the primary-key index yields an info comment.
		options(false, true, true);
		String table = ddl(V5, DBOBJ_TYPE_ENUM.Table, "T1");
		assertEquals(lines("-- TABLE : SYS.T1", "CREATE TABLE ", "    SYS.T1", "(", "    -- Column(s)",
				"    ID INTEGER NOT NULL ,", "    NAME VARCHAR(20) DEFAULT 'x'", "", "    -- Constratint(s)",
				"    ,PRIMARY KEY ( ID )", ")", "TABLESPACE SYS_TBS_MEM_DATA", ";", "", ""), table);
		// __SYS_IDX_ID_200 is the index that backs T1's primary key constraint, so its DDL points
		// to the table DDL instead.
		String pkIndex = ddl(V5, DBOBJ_TYPE_ENUM.Index, "__SYS_IDX_ID_200");
		assertEquals(lines("-- INDEX : SYS.__SYS_IDX_ID_200",
				"-- [INFO] Constraint related index should be created through Table DDL.", "", ""), pkIndex);
		String index = ddl(V5, DBOBJ_TYPE_ENUM.Index, "IDX_T1_NAME");
		assertEquals(lines("-- INDEX : SYS.IDX_T1_NAME", "CREATE INDEX ", "    SYS.IDX_T1_NAME", "ON", "    SYS.T1",
				"(", "    NAME    DESC", ")", "TABLESPACE SYS_TBS_MEM_DATA", ";", "", ""), index);
		String trigger = ddl(V5, DBOBJ_TYPE_ENUM.Trigger, "TRG1");
		assertEquals(lines("-- TRIGGER : SYS.TRG1",
				"CREATE TRIGGER TRG1 AFTER INSERT ON T1 FOR EACH ROW AS BEGIN NULL; END;", "/", "", ""), trigger);
		// TableSet is the header line followed by the four texts above, concatenated in the order
		// table, key index, index, trigger. Because lines joins with newlines, the result is
		// header, newline, the concatenation, then two more newlines.
		assertEquals(lines("-- Table and its related DB objects: SYS.T1", table + pkIndex + index + trigger, "", ""),
				ddl(V5, DBOBJ_TYPE_ENUM.TableSet, "T1"));

		assertEquals(lines("-- VIEW : SYS.V1", "CREATE VIEW V1 AS SELECT * FROM T1;", "", ""),
				ddl(V5, DBOBJ_TYPE_ENUM.View, "V1"));
		assertEquals(lines("-- PROCEDURE : SYS.P1", "CREATE PROCEDURE P1 AS BEGIN NULL; END;", "/", "", ""),
				ddl(V5, DBOBJ_TYPE_ENUM.Procedure, "P1"));
		assertEquals(lines("-- FUNCTION : SYS.F1", "CREATE FUNCTION F1 RETURN INTEGER AS BEGIN RETURN 1; END;", "/", "", ""),
				ddl(V5, DBOBJ_TYPE_ENUM.Function, "F1"));
		assertEquals(lines("-- SEQUENCE : SYS.SEQ1", "CREATE SEQUENCE ", "    SYS.SEQ1", "START WITH 1", "INCREMENT BY 1",
				"MINVALUE 1", "MAXVALUE 9999", "CACHE 20;", "", ""), ddl(V5, DBOBJ_TYPE_ENUM.Sequence, "SEQ1"));
		assertEquals(lines("-- SYNONYM : SYS.SYN1", "CREATE SYNONYM SYS.SYN1", "FOR", "SYS.T1;", "", ""),
				ddl(V5, DBOBJ_TYPE_ENUM.Synonym, "SYN1"));
		assertEquals(lines("-- QUEUE : SYS.Q1", "CREATE QUEUE ", "    SYS.Q1", "( 40 VARIABLE  IN ROW 40 )", " MAXROWS 100;", "", ""),
				ddl(V5, DBOBJ_TYPE_ENUM.Queue, "Q1"));
		// The fifth argument is empty here, where ddl passes SYS, and the expected header shows R1
		// with no owner prefix. The text reflects R1's single host and its single item from SYS.T1
		// to SYS.T1.
		assertEquals(lines("-- REPLICATION : R1", "CREATE EAGER REPLICATION R1", "WITH ", "    '10.0.0.2',20301 ",
				"FROM SYS.T1 TO SYS.T1", ";", "", ""), mMgr.getDdl(V5, DBOBJ_TYPE_ENUM.Replication, "", sSession, "", "R1"));
	}

	@Test
	public void optionsVersionsAndMissingObjects() throws Exception {
		// Quote marks apply from 5.0.0.0 on only; before 5.0 a replication has no mode word.
		options(true, false, false);
		// Only the synonym's own name is quoted; the FOR target stays SYS.T1.
		assertEquals(lines("-- SYNONYM : \"SYS\".\"SYN1\"", "CREATE SYNONYM \"SYS\".\"SYN1\"", "FOR", "SYS.T1;", "", ""),
				ddl(V5, DBOBJ_TYPE_ENUM.Synonym, "SYN1"));
		// The same options on V4 give no quote marks at all.
		assertEquals(lines("-- SYNONYM : SYS.SYN1", "CREATE SYNONYM SYS.SYN1", "FOR", "SYS.T1;", "", ""),
				ddl(V4, DBOBJ_TYPE_ENUM.Synonym, "SYN1"));
		// On V4 the mode word is empty, which leaves two spaces between CREATE and REPLICATION,
		// where V5 writes EAGER.
		assertEquals(lines("-- REPLICATION : R1", "CREATE  REPLICATION R1", "WITH ", "    '10.0.0.2',20301 ",
				"FROM SYS.T1 TO SYS.T1", ";", "", ""), mMgr.getDdl(V4, DBOBJ_TYPE_ENUM.Replication, "", sSession, "", "R1"));
		// Without system indexes the primary key's index gives nothing; without tablespaces the table has no clause.
		assertEquals("", ddl(V5, DBOBJ_TYPE_ENUM.Index, "__SYS_IDX_ID_200"));
		// Quoting reaches the header and the table name but not the column names or the key
		// columns.
		assertEquals(lines("-- TABLE : \"SYS\".\"T1\"", "CREATE TABLE ", "    \"SYS\".\"T1\"", "(", "    -- Column(s)",
				"    ID INTEGER NOT NULL ,", "    NAME VARCHAR(20) DEFAULT 'x'", "", "    -- Constratint(s)",
				"    ,PRIMARY KEY ( ID )", ")", ";", "", ""), ddl(V5, DBOBJ_TYPE_ENUM.Table, "T1"));
		// A 4.x range index that is not persistent gets no SET PERSISTENT clause.
		assertEquals(lines("-- INDEX : SYS.IDX_T1_NAME", "CREATE INDEX ", "    SYS.IDX_T1_NAME", "ON", "    SYS.T1",
				"(", "    NAME    DESC", ")", "TABLESPACE SYS_TBS_MEMORY", ";", "", ""), ddl(V4, DBOBJ_TYPE_ENUM.Index, "IDX_T1_NAME"));
		// An object the catalog does not hold gives the error text.
		assertEquals(lines("-- TABLE : SYS.NOTAB", DbObjModel4ExportDDL.DDL_FAIL, "", ""),
				ddl(V4, DBOBJ_TYPE_ENUM.Table, "NOTAB"));
	}

	@Test
	public void keyColumnTypesSystemUniqueNamesAndIndexOwners() throws Exception {
		// All options are off, so none of the expected texts below has a TABLESPACE line.
		options(false, false, false);
		// On 5.0 to 5.2 a primary key column keeps its own type.
		assertEquals(lines("-- TABLE : SYS.T1", "CREATE TABLE ", "    SYS.T1", "(", "    -- Column(s)",
				"    ID INTEGER NOT NULL ,", "    NAME VARCHAR(20) DEFAULT 'x'", "", "    -- Constratint(s)",
				"    ,PRIMARY KEY ( ID )", ")", ";", "", ""), ddl(V51, DBOBJ_TYPE_ENUM.Table, "T1"));
		// A unique key with a system name is written without its name.
		assertEquals(lines("-- TABLE : SYS.T2", "CREATE TABLE ", "    SYS.T2", "(", "    -- Column(s)",
				"    CODE INTEGER NOT NULL ", "", "    -- Constratint(s)", "", "    ,UNIQUE ( CODE )", ")", ";", "", ""),
				ddl(V5, DBOBJ_TYPE_ENUM.Table, "T2"));
		// The disk index of SYS gets its own storage settings, not those of U2's index of the same name.
		String index = lines("-- INDEX : SYS.IDX_T2_CODE", "CREATE INDEX ", "    SYS.IDX_T2_CODE", "ON", "    SYS.T2",
				"(", "    CODE    ASC", ")", "TABLESPACE SYS_TBS_DISK_DATA", ";", "", "");
		// SYS's IDX_T2_CODE is row 210, and U2's index of the same name is row 209, with other
		// V$DISK_BTREE_HEADER values. Getting the same text on V51 and on V5 shows that both
		// version paths read the SYS owner's row.
		assertEquals(index, ddl(V51, DBOBJ_TYPE_ENUM.Index, "IDX_T2_CODE"));
		assertEquals(index, ddl(V5, DBOBJ_TYPE_ENUM.Index, "IDX_T2_CODE"));
	}

	/**
	 * Sets all three options together, because the manager keeps them across calls and across
	 * tests.
	 */
	private void options(boolean aQuote, boolean aTablespace, boolean aSysIndex) {
		mMgr.setOption4UseQuoteMark(aQuote);
		mMgr.setOption4TableSpaceInfo(aTablespace);
		mMgr.setOption4IncludeSysIndex(aSysIndex);
	}

	private String ddl(DbVersion aVersion, DBOBJ_TYPE_ENUM aType, String aName) throws Exception {
		// Every lookup passes owner SYS and an empty first string, so only the version, the type
		// and the name vary.
		return mMgr.getDdl(aVersion, aType, "", sSession, "SYS", aName);
	}

	/**
	 * Joins with the platform newline, so trailing empty entries become trailing newlines; for
	 * example, lines(";", "", "") is ";" followed by two newlines.
	 */
	static String lines(String... aLines) {
		return String.join(SystemProperty.NEW_LINE, aLines);
	}
}
