/*
 * Monitor panel for DML failures on the receiver side. It supplies MonitorObject_ with a title,
 * three series (INSERT, UPDATE and DELETE failure counts), the y-axis label, the query taken from
 * DbMeta and the replication name as its only query parameter.
 */
package com.telvirel.replmgr.monitor;

import com.telvirel.replmgr.meta.DbMeta;
import com.telvirel.replmgr.model.conn.Obj4Replication;

public class MonitorObject4ReceiverDML extends MonitorObject_ {
	public MonitorObject4ReceiverDML(Obj4Replication repl) {
		super(repl);
	}

	protected String getTitle() {
		return "Receiver: DML failure";
	}

	protected String[] getElements() {
		return new String[] {"INSERT failure count", "UPDATE failure count", "DELETE failure count"};
	}

	protected String getYaxisName() {
		return "DML Failure Count";
	}

	protected String getQuery(DbMeta dbMeta) {
		return dbMeta.getMonitor4ReceiverDML();
	}

	protected String[] getParams2GetData() {
		return new String[] { mReplName };
	}
}
