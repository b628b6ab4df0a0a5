/*
 * Callbacks for replication objects being added, removed, or having their status updated.
 */
package com.telvirel.replmgr.model.base;

import com.telvirel.replmgr.model.conn.Obj4Replication;

public interface IReplListener {
	public void addRepl(Obj4Replication replication);
	public void removeRepl(Obj4Replication replication);
	public void updateReplStatus(Obj4Replication replication);
}
