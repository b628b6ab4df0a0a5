/*
 * Connects DbInstances to StandIn servers and checks the two trees the model builds: each
 * instance's replications and tables, and ReplModelMgr's pairs, which group same-named
 * replications across connected databases. The tests also drive the pairs view's selection
 * listeners and read the result from PropertyView's text. The managers are singletons shared with
 * other tests, so clear() disconnects and removes any leftover instance before each test.
 */
package com.telvirel.replmgr.model.repl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.IViewerSelectionListener;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.views.PropertyView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/** Browsing connected servers: replications and tables, replication pairs, the property text. */
public class ReplModelMgrTest {

	private final ReplModelMgr mMgr = ReplModelMgr.getInstance();
	private final DbInstanceGroup mTop = (DbInstanceGroup) ConnModelMgr.getInstance().getTop();

	/** Other tests may leave DB instances in the tree. */
	@Before
	public void clear() {
		for (DbInstance db : ConnModelMgr.getInstance().getDbInstances()) {
			db.disconnect();
			mTop.removeEntry(db, false);
		}
	}

	private static String[] names(AbstractNode[] aNodes) {
		String[] names = new String[aNodes.length];
		for (int i = 0; i < aNodes.length; i++) names[i] = aNodes[i].getName();
		return names;
	}

	@Test
	public void pairsGroupReplicationsOfOneNameAcrossConnectedDbs() throws Exception {
		try (StandIn a = StandIn.start(null, null); StandIn b = StandIn.start(null, null)) {
			// A's R1 targets B's replication port and B's R1 targets A's; R2 targets port 1, which
			// no server here uses, so it has no counterpart.
			a.addReplication("mydb", "R1", b.getReplicationPort(), "T2", "T1");
			b.addReplication("mydb", "R1", a.getReplicationPort(), "T1");
			a.addReplication("mydb", "R2", 1, "T3");
			DbInstance dbA = a.connectDb("svrA", "mydb");
			DbInstance dbB = b.connectDb("svrB", "mydb");

			// Connections view: DB instance > replications > tables.
			Obj4Replication r1 = dbA.getReplications()[0];
			assertArrayEquals(new String[] { "R1", "R2" }, names(dbA.getEntries()));
			// Tables are listed sorted and schema-qualified: T2, T1 on the server become SYS.T1,
			// SYS.T2.
			assertArrayEquals(new String[] { "SYS.T1", "SYS.T2" }, names(r1.getEntries()));

			// Replications view: one pair per name holding that replication of every DB.
			AbstractNode[] pairs = mMgr.getTop().getEntries();
			assertArrayEquals(new String[] { "R1", "R2" }, names(pairs));
			Obj4Replication[] r1s = mMgr.getReplsInGroup((ReplPair) pairs[0]);
			// The order of the pair's members is not checked, only that both databases are
			// represented.
			assertEquals(Set.of(dbA, dbB), Set.of(r1s[0].getDbInstance(), r1s[1].getDbInstance()));
			assertSame(dbB.getReplications()[0], mMgr.getMatchedRepl(r1));
			// R2 exists only on A, so it has no matched replication.
			assertNull(mMgr.getMatchedRepl(dbA.getReplications()[1]));

			dbB.disconnect();
			// Disconnecting a database removes its replication from the pair; the pair itself
			// stays while A's R1 remains.
			assertArrayEquals(new Obj4Replication[] { r1 }, mMgr.getReplsInGroup((ReplPair) pairs[0]));
			dbA.disconnect();
			// Once no database holding a replication is connected, no pairs remain.
			assertEquals(0, mMgr.getTop().getEntrySize());
		}
	}

	@Test
	public void propertyTextShowsTheLastSelectedReplicationOrDb() throws Exception {
		try (StandIn a = StandIn.start(null, null); StandIn b = StandIn.start(null, null)) {
			a.addReplication("mydb", "R1", b.getReplicationPort(), "T1");
			b.addReplication("mydb", "R1", a.getReplicationPort(), "T1");
			DbInstance dbA = a.connectDb("svrA", "mydb");
			DbInstance dbB = b.connectDb("svrB", "mydb");
			// R1 sends from A; B's receiver has applied rows.
			try (Connection c = a.connect("mydb"); Statement st = c.createStatement()) {
				st.execute("ALTER REPLICATION R1 START");
			}
			try (Connection c = b.connect("mydb");
					PreparedStatement ps = c.prepareStatement("INSERT INTO V$REPRECEIVER VALUES (?, 42, 7, 0, 0, 0, 0, 0)")) {
				ps.setString(1, "R1");
				ps.executeUpdate();
			}
			Obj4Replication sender = dbA.getReplications()[0];
			Obj4Replication receiver = dbB.getReplications()[0];
			// Reloads each side's status from its server so the property text reflects the START
			// and the inserted receiver row.
			sender.updateStatus();
			receiver.updateStatus();

			Shell shell = new Shell(Display.getDefault());
			// The listeners write into this static Text, so the test supplies its own widget
			// outside a workbench; the finally block resets it and disposes the shell.
			PropertyView.mText4Prop = new Text(shell, SWT.MULTI);
			try {
				mMgr.start();
				// The last element of the selection decides what is shown: here A's sender, which
				// is running with a gap of 0.
				String text = select(receiver, sender);
				assertTrue(text, text.contains("* Gap  : 0") && text.contains("* Sender  : RUN")
						&& text.contains("* Receiver : STOP") && text.contains("* Replication Mode   : LAZY")
						&& text.contains("127.0.0.1:" + a.getReplicationPort() + " -> 127.0.0.1:" + b.getReplicationPort())
						&& text.contains("- START FLAG    : NORMAL"));
				// With B's receiver last, the text shows the receiver values from the row inserted
				// above, and the gap is N/A.
				text = select(sender, receiver);
				assertTrue(text, text.contains("* Gap  : N/A") && text.contains("* Sender  : STOP")
						&& text.contains("* Receiver : RUN") && text.contains("- APPLY_XSN           : 42")
						&& text.contains("- INSERT_SUCCESS_COUNT: 7"));
				// Selecting a database shows its connection properties instead of replication
				// details.
				text = select(sender, dbA);
				assertTrue(text, text.contains("DB Connection") && text.contains("svrA"));
				assertFalse(text, text.contains("manager"));
			} finally {
				PropertyView.mText4Prop = null;
				shell.dispose();
			}
		}
	}

	/** What the Replications view hands its selection listeners, read back from the property view. */
	private String select(Object... aSelection) {
		// Every listener gets the same selection array; the text is read only after all of them
		// have run.
		for (IViewerSelectionListener l : mMgr.getViewerSelectionListeners()) l.setSelection(aSelection);
		return PropertyView.mText4Prop.getText();
	}
}
