/*
 * Holds the DbInstance nodes as a sorted collection whose children are added from outside rather
 * than loaded. Each database added or removed is reported to the map model manager.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.base.IDbListener;
import com.telvirel.replmgr.model.map.MapModelMgr;

import java.util.ArrayList;
import java.util.Collections;

public class DbInstanceGroup extends AbstractNodeCollection {
    private ArrayList<IDbListener> mDbListenerList;
    
    public DbInstanceGroup(AbstractNodeCollection aParent, String aName) {
        super(aParent, aName);
        mDbListenerList = new ArrayList<IDbListener>(0);
        mDbListenerList.add(MapModelMgr.getInstance());
    }

    @Override
    public boolean createChildren() {
        return true;
    }

    /**
     * Every entry must be a DbInstance, or toArray throws ArrayStoreException.
     */
    public DbInstance[] getDbInstances() {
        return mEntries.toArray(new DbInstance[mEntries.size()]);
    }
    
    @Override
    public void addEntry(AbstractNode aEntry) {
        // Bypasses the base addEntry(): the entry is appended, the whole list is re-sorted with
        // the entries' compareTo(), and only then are the events sent. Entries that are not a
        // DbInstance are stored but not announced.
        mEntries.add(aEntry);
        Collections.sort(mEntries);
        fireNodeChanged(aEntry);
        
        if (aEntry instanceof DbInstance) {
            DbInstance aDb = (DbInstance)aEntry;
            for (IDbListener aListener : mDbListenerList) {
                aListener.addDb(aDb);
            }
        }
    }
    
    @Override
    public void removeEntry(AbstractNode aEntry, boolean aIsUINeeded) {
        // Listeners hear removeDb before the base class removes the entry.
        if (aEntry instanceof DbInstance) {
            DbInstance aDb = (DbInstance)aEntry;
            for (IDbListener aListener : mDbListenerList) {
                aListener.removeDb(aDb);
            }
        }

        super.removeEntry(aEntry, aIsUINeeded);
    }
}
