/*
 * Checks the Replication Map's content, filter and label providers against two servers started
 * through StandIn. Replications are written into each server's SYSTEM_ tables or added through
 * SQL. The DbInstances are added to the shared ConnModelMgr top collection and connected, and
 * MapModelMgr then builds one ReplDb per database, plus one shared node for peers that are not
 * registered. nodes() and names() read the map through MapContentProvider and MapFilter, and
 * assertStyle reads the style, color and width from MapLabelProvider. The second test first swaps
 * the plug-in's preference store by reflection, so that PrefMgr4Map takes its gap-alarm thresholds
 * from it.
 */
package com.telvirel.replmgr.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.map.ReplConn;
import com.telvirel.replmgr.model.map.ReplDb;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.preferences.PrefMgr4Map;
import com.telvirel.replmgr.preferences.PreferenceConstants;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class MapProvidersTest {

	/**
	 * JUnit 4 creates a new test instance for each test method, so each test gets its own
	 * provider, which nodes() and names() share.
	 */
	private final MapContentProvider mProvider = new MapContentProvider();

	@Test
	public void mapGivesOneNodePerDbAndOneConnectionPerReplication() throws Exception {
		// try-with-resources closes both servers at the end, even when an assertion fails.
		try (StandIn a = StandIn.start(null, null); StandIn b = StandIn.start(null, null)) {
			// R1 is a pair between a and b; R2 on a points to a server nobody registered.
			addRepl(a, 1, "R1", b.getReplicationPort());
			addRepl(b, 1, "R1", a.getReplicationPort());
			// Port 1 matches neither a's nor b's replication port, so R2 cannot be matched to a
			// registered node.
			addRepl(a, 2, "R2", 1);

			DbInstanceGroup top = (DbInstanceGroup) ConnModelMgr.getInstance().getTop();
			// ConnModelMgr is a singleton, so DbInstances left by earlier tests are removed first;
			// any left over would add nodes and break the set equality below.
			for (DbInstance old : ConnModelMgr.getInstance().getDbInstances()) top.removeEntry(old, false);
			DbInstance dbA = new DbInstance(top, a.props("svrA", "mydb"));
			DbInstance dbB = new DbInstance(top, b.props("svrB", "mydb"));
			top.addEntry(dbA);
			top.addEntry(dbB);
			// Both databases must connect, which connect() reports with an empty string, before
			// the map is built.
			assertEquals("", dbA.connect());
			assertEquals("", dbB.connect());
			MapModelMgr mgr = MapModelMgr.getInstance();
			// start() builds the map; getReplDb then finds each node by its address with
			// replication port.
			mgr.start();

			ReplDb nodeA = mgr.getReplDb(dbA.getAddressWithReplPort());
			ReplDb nodeB = mgr.getReplDb(dbB.getAddressWithReplPort());
			ReplDb unknown = MapModelMgr.mReplDb4Unregistered;
			// Three nodes: a, b, and the unregistered node that R2 points to.
			assertEquals(Set.of(nodeA, nodeB, unknown), nodes());
			// R1 shows in both directions because each server holds its own R1 row pointing at the
			// other.
			assertArrayEquals(new String[] {"R1"}, names(nodeA, nodeB));
			assertArrayEquals(new String[] {"R1"}, names(nodeB, nodeA));
			assertArrayEquals(new String[] {"R2"}, names(nodeA, unknown));
			// Asking for connections from nodeA to the DbInstance dbA, rather than to a ReplDb,
			// gives none.
			assertEquals(0, mProvider.getRelationships(nodeA, dbA).length);

			// A disconnected DB stays a node but loses its connections; "Unknown" then goes.
			dbA.disconnect();
			// Only a held R2, so once a is disconnected the unregistered node has no connection
			// left and is filtered out.
			assertEquals(Set.of(nodeA, nodeB), nodes());
			assertEquals(0, names(nodeA, nodeB).length);
			// b's R1 towards a still shows, because it comes from b, which stays connected.
			assertArrayEquals(new String[] {"R1"}, names(nodeB, nodeA));
		}
	}

	@Test
	public void connectionsAreStyledBySenderStatusAndGapAlarm() throws Exception {
		// Called only so that a Display exists on this thread before the label provider hands out
		// Color objects.
		Display.getDefault();
		// Warning threshold 100, critical threshold 500. The gap values set later (99, 100 and
		// 500) sit one below the warning threshold, exactly on it, and exactly on the critical
		// one.
		useGapAlarm(100, 500);
		MapLabelProvider labels = new MapLabelProvider();
		try (StandIn a = StandIn.start(null, null); StandIn b = StandIn.start(null, null)) {
			// RSTY points at b's replication port. RRETRY points at port 1, where nothing is
			// expected to answer, which gives the retrying style once it is started.
			a.addReplication("mydb", "RSTY", b.getReplicationPort());
			a.addReplication("mydb", "RRETRY", 1);
			ReplDb nodeA = node(a.connectDb("svrStyleA", "mydb"));
			ReplDb nodeB = node(b.connectDb("svrStyleB", "mydb"));
			ReplDb unknown = MapModelMgr.mReplDb4Unregistered;
			// Styles: 18 directed and dashed (stopped), 2 directed (running), 34 directed and dotted (retrying).
			assertStyle(labels, nodeA, nodeB, 18, null, 1);
			// After the start, the gap is 99, one below the warning threshold, so the line is
			// running (style 2) with no color and width 1.
			update(a, "ALTER REPLICATION RSTY START", "ALTER REPLICATION RRETRY START", "UPDATE V$REPGAP SET REP_GAP = 99");
			assertStyle(labels, nodeA, nodeB, 2, null, 1);
			assertStyle(labels, nodeA, unknown, 34, null, 1);
			update(a, "UPDATE V$REPGAP SET REP_GAP = 100");
			// A gap of exactly 100 already counts as a warning: the warning color and width 2.
			assertStyle(labels, nodeA, nodeB, 2, new RGB(0xFF, 0xD4, 0x00), 2);
			update(a, "UPDATE V$REPGAP SET REP_GAP = 500");
			// A gap of exactly 500 counts as critical: red, width 3.
			assertStyle(labels, nodeA, nodeB, 2, new RGB(0xFF, 0, 0), 3);
			// b has no replication towards a: styled as stopped, with debug logging on as well.
			assertStyle(labels, nodeB, nodeA, 18, null, 1);
		}
	}

	/** The map preferences: gap alarm on with the given thresholds, read once from the plug-in's store. */
	private static void useGapAlarm(int aWarning, int aCritical) throws Exception {
		PreferenceStore store = new PreferenceStore();
		store.setValue(PreferenceConstants.P_GAP_ALARM_USE, true);
		store.setValue(PreferenceConstants.P_GAP_WARNING, aWarning);
		store.setValue(PreferenceConstants.P_GAP_CRITICAL, aCritical);
		Field plugin = ReplMgrPlugin.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		plugin.set(null, new ReplMgrPlugin() {
			public IPreferenceStore getPreferenceStore() { return store; }
		});
		try {
			// The result is dropped; the test relies on PrefMgr4Map keeping what it reads during
			// this call.
			PrefMgr4Map.getInstance();
		} finally {
			// Reset in finally, so later code that asks for the plug-in gets null, even if
			// getInstance threw.
			plugin.set(null, null);
		}
	}

	private static ReplDb node(DbInstance aDb) {
		return MapModelMgr.getInstance().getReplDb(aDb.getAddressWithReplPort());
	}

	/** Runs aSql on aServer, then refreshes the replication status as the map's Refresh does. */
	private static void update(StandIn aServer, String... aSql) throws Exception {
		try (Connection c = aServer.connect("mydb"); Statement st = c.createStatement()) {
			for (String sql : aSql) st.execute(sql);
		}
		MapModelMgr.getInstance().updateAllRepls();
	}

	private static void assertStyle(MapLabelProvider aLabels, ReplDb aSrc, ReplDb aDest, int aStyle, RGB aColor, int aWidth) {
		// color is null when the provider gives no color. The check compares RGB values rather
		// than Color objects.
		Color color = aLabels.getColor(aSrc, aDest);
		assertEquals(aStyle, aLabels.getConnectionStyle(aSrc, aDest));
		assertEquals(aColor, color == null ? null : color.getRGB());
		assertEquals(aWidth, aLabels.getLineWidth(aSrc, aDest));
	}

	/**
	 * Writes a replication straight into the catalog tables: one SYS_REPLICATIONS_ row with aName,
	 * aHostNo and six zeros, and one SYS_REPL_HOSTS_ row with the same host number pointing at
	 * StandIn.ADDRESS and aRemotePort. Server a uses host number 1 for R1 and 2 for R2.
	 */
	private static void addRepl(StandIn aServer, int aHostNo, String aName, int aRemotePort) throws Exception {
		try (Connection c = aServer.connect("mydb");
				PreparedStatement repl = c.prepareStatement("INSERT INTO SYSTEM_.SYS_REPLICATIONS_ VALUES (?, ?, 0, 0, 0, 0, 0, 0)");
				PreparedStatement host = c.prepareStatement("INSERT INTO SYSTEM_.SYS_REPL_HOSTS_ VALUES (?, ?, ?, ?)")) {
			repl.setString(1, aName);
			repl.setInt(2, aHostNo);
			repl.executeUpdate();
			host.setInt(1, aHostNo);
			host.setString(2, aName);
			host.setString(3, StandIn.ADDRESS);
			host.setInt(4, aRemotePort);
			host.executeUpdate();
		}
	}

	/** The nodes MapView shows: the provider's elements that pass its filter. */
	private Set<Object> nodes() {
		Object input = MapModelMgr.getInstance().getReplDbs();
		// The result is turned into a set so the check ignores order. MapFilter is given a null
		// viewer, so its filtering must work without one.
		return new HashSet<Object>(List.of(new MapFilter().filter(null, input, mProvider.getElements(input))));
	}

	/**
	 * Gives the names of the ReplConn objects the provider returns from aSource to aDest, in the
	 * provider's order, so assertArrayEquals also checks their order and count.
	 */
	private String[] names(ReplDb aSource, ReplDb aDest) {
		Object[] conns = mProvider.getRelationships(aSource, aDest);
		String[] names = new String[conns.length];
		for (int i = 0; i < conns.length; i++) names[i] = ((ReplConn) conns[i]).getName();
		return names;
	}
}
