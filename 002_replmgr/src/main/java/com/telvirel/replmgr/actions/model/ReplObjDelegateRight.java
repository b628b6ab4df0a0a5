/*
 * The right-side delegate: its type makes the base class use the remote names.
 */
package com.telvirel.replmgr.actions.model;

import com.telvirel.replmgr.model.conn.Obj4Replication;

public class ReplObjDelegateRight extends ReplObjDelegate {

	public ReplObjDelegateRight(Obj4Replication repl_) {
		super(repl_);
	}

}
