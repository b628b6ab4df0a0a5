package com.telvirel.replmgr.model.repl;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;

/**
 * View에서 Replication의 Group을 표시하는 Container Object이다. 
 *
 */
public class ReplPair extends AbstractNodeCollection {

	public ReplPair(AbstractNodeCollection parent, String name) {
		super(parent, name);
	}
	
	/**
	 * Entries are added by ReplModelMgr.addRepl, so nothing is created here.
	 */
	@Override
	public boolean createChildren() {
		return true;
	}
}
