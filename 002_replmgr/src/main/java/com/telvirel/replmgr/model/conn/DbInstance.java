/*
 * Models one configured database connection as a tree node whose children are the replication
 * objects read from that database. The connection settings live in a string array indexed by
 * DbProperties ordinals. connect() opens a Session, reads the server version to pick a matching
 * DbMeta, syncs the replication port, then builds the Obj4Replication children. Database-level
 * events go to the map model manager, while each replication added or removed is reported to the
 * connection, replication and map model managers. isConnected() caches the connection state,
 * revalidates the session at most every five seconds, and tears the node down once the session is
 * gone.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.base.common.DbVersion;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.datamodel.UnifiedModel;
import com.telvirel.replmgr.connection.IConnInfo.DbProperties;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.meta.DbMeta;
import com.telvirel.replmgr.meta.DbMetaMgr;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.base.IDbListener;
import com.telvirel.replmgr.model.base.IReplListener;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.storage.ReplStorageMgr;

import java.util.ArrayList;

public class DbInstance extends AbstractNodeCollection {
	/**
	 * Set from the first value of the version query in connect(); null until a version has been
	 * read.
	 */
	private DbVersion   mDbVersion;    
    /**
     * Chosen from mDbVersion by setDbMeta(); it supplies the SQL text for the replication queries,
     * so it must be set before createChildren() runs.
     */
    private DbMeta      mDbMeta;       
    /**
     * Connection settings indexed by DbProperties ordinals; passed to each new Session and
     * rewritten in place by setReplicationPort().
     */
    private String[]    mDbProps;      
    /**
     * Null before connect() and after disconnect().
     */
    private Session     mSession;      
    /**
     * Receives connectDb, disconnectDb and changedReplInfo calls from this node.
     */
    private ArrayList<IDbListener> mDbListenerList; 
    /**
     * Told of every replication child added or removed through addEntry, removeEntry and
     * removeEntries.
     */
    private ArrayList<IReplListener> mReplListener = null;
    
    /**
     * Time of the last session check and of the current call, in milliseconds, used to throttle
     * isConnected().
     */
    private long mLastTime; private long mCurrentTime; 
    /**
     * Minimum gap between session checks: 5 * 1000 = 5000 ms.
     */
    private static final float mInterval2CheckDb = 5 * 1000; 
    /**
     * Cached connection state; set true by connect() only after the children have been built.
     */
    private boolean mIsConnected;
	
    /**
     * The node name comes from the NAME slot of aProp, so aProp must hold every DbProperties slot.
     * Both timestamps start at construction time, so the first real session check in isConnected()
     * happens no sooner than 5000 ms after creation.
     */
    public DbInstance(AbstractNodeCollection aDBConnGrp, String[] aProp) {
        super(aDBConnGrp, aProp[DbProperties.NAME.ordinal()]);
        mDbProps = aProp;        
        mDbListenerList = new ArrayList<IDbListener>(0);
        mDbListenerList.add(MapModelMgr.getInstance());
        mReplListener = new ArrayList<IReplListener>(0);
        mReplListener.add(ConnModelMgr.getInstance());        
        mReplListener.add(ReplModelMgr.getInstance());
        mReplListener.add(MapModelMgr.getInstance());
        mCurrentTime = System.currentTimeMillis();
        mLastTime = mCurrentTime;
        mIsConnected = false;
    }

	@Override
	public String getLabel() {
		return mDbProps[DbProperties.NAME.ordinal()];
	}
	
	public String getLabel4Prop() {
		return toString();
	}

    public String getJdbcDriverName() {
        return mDbProps[DbProperties.DRIVERLOCATION.ordinal()];
    }
    
    /**
     * Joins ADDRESS and PORT; for example "host1" and "2300" give "host1:2300".
     */
    public String getAddressWithPort() {
        return new StringBuilder()
            .append(mDbProps[DbProperties.ADDRESS.ordinal()])
            .append(":")
            .append(mDbProps[DbProperties.PORT.ordinal()]).toString();
    }

    /**
     * Same form as getAddressWithPort() but uses the replication port; updateDbProps() compares
     * these strings to detect a change.
     */
    public String getAddressWithReplPort() {
        return new StringBuilder()
            .append(mDbProps[DbProperties.ADDRESS.ordinal()])
            .append(":")
            .append(mDbProps[DbProperties.RPPORT.ordinal()]).toString();
    }

    @Override
    public boolean createChildren() {
        DbMeta aDbMeta = getDbMeta();
        UnifiedModel aDataModel = new UnifiedModel();
        
        // executeSelect returns an error text, and any non-empty text aborts before children are
        // touched and leaves mIsChildrenCreated unchanged.
        if (getSession()
                .executeSelect(aDbMeta.getReplications(), new String[0], aDataModel)
                .length() > 0) {
            mLogger.error("Fail to create Replication Object");
            return false;
        }
        
        // Each row becomes one Obj4Replication built from the columns at the DbMeta indexes;
        // toString() is called on each, so none of those columns may be null. The child loads its
        // own tables before addEntry() announces it to the listeners.
        for (Object[] row : aDataModel.getDataModel().getDBRows()) {
            final Obj4Replication aChild =
                    new Obj4Replication(this, row[DbMeta.REPL_NAME].toString(), row[DbMeta.REPL_STATUS].toString(),
                        row[DbMeta.REPL_REMOTE_IP].toString(), row[DbMeta.REPL_REMOTE_PORT].toString(),
                        row[DbMeta.REPL_CONFLICT_RESOLUTION].toString(), row[DbMeta.REPL_MODE].toString(),
                        row[DbMeta.REPL_ROLE].toString(), row[DbMeta.REPL_OPTIONS].toString());
            aChild.createChildren();
            addEntry(aChild);
        }
        mIsChildrenCreated = true;
        return mIsChildrenCreated;
    }

    /**
     * Returns an empty string on success and an error text otherwise. The old replication port is
     * kept first so that a change reported by the server can be announced with the previous
     * address.
     */
    public String connect() {
        String aMsg = "";
        final String aOldReplPort = mDbProps[DbProperties.RPPORT.ordinal()];
        
        // A fresh Session replaces any earlier one; a non-empty message from its connect() is
        // returned as is.
        mSession = new Session(this, mDbProps);
        aMsg = mSession.connect();
        if (aMsg.length() > 0) {
            return aMsg;
        }
                
        ArrayList<String> aData = new ArrayList<String>(0);
        // The version is read from the first value returned; the matching DbMeta must be set
        // before any replication query below.
        if (mSession.getSingleColumnData(
                "", "SELECT PRODUCT_VERSION FROM V$VERSION", null, aData)) {
            mDbVersion = new DbVersion(aData.get(0));
            setDbMeta();
            
            aData.clear();
            if (getSession().getSingleColumnData("", mDbMeta.getReplPort(), null, aData)) {
                // The ports are compared ignoring case. For example, stored "20301" and server
                // "20302" updates the stored port to 20302 and sends listeners "host1:20301" as
                // the old location.
                if (!aOldReplPort.equalsIgnoreCase(aData.get(0))) {
                    setReplicationPort(aData.get(0));
                    for (IDbListener aListener : mDbListenerList) {
                        aListener.changedReplInfo(this, 
                            new StringBuilder()
                            .append(getDbAddress())
                            .append(":")
                            .append(aOldReplPort).toString());
                    }
                }
            }
            else {
                // Returns before children are built, so mIsConnected stays false; the session is
                // closed again.
                mSession.disconnect();
                return "Unable to get Replication Port";
            }
            aData.clear();
            
            // Children are built before the node is marked connected and the listeners are told,
            // so connectDb listeners already see the replications.
            createChildren();
            mIsConnected = true;
            fireNodeChanged(this);
            for (IDbListener aListener : mDbListenerList) {
                aListener.connectDb(this);
            }
            mLogger.info("Successfully connected to " + mName);
        }
        else {
            // The version query failed, so the session is closed again and mIsConnected stays
            // false.
            aMsg = "Fail to retrieve DB version: " + mName;
            mLogger.warn(aMsg);            
            mSession.disconnect();
        }
                
        return aMsg;
    }

    /**
     * Works with a null session and then returns an empty message. Children are removed and
     * listeners told in every case, and mSession is cleared so later getSession() calls return
     * null.
     */
    public String disconnect() {
        String aMsg = "";
        
        if (mSession != null) {
            aMsg = mSession.disconnect();
        }
        removeEntries();
        mSession = null;
        mIsConnected = false;
        for (IDbListener aListener : mDbListenerList) {
            aListener.disconnectDb(this);
        }
        fireNodeChanged(this);
        return aMsg;
    }
    
	@Override
	public DbVersion getDbVersion() {
		return this.mDbVersion;
	}
	
	@Override
	public String getDbAddress() {
		return mDbProps[DbProperties.ADDRESS.ordinal()];
	}

	@Override
	public DbInstance getDbInstance() {
		return this;
	}
	
	/**
	 * Set ReplicationPort
	 * @param aRPPort
	 */
	public void setReplicationPort(String aRPPort) {
		// Writes into the props array in place, then calls the storage manager's save().
		this.mDbProps[DbProperties.RPPORT.ordinal()] = aRPPort;
	    ReplStorageMgr.getInstance().save();
	}
	
    public String getDbPort() {
        return mDbProps[DbProperties.PORT.ordinal()];
    }
    
	@Override
	public String getReplicationPort() {
		return mDbProps[DbProperties.RPPORT.ordinal()];
	}
	
    public void setDbMeta() {
        // Depends on mDbVersion, so call it only after the version has been read.
        this.mDbMeta = DbMetaMgr.getInstance().getCompatibleDbMeta(mDbVersion);
    }
    
	@Override
    public DbMeta getDbMeta() {
        return this.mDbMeta;
    }

	@Override
    public Session getSession() {
        return mSession;
    }	
	
    /**
     * Returns the live array rather than a copy, so changes made through it affect this instance.
     */
    public String[] getDbProps() {
        return mDbProps;
    }
    
    /**
     * Replaces the settings and the node name. Listeners get changedReplInfo with the old
     * address:replication-port only when that string changes, ignoring case.
     */
    public void updateDbProps(String[] aProps) {
        String aOld = getAddressWithReplPort();
        mDbProps = aProps;
        mName = mDbProps[DbProperties.NAME.ordinal()];
        if (!aOld.equalsIgnoreCase(getAddressWithReplPort())) {
            for (IDbListener aListener : mDbListenerList) {
                aListener.changedReplInfo(this, aOld);
            }
        }
    }
    
    /**
     * Returns false at once when not connected. Otherwise the session is revalidated only when
     * 5000 ms have passed since the last check: after a check at t=0, a call at t=3000 returns the
     * cached true and one at t=5000 validates again. A failed check calls disconnect(), so this
     * getter can remove children and fire events.
     */
    public boolean isConnected() {
        if (!mIsConnected) {
            return mIsConnected;
        }

        mCurrentTime = System.currentTimeMillis();
        if ((mCurrentTime - mLastTime) >= mInterval2CheckDb) {
            mLastTime = mCurrentTime;            
            mIsConnected = (mSession != null && mSession.isValidSession());            
        }
        
        if (!mIsConnected) {
            disconnect();
        }
        return mIsConnected;
    }
    
    /**
     * Validates the session immediately and restarts the 5000 ms window; unlike isConnected(), it
     * does not call disconnect() when the session is gone.
     */
    public boolean isConnectedForce() {        
        mCurrentTime = System.currentTimeMillis();
        mLastTime = mCurrentTime;            
        mIsConnected = (mSession != null && mSession.isValidSession());                                    
        return mIsConnected;
    }
    
    /**
     * Goes through isConnected(), so it has the same throttling and the same disconnect side
     * effect.
     */
    public boolean isDisconnected() {
        return !isConnected();
    }
    
    /**
     * Copies the replication children into a new array and skips other entry types.
     */
    public Obj4Replication[] getReplications() {
        ArrayList<Obj4Replication> aResult = new ArrayList<Obj4Replication>(0);
        
        for (AbstractNode aEntry : mEntries) {
            if (aEntry instanceof Obj4Replication) {
                aResult.add((Obj4Replication)aEntry);
            }
        }
        return aResult.toArray(new Obj4Replication[aResult.size()]);
    }

    /**
     * Appends to aContainer without clearing it first.
     */
    public void getReplications(ArrayList<Obj4Replication> aContainer) {
        for (AbstractNode aEntry : mEntries) {
            if (aEntry instanceof Obj4Replication) {
                aContainer.add((Obj4Replication)aEntry);
            }
        }
    }
    
    public void addReplListener(IReplListener aListener) {
        if (mListenerList != null) {
            mListenerList.add(aListener);
        }
    }
    
    @Override
    public void addEntry(AbstractNode aEntry) {
        // The entry must be an Obj4Replication. The base class stores it first, and then all three
        // replication listeners get addRepl.
        super.addEntry(aEntry);
        final Obj4Replication aRepl = (Obj4Replication)aEntry;
        for (IReplListener aReplListener : mReplListener) {
            aReplListener.addRepl(aRepl);
        }
    }
    
    @Override
    public void removeEntry(AbstractNode aEntry, boolean aIsUINeeded) {
        // The base class removes the entry first, and then the listeners hear removeRepl.
        super.removeEntry(aEntry, aIsUINeeded);
        final Obj4Replication aRepl = (Obj4Replication)aEntry;
        for (IReplListener aReplListener : mReplListener) {
            aReplListener.removeRepl(aRepl);
        }
    }
    
    @Override
    public void removeEntries() {
        // A null list is replaced by an empty one, and an empty list returns without firing an
        // event.
        if (mEntries == null) {
            mEntries = new ArrayList<AbstractNode>(0);
        }
        else if (mEntries.size() < 1) {
            return;
        }
        else {
            // Iterates over a copy while each child clears its own tables and the listeners drop
            // it. The list is cleared once after the loop and a single node-change event covers
            // all of it; this path does not go through super.removeEntry().
            for (Obj4Replication aEntry : 
                new ArrayList<Obj4Replication>((ArrayList<Obj4Replication>)(Object)mEntries)) {
                aEntry.removeEntries();
                for (IReplListener aReplListener : mReplListener) {
                    aReplListener.removeRepl(aEntry);
                }
            }
            mEntries.clear();
            fireNodeChanged(this);
        }
    }
    
    @Override
    public String toString() {
        StringBuffer aBuffer = new StringBuffer();
        String aHBar = SystemProperty.getHorizontalLine4MsgBox();
        String aNL = SystemProperty.NEW_LINE;
        
        aBuffer.append(aHBar).append(aNL);
        aBuffer.append("DB Connection").append(aNL);
        aBuffer.append(aHBar).append(aNL);
        for (DbProperties aProps : DbProperties.values()) {
            // PASSWORD is left out, and a null array or null slot prints "N/A".
            if (aProps != DbProperties.PASSWORD) {
                aBuffer.append("* ").append(aProps.getTitle()).append(": ");
                if (mDbProps != null && mDbProps[aProps.ordinal()] != null) {
                    aBuffer.append(mDbProps[aProps.ordinal()]);
                }
                else {
                    aBuffer.append("N/A");
                }
                aBuffer.append(aNL);
            }
        }
        
        return aBuffer.toString();
    }
}
