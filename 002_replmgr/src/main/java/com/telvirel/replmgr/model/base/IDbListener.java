/*
 * Callbacks for database instances being added, removed, connected or disconnected, or having
 * replication details changed, with the previous address string.
 */
package com.telvirel.replmgr.model.base;

import com.telvirel.replmgr.model.conn.DbInstance;

public interface IDbListener {
	
	public void addDb(DbInstance newInstance);
	public void removeDb(DbInstance removeInstance);
	public void changedReplInfo(DbInstance instance, String oldAddressWithReplPort);
	public void connectDb(DbInstance node);
	public void disconnectDb(DbInstance node);

}
