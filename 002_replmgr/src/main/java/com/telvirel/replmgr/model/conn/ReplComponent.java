/*
 * Abstract base for a replication component that holds its owning Obj4Replication and that
 * replication's DbMeta, and converts status texts into STATUS_NAMES indexes.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.replmgr.meta.DbMeta;

import org.apache.log4j.Logger;

abstract public class ReplComponent {
    protected Logger mLogger;
    protected Obj4Replication mParent;
    protected DbMeta mDbMeta;
    protected String[] mProps;
    
    public ReplComponent(Obj4Replication aParent) {
        mLogger = Logger.getLogger(getClass());
        mParent = aParent;
        // Reads the parent's DbMeta at construction, so the parent must have its own DbMeta set
        // first.
        mDbMeta = mParent.getDbMeta();
    }
    
    abstract public int getStatus();
    
    abstract public String getStatusAsName();
    
    protected int getStatusIndex(String aVal) {
        // "N/A" maps to STATUS_STOP, and a name in STATUS_NAMES maps to its index ignoring case
        // ("retry" gives 2); anything else gives NA_INDEX.
        if (aVal.equalsIgnoreCase(ReplConstant.NA_NAME)) {
            return ReplConstant.STATUS_STOP;
        }
        else {
            for (int i = 0; i < ReplConstant.STATUS_COUNT; i++) {
                if (aVal.equalsIgnoreCase(ReplConstant.STATUS_NAMES[i])) {
                    return i;
                }
            }
        }
        
        return ReplConstant.NA_INDEX;
    }
    
    protected abstract void initProps();
}
