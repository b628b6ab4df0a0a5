/*
 * Abstract collection node that only passes its parent and type name upward.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;

public abstract class DbObjGroup extends AbstractNodeCollection {
	public DbObjGroup(AbstractNodeCollection aDBObjGrp, String aType) {
		super(aDBObjGrp, aType);
	}
}
