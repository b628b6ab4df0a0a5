/*
 * Abstract collection node that only passes its parent group and name upward.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;

public abstract class DbObjInstance extends AbstractNodeCollection {
	public DbObjInstance(AbstractNodeCollection aGrp, String aName) {
		super(aGrp, aName);
	}
}
