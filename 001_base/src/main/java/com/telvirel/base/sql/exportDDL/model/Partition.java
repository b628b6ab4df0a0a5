/*
 * Base for one table partition's DDL. The constructor takes the name, minimum value, maximum value
 * and tablespace from positions 0 to 3 of a property array. toDDL joins the PARTITION name, the
 * subclass body, an optional TABLESPACE clause and any LOB storage clauses.
 */
package com.telvirel.base.sql.exportDDL.model;

import java.util.ArrayList;

public abstract class Partition 
{
    public static final int PARITION_TYPE_RANGE = 0;
    public static final int PARITION_TYPE_HASH = 1;
    public static final int PARITION_TYPE_LIST = 2;
    /**
     * Indexed by the PARITION_TYPE_* constants, e.g. PARITION_TYPES[PARITION_TYPE_HASH] is HASH.
     */
    public static final String[] PARITION_TYPES = new String[]{"RANGE", "HASH", "LIST"};
    
    protected String mName = null;
    protected String mMinValue = null;
    protected String mMaxValue = null;
    protected String mTbsName = null;
    protected ArrayList<LobStorage> mLobStorageList = new ArrayList<LobStorage>(0);
     
    public abstract String getParitionBody();
    
    public Partition(String[] partitionProperties)
    {
        mName = partitionProperties[0];
        mMinValue = partitionProperties[1];
        mMaxValue = partitionProperties[2];
        mTbsName = partitionProperties[3];
    }
    
    public String getName()
    {
        return mName;
    }
    
    public void addLobStorage(String[] LobStorageProperties)
    {
        // Position 0 of the array is not read; position 1 is the LOB column and position 2 its
        // tablespace.
        mLobStorageList.add(new LobStorage(LobStorageProperties[1], LobStorageProperties[2]));
    }
    
    public String toDDL()
    {
        StringBuffer DDL = new StringBuffer();
        DDL.append(this.getParitionNameClause());
        DDL.append(this.getParitionBody());
        DDL.append(this.getTbsClause());
        DDL.append(this.getLobStorageClause());
        return DDL.toString();
    }
    
    public String getParitionNameClause()
    {
        return new StringBuilder("PARTITION ").append(mName).toString();
    }
    
    public String getTbsClause()
    {
        // An empty tablespace name leaves the clause out; mTbsName must not be null, or length()
        // throws.
        if(mTbsName.length() < 1)
        {
            return "";
        }
        return new StringBuilder(" TABLESPACE ").append(mTbsName).toString();
    }
    
    public String getLobStorageClause()
    {
        StringBuffer DDL = new StringBuffer();
        for(LobStorage lobStorage : mLobStorageList)
        {
            // Each LOB clause starts after DDL_NEW_LINE and two DDL_TAB indents.
            DDL.append(IDDLConstant.DDL_NEW_LINE);
            DDL.append(IDDLConstant.DDL_TAB);
            DDL.append(IDDLConstant.DDL_TAB);
            DDL.append(lobStorage.toDDL());
        }
        return DDL.toString();
    }
}
