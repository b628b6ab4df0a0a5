/*
 * Base of a tree of named nodes in which each node keeps a name and a parent collection. Requests
 * for database version, metadata, session, address, instance and replication port are passed to
 * the parent, so they climb the chain until some ancestor overrides them. Nodes sort by name
 * without regard to case, and toString builds a bannered text block naming the class, the node and
 * its parent.
 */
package com.telvirel.replmgr.model.base;

import com.telvirel.base.common.DbVersion;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.meta.DbMeta;
import com.telvirel.replmgr.model.conn.DbInstance;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.PlatformObject;

public abstract class AbstractNode extends PlatformObject implements Comparable <AbstractNode> {
	/**
	 * Created per runtime class during field initialization, before the constructor body runs, so
	 * the constructor can already log through it.
	 */
	protected Logger                    mLogger          = Logger.getLogger( this.getClass() );
    protected int                        mId;
    protected String                    mName;
	/**
	 * Null for a root node. The delegating getters below then throw NullPointerException unless a
	 * subclass overrides them.
	 */
	protected AbstractNodeCollection    mParent;
	protected String[]                  mContextMenuList;
	
    public AbstractNodeCollection getParent() { return mParent; }
    
	public AbstractNode(AbstractNodeCollection aParent, String aName) {
		mParent = aParent;
		mName = aName;
		// toString is dispatched to the subclass here, before that subclass's own fields are
		// assigned. This is why AbstractNodeCollection.toString guards against a null entry list.
		mLogger.info("Constructor called: " + toString());		
	}
    
    public String getName() { return mName; }
    public void setName(String aName) { mName = aName; }
    
	public String getLabel() { return mName; }
	public DbVersion getDbVersion() { return mParent.getDbVersion(); }
    public DbMeta getDbMeta() { return mParent.getDbMeta(); }
    public Session getSession() { return mParent.getSession(); }
    public String getDbAddress() { return mParent.getDbAddress(); }
    public DbInstance getDbInstance() { return mParent.getDbInstance(); }
    public String getReplicationPort() { return mParent.getReplicationPort(); }
	public void setParent(AbstractNodeCollection aParent) { mParent = aParent; }
	
	
	public String toString() {
		StringBuffer lBuf = new StringBuffer();
		lBuf.append("\n********************************************************************************");
		lBuf.append("\n");
		lBuf.append(this.getClass().getName());
		lBuf.append("\n********************************************************************************");
		lBuf.append("\nName: ");
		lBuf.append(mName);
		if(mParent != null) {
			lBuf.append("\nParent: ");
			lBuf.append(mParent.getName());
		}
		return lBuf.toString();
	}

	@Override
	public int compareTo( AbstractNode aObject )
	{
		// Case-insensitive comparison, so "db1" and "DB1" compare as 0 and may end up in either
		// order after sorting. A null name throws. addEntry relies on this through
		// Collections.sort.
		return mName.compareToIgnoreCase(aObject.getName());
	}
}
