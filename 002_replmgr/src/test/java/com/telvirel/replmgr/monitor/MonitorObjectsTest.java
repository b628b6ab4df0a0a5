package com.telvirel.replmgr.monitor;

import static org.junit.Assert.assertArrayEquals;

import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.model.conn.Obj4Replication;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

public class MonitorObjectsTest {

	/** Started replication RMON: restart SN 100, commit XSN 120, current XSN 130, gap 10, DML failures 1, 2, 3. */
	private static final String STARTED = "INSERT INTO SYSTEM_.SYS_REPLICATIONS_ VALUES ('RMON',1,1,100,0,0,0,0);"
			+ "INSERT INTO SYSTEM_.SYS_REPL_HOSTS_ VALUES (1,'RMON','127.0.0.1',1);"
			+ "INSERT INTO V$REPSENDER VALUES ('RMON',0,130,120,1,0,0);"
			+ "INSERT INTO V$REPGAP VALUES ('RMON',10);"
			+ "INSERT INTO V$REPRECEIVER VALUES ('RMON',80,5,1,6,2,7,3);";

	@Test
	public void monitorsReadTheirValuesAndShowMinusOneWithoutData() throws Exception {
		try (StandIn server = StandIn.start(null, STARTED)) {
			Obj4Replication repl = server.connectDb("svrMon", "mydb").getReplications()[0];
			// MonitorDialog polls each side through a clone of the replication's session.
			Session clone = (Session) repl.getSession().getClone();
			// The charts and labels need the running workbench, so the values are checked below them.
			MonitorObject_[] monitors = {new MonitorObject4SenderGap(repl) { public void updateUI() {} },
					new MonitorObject4SenderXSN(repl) { public void updateUI() {} },
					new MonitorObject4ReceiverDML(repl) { public void updateUI() {} }};
			for (MonitorObject_ monitor : monitors) {
				monitor.updateData(clone);
			}
			assertArrayEquals(new String[] {"10"}, monitors[0].mElmtValues);
			assertArrayEquals(new String[] {"100", "120", "130"}, monitors[1].mElmtValues);
			assertArrayEquals(new String[] {"1", "2", "3"}, monitors[2].mElmtValues);

			// Stopped: the sender rows are gone, so the sender monitors show -1.
			try (Connection c = server.connect("mydb"); Statement st = c.createStatement()) {
				st.execute("ALTER REPLICATION RMON STOP");
			}
			monitors[0].updateData(clone);
			monitors[1].updateData(clone);
			assertArrayEquals(new String[] {"-1"}, monitors[0].mElmtValues);
			assertArrayEquals(new String[] {"-1", "-1", "-1"}, monitors[1].mElmtValues);

			// A failing query (closed session) shows -1 too.
			clone.disconnect();
			monitors[2].updateData(clone);
			assertArrayEquals(new String[] {"-1", "-1", "-1"}, monitors[2].mElmtValues);
		}
	}
}
