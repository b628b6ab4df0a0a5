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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class MapProvidersTest {

	private final MapContentProvider mProvider = new MapContentProvider();

	@Test
	public void mapGivesOneNodePerDbAndOneConnectionPerReplication() throws Exception {
		try (StandIn a = StandIn.start(null, null); StandIn b = StandIn.start(null, null)) {
			// R1 is a pair between a and b; R2 on a points to a server nobody registered.
			addRepl(a, 1, "R1", b.getReplicationPort());
			addRepl(b, 1, "R1", a.getReplicationPort());
			addRepl(a, 2, "R2", 1);

			DbInstanceGroup top = (DbInstanceGroup) ConnModelMgr.getInstance().getTop();
			for (DbInstance old : ConnModelMgr.getInstance().getDbInstances()) top.removeEntry(old, false);
			DbInstance dbA = new DbInstance(top, a.props("svrA", "mydb"));
			DbInstance dbB = new DbInstance(top, b.props("svrB", "mydb"));
			top.addEntry(dbA);
			top.addEntry(dbB);
			assertEquals("", dbA.connect());
			assertEquals("", dbB.connect());
			MapModelMgr mgr = MapModelMgr.getInstance();
			mgr.start();

			ReplDb nodeA = mgr.getReplDb(dbA.getAddressWithReplPort());
			ReplDb nodeB = mgr.getReplDb(dbB.getAddressWithReplPort());
			ReplDb unknown = MapModelMgr.mReplDb4Unregistered;
			assertEquals(Set.of(nodeA, nodeB, unknown), nodes());
			assertArrayEquals(new String[] {"R1"}, names(nodeA, nodeB));
			assertArrayEquals(new String[] {"R1"}, names(nodeB, nodeA));
			assertArrayEquals(new String[] {"R2"}, names(nodeA, unknown));
			assertEquals(0, mProvider.getRelationships(nodeA, dbA).length);

			// A disconnected DB stays a node but loses its connections; "Unknown" then goes.
			dbA.disconnect();
			assertEquals(Set.of(nodeA, nodeB), nodes());
			assertEquals(0, names(nodeA, nodeB).length);
			assertArrayEquals(new String[] {"R1"}, names(nodeB, nodeA));
		}
	}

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
		return new HashSet<Object>(List.of(new MapFilter().filter(null, input, mProvider.getElements(input))));
	}

	private String[] names(ReplDb aSource, ReplDb aDest) {
		Object[] conns = mProvider.getRelationships(aSource, aDest);
		String[] names = new String[conns.length];
		for (int i = 0; i < conns.length; i++) names[i] = ((ReplConn) conns[i]).getName();
		return names;
	}
}
