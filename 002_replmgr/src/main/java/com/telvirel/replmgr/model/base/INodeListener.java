/*
 * Callback that the root collection invokes when a node under it changes.
 */
package com.telvirel.replmgr.model.base;

public interface INodeListener {
	public abstract void nodeChanged(AbstractNodeCollection aCollected, AbstractNode aAffectedNode);
}
