package com.telvirel.replmgr.model.conn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.actions.Ai2DisconnectAction2;
import com.telvirel.replmgr.actions.ReplFixture;
import com.telvirel.replmgr.connection.IConnInfo.DbProperties;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.meta.DbMeta_4_3_9_1;
import com.telvirel.replmgr.meta.DbMeta_5_1_3_0;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.storage.ReplStorageMgr;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** DB connections as the Ai2* actions and dialogs change them, and connecting them to servers. */
public class ConnModelMgrTest {

	private final ConnModelMgr mMgr = ConnModelMgr.getInstance();
	private final DbInstanceGroup mTop = (DbInstanceGroup) mMgr.getTop();

	@Before
	@After
	public void clear() {
		for (DbInstance db : mMgr.getDbInstances()) {
			db.disconnect();
			mTop.removeEntry(db, false);
		}
	}

	private DbInstance add(String[] aProps) {
		DbInstance db = new DbInstance(mTop, aProps);
		mTop.addEntry(db);
		return db;
	}

	private static String names(Obj4Replication[] aRepls) {
		StringBuilder sb = new StringBuilder();
		for (Obj4Replication r : aRepls) sb.append(r.getName()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void addEditRemoveAreSavedAndTestConnectionConnects() throws Exception {
		try (StandIn s = StandIn.start(null, null)) {
			// Test Connection: a session on the dialog's unsaved values, closed again.
			Session test = new Session(s.props("svrA", "mydb"));
			assertEquals("", test.connect());
			assertTrue(test.isValidSession());
			test.disconnect();
			assertFalse(test.isValidSession());

			// Save in Ai2AddDialog adds to the top group; Ai2AddCommand then saves.
			DbInstance a = add(s.props("svrA", "mydb"));
			String[] propsB = s.props("svrB", "db2");
			propsB[DbProperties.RPPORT.ordinal()] = "20301";
			DbInstance b = add(propsB);
			assertTrue(ReplStorageMgr.getInstance().save());
			// Ai2EditDialog hands the edited values to the instance; Ai2EditAction saves.
			String oldKey = b.getAddressWithReplPort();
			String[] edited = b.getDbProps().clone();
			edited[DbProperties.NAME.ordinal()] = "svrB2";
			edited[DbProperties.ADDRESS.ordinal()] = "localhost";
			b.updateDbProps(edited);
			assertNull(MapModelMgr.getInstance().getReplDb(oldKey));
			assertNotNull(MapModelMgr.getInstance().getReplDb(b.getAddressWithReplPort()));
			assertTrue(ReplStorageMgr.getInstance().save());
			// Ai2RemoveAction removes from the top group and saves.
			mTop.removeEntry(a, true);
			assertTrue(ReplStorageMgr.getInstance().save());

			assertTrue(ReplStorageMgr.getInstance().load());
			DbInstance[] loaded = mMgr.getDbInstances();
			assertEquals(1, loaded.length);
			assertEquals("svrB2", loaded[0].getName());
			assertArrayEquals(edited, loaded[0].getDbProps());
		}
	}

	@Test
	public void connectReadsVersionReplicationPortAndReplications() throws Exception {
		try (StandIn s = StandIn.start(null, null)) {
			s.addReplication("mydb", "R1", 12345, "T1");
			String[] props = s.props("svrA", "mydb");
			props[DbProperties.RPPORT.ordinal()] = "0"; // the add dialog stores a random port
			DbInstance db = add(props);

			assertEquals("", db.connect());
			assertTrue(db.isConnected());
			assertEquals("5.5.1.0", db.getDbVersion().toString());
			// The server's port replaces the stored one and is saved at once.
			String port = String.valueOf(s.getReplicationPort());
			assertEquals(port, db.getReplicationPort());
			String xml = Files.readString(Path.of(ReplStorageMgr.XML_FILENAME), StandardCharsets.UTF_16);
			assertTrue(xml.contains("RPPORT=\"" + port + "\""));
			Obj4Replication r1 = db.getReplications()[0];
			assertEquals("R1", names(db.getReplications()));
			assertEquals("127.0.0.1:" + port, r1.getLocalAddressWithReplPort());
			assertEquals("127.0.0.1:12345", r1.getRemoteAddressWithReplPort());

			assertEquals("", db.disconnect());
			assertFalse(db.isConnected());
			assertEquals(0, db.getEntrySize());
		}
	}

	/** A connect that fails after the session opened closes that session again. */
	@Test
	public void connectClosesTheSessionWhenTheReplicationPortCannotBeRead() throws Exception {
		try (StandIn s = StandIn.start(null, "DROP TABLE V$PROPERTY;")) {
			DbInstance db = add(s.props("svrA", "mydb"));
			assertEquals("Unable to get Replication Port", db.connect());
			assertFalse(db.getSession().isValidSession());
		}
	}

	/** Disconnect from the map's menu before any selection reached the action disconnects nothing. */
	@Test
	public void disconnectActionBeforeAnySelectionDoesNothing() {
		new Ai2DisconnectAction2(ReplFixture.WINDOW, null).run();
	}

	/** Connect All goes on past a server that is down; each server is read with its version's queries. */
	@Test
	public void connectAllAndDisconnectAll() throws Exception {
		try (StandIn old = StandIn.start("4.3.9.1", null); StandIn mid = StandIn.start("5.3.0.0", null)) {
			old.addReplication("mydb", "R1", mid.getReplicationPort(), "T1");
			mid.addReplication("mydb", "R2", old.getReplicationPort(), "T1");
			DbInstance dbOld = add(old.props("svrOld", "mydb"));
			DbInstance dbMid = add(mid.props("svrMid", "mydb"));
			String[] downProps = mid.props("svrDown", "mydb");
			downProps[DbProperties.PORT.ordinal()] = "1";
			DbInstance down = add(downProps);

			for (DbInstance db : mMgr.getDbInstances()) {
				if (db.isDisconnected()) {
					assertEquals(db != down, db.connect().isEmpty());
				}
			}
			assertArrayEquals(new DbInstance[] { dbMid, dbOld }, mMgr.getConnectedDbInstances());
			assertFalse(down.isConnected());
			assertEquals(DbMeta_4_3_9_1.class, dbOld.getDbMeta().getClass());
			assertEquals(DbMeta_5_1_3_0.class, dbMid.getDbMeta().getClass());
			assertEquals("R2 R1", names(mMgr.getReplications()));

			for (DbInstance db : mMgr.getDbInstances()) {
				if (db.isConnected()) {
					assertEquals("", db.disconnect());
				}
			}
			assertEquals(0, mMgr.getConnectedDbInstances().length);
			assertEquals(0, mMgr.getReplications().length);
		}
	}
}
