/*
 * The left-side delegate: its type alone makes the base class use the local names.
 */
package com.telvirel.replmgr.actions.model;

import com.telvirel.replmgr.model.conn.Obj4Replication;

public class ReplObjDelegateLeft extends ReplObjDelegate {

	public ReplObjDelegateLeft(Obj4Replication repl_) {
		super(repl_);
	}
	
}
