package com.telvirel.replmgr.model.repl;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;

/**
 * Root collection node of the replication tree. It has nothing to load, so createChildren just
 * reports success.
 */
public class ReplObjTop extends AbstractNodeCollection {
	protected ReplModelMgr mReplModelMgr;

	public ReplObjTop(AbstractNodeCollection parent, String name) {
		super(parent, name);
		mReplModelMgr = ReplModelMgr.getInstance();
	}

	@Override
	public boolean createChildren() {
		return true;
	}
}
