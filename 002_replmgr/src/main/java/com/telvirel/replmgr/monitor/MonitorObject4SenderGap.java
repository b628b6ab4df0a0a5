package com.telvirel.replmgr.monitor;

import com.telvirel.replmgr.meta.DbMeta;
import com.telvirel.replmgr.model.conn.Obj4Replication;

/**
 * a layout panel that displays the gap between a sender and a receiver
 *
 */
public class MonitorObject4SenderGap extends MonitorObject_ {
	/**
	 * Shown on the left-to-right arrow's sender side, with a single "Gap" value.
	 */
	public MonitorObject4SenderGap(Obj4Replication repl) {
		super(repl);
	}

	protected String getTitle() {
		return "Sender: Gap";
	}

	protected String[] getElements() {
		return new String[] {"Gap"};
	}

	protected String getYaxisName() {
		return "Gap";
	}

	protected String getQuery(DbMeta dbMeta) {
		return dbMeta.getMonitor4SenderGap();
	}

	/**
	 * The DbMeta query takes only the replication name.
	 */
	protected String[] getParams2GetData() {
		return new String[] { mReplName };
	}
}
