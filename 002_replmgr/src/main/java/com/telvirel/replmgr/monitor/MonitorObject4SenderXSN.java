/*
 * Monitor panel for sender XSN values. It plots three series (restart SN, local commit XSN and
 * current XSN) from DbMeta's sender XSN query, with the replication name as its only parameter.
 */
package com.telvirel.replmgr.monitor;

import com.telvirel.replmgr.meta.DbMeta;
import com.telvirel.replmgr.model.conn.Obj4Replication;

public class MonitorObject4SenderXSN extends MonitorObject_ {
	public MonitorObject4SenderXSN(Obj4Replication repl) {
		super(repl);
	}

	protected String getTitle() {
		return "XSN";
	}

	protected String[] getElements() {
		return new String[] {"Restart SN", "Local commit XSN", "Current XSN"};
	}

	protected String getYaxisName() {
		return "XSN";
	}

	protected String getQuery(DbMeta dbMeta) {
		return dbMeta.getMonitor4SenderXsn();
	}

	protected String[] getParams2GetData() {
		return new String[] { mReplName };
	}
}
