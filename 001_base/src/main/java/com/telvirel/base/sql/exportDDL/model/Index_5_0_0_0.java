package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.DbMeta_5_0_0_0;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.Assert;

public class Index_5_0_0_0 extends Index_4_3_9_0
{
    /**
     * Hides the parent's mTbs. setData here fills only this field, which is why isMemoryIndex and
     * getIndexSegmentAttributeClause are overridden to read it.
     */
    protected DbMeta_5_0_0_0.TbsType mTbs;
    /**
     * Derived in setData; it decides whether the logging, transaction and storage clauses write
     * anything.
     */
    protected boolean mIsDiskBtree;
    /**
     * Set by setPartitionList; when true, toDDL writes LOCALUNIQUE instead of UNIQUE.
     */
    protected boolean mIsLocalUnique;
    protected boolean mIsPartitioned = false;
    /**
     * Holds one entry per row passed to setPartitionList, written out in that order; a second call
     * appends its rows after the first.
     */
    protected ArrayList<IndexPartition> mIndexPartitionList = new ArrayList<IndexPartition>();
    /**
     * mIsLogging, mIsForce and the four extent strings come from setDiskBtree; the extents stay
     * null until it runs.
     */
    protected boolean mIsLogging;
    protected boolean mIsForce;
    protected String mInitExtent;
    protected String mNextExtent;
    protected String mMinExtent;
    protected String mMaxExtent;

    public Index_5_0_0_0(ExportDDLMgr mgr, String ownerSchemaName, String indexName)
    {
        super(mgr, ownerSchemaName, indexName);
    }
    
    public void setPartitionList(DataModel dataModel) throws ArekaException
    {
        try
        {
            // The local-unique flag comes from the first row only; every row, the first included,
            // then adds one index partition.
            mIsLocalUnique = BaseModel4DDL.getBooleanByTF(dataModel.getDBRowAsStringArray(0)[DbMeta_5_0_0_0.INDEX_PART_LIST_IS_LOCAL_UNIQUE]);
            int listCount = dataModel.getAllDBRowCount();
            for(int i = 0; i < listCount; i++)
            {
                String[] row = dataModel.getDBRowAsStringArray(i);
                mIndexPartitionList.add(new IndexPartition(row[DbMeta_5_0_0_0.INDEX_PART_LIST_INDEX_PARTITION_NAME],
                        row[DbMeta_5_0_0_0.INDEX_PART_LIST_TABLE_PARTITION_NAME], row[DbMeta_5_0_0_0.INDEX_PART_LIST_TABLESPACE_NAME]));
            }
        }
        catch(Exception e)
        {
            // Any exception raised while reading the rows is rethrown as ArekaException carrying
            // only its localized message.
            throw new ArekaException("Excepttion during Index Partition List: " + e.getLocalizedMessage());
        }
    }
    
    public boolean isDiskBtree()
    {
        return mIsDiskBtree;
    }
    
    public void setDiskBtree(DataModel dataModel) throws ArekaException
    {
        try
        {
            // Only the first row is read; each value sits at its DbMeta_5_0_0_0 column index.
            String[] row = dataModel.getDBRowAsStringArray(0);
            mIsLogging = BaseModel4DDL.getBooleanByTF(row[DbMeta_5_0_0_0.INDEX_DISK_BTREE_IDX_IS_LOGGING]);
            mIsForce = BaseModel4DDL.getBooleanByTF(row[DbMeta_5_0_0_0.INDEX_DISK_BTREE_IDX_IS_FORCE]);
            mInitExtent = row[DbMeta_5_0_0_0.INDEX_DISK_BTREE_IDX_INITEXTENTS];
            mNextExtent = row[DbMeta_5_0_0_0.INDEX_DISK_BTREE_IDX_NEXTEXTENTS];
            mMinExtent = row[DbMeta_5_0_0_0.INDEX_DISK_BTREE_IDX_MINEXTENTS];
            mMaxExtent = row[DbMeta_5_0_0_0.INDEX_DISK_BTREE_IDX_MAXTEXTENTS];
        }
        catch(Exception e)
        {
            throw new ArekaException("Excepttion during setDiskBtree: " + e.getLocalizedMessage());
        }
    }
    
    @Override
    public void setData(DataModel... dataModels) throws ArekaException
    {
        DataModel dataModel = dataModels[0];
        Assert.isNotNull(dataModel);
        Object[] row = dataModel.getDBRow(0);
        int colCount = row.length;
        int tbsType = -1;
        String tbsName = "";
        Assert.isTrue(colCount == DbMeta_5_0_0_0.INDEX_RS_COUNT, "Index properties count mismatch!");
        
        for(int i = 0; i < colCount; i++)
        {
            String column = (String)row[i];
            switch(i)
            {
                case DbMeta_5_0_0_0.INDEX_INDEX_TYPE: this.setIndexType(column); 
                    break;
                case DbMeta_5_0_0_0.INDEX_IS_UNIQUE: this.setIsUnique(column); 
                    break;
                case DbMeta_5_0_0_0.INDEX_IS_PERS: this.setIsPers(column);
                    break;
                case DbMeta_5_0_0_0.INDEX_IS_RANGE: this.setIsRange(column);
                    break;
                case DbMeta_5_0_0_0.INDEX_TABLE_SCHEMA: this.mTableSchemaName = column;
                    break;
                case DbMeta_5_0_0_0.INDEX_TABLE_NAME: this.mTableObjName = column;
                    break;
                case DbMeta_5_0_0_0.INDEX_TBS_TYPE: tbsType = Integer.valueOf(column);
                    break;
                case DbMeta_5_0_0_0.INDEX_TBS_NAME: tbsName = column;
                    break;
                case DbMeta_5_0_0_0.INDEX_IS_PARTITIONED: this.setIsPartitioned(column);
                    break;
                case DbMeta_5_0_0_0.INDEX_IDX_CONS_TYPE:  mIndexConstraintType= column;
                    break;
                default: Assert.isTrue(false, "Unknown Index property found");
            }
        }
        mTbs = DbMeta_5_0_0_0.TbsType.getTbsByType(tbsType);
        mTbs.setName(tbsName);
        // Example: a B-tree index in a non-memory tablespace gets true; the same index in a memory
        // tablespace, or any other index type, gets false.
        mIsDiskBtree = (mTbs.isMemoryTablespace() == false && this.mIndexType == DbMeta_5_0_0_0.INDEX_TYPE_BTREE) ? true : false; 
    }
    
    public boolean isPartitioned()
    {
        return mIsPartitioned;
    }
    
    @Override
    public String toDDL()
    {
        StringBuffer DDL = new StringBuffer();
        
        if(this.isSysIndex() == true)
        {
            DDL.append("-- [INFO] Constraint related index should be created through Table DDL.");
        }
        else
        {
            DDL.append("CREATE ");
            // LOCALUNIQUE takes precedence, so an index flagged both ways gets LOCALUNIQUE only.
            if(mIsLocalUnique == true) DDL.append("LOCALUNIQUE ");
            else if(mIsUnique == true) DDL.append("UNIQUE ");
            DDL.append("INDEX ");
            DDL.append(IDDLConstant.DDL_NEW_LINE);
            DDL.append(IDDLConstant.DDL_TAB);
            DDL.append(this.getOwnSchemaObjName());
            DDL.append(IDDLConstant.DDL_NEW_LINE);
            DDL.append("ON");
            DDL.append(IDDLConstant.DDL_NEW_LINE);
            DDL.append(IDDLConstant.DDL_TAB);
            DDL.append(this.getSchemaObjName(mTableSchemaName, mTableObjName));
            DDL.append(IDDLConstant.DDL_NEW_LINE);
            DDL.append(this.getIndexColumnClause());
            // The partition clause goes between the column list and the domain, persistent and
            // segment clauses.
            DDL.append(this.getIndexPartitioningClause());
            DDL.append(this.getDomainIndexClause());
            DDL.append(this.getSetPersistentClause());
            DDL.append(this.getIndexSegmentAttributeClause());
            DDL.append(";");
        }
        return DDL.toString();
    }
    
    protected void setIsPartitioned(String col)
    {
        try
        {
            mIsPartitioned = BaseModel4DDL.getBooleanByTF(col);
        }
        catch(ArekaException e)
        {
            // A value that getBooleanByTF rejects fails this assertion instead of passing on the
            // ArekaException.
            Assert.isTrue(false, "Unknon Index uniqueness found: " + col);
        }
    }
    
    protected StringBuffer getIndexPartitioningClause()
    {
        // No clause for an unpartitioned index or one without columns.
        if(this.mIsPartitioned == false || this.mIndexColList.size() < 1)
        {
            return new StringBuffer();
        }
        StringBuffer DDL = new StringBuffer();
        Iterator<IndexPartition> indexPartitonIter = mIndexPartitionList.iterator();
        
        DDL.append("LOCAL");
        DDL.append(IDDLConstant.DDL_NEW_LINE);
        DDL.append("(");
        DDL.append(IDDLConstant.DDL_NEW_LINE);
        while(indexPartitonIter.hasNext())
        {
            IndexPartition indexParition = indexPartitonIter.next();
            DDL.append(IDDLConstant.DDL_TAB);
            DDL.append("PARTITION ");
            DDL.append(indexParition.getIndexPartitionName());
            DDL.append(" ON ");
            DDL.append(indexParition.getTablePartitionName());
            DDL.append(" TABLESPACE ");
            DDL.append(indexParition.getTablespaceName());
            // The comma is written only when another partition follows, so the last entry has
            // none. Example: P1 on T1 in TS1 and P2 on T2 in TS2 give LOCAL, an opening
            // parenthesis, PARTITION P1 ON T1 TABLESPACE TS1 with a comma, PARTITION P2 ON T2
            // TABLESPACE TS2 without one, and a closing parenthesis, each followed by
            // DDL_NEW_LINE.
            if(indexPartitonIter.hasNext()) DDL.append(',');
            DDL.append(IDDLConstant.DDL_NEW_LINE);
        }
        DDL.append(")");
        DDL.append(IDDLConstant.DDL_NEW_LINE);
        
        return DDL;
    }
    
    @Override
    protected StringBuffer getIndexSegmentAttributeClause()
    {
        StringBuffer DDL = new StringBuffer();
        // A partitioned index carries its tablespaces in the LOCAL clause, so no segment
        // attributes are written at all.
        if(mIsPartitioned == true)
        {
            return DDL;
        }
        DDL.append("TABLESPACE ");
        DDL.append(mTbs.getName());
        DDL.append(IDDLConstant.DDL_NEW_LINE);
        // Logging, then transaction, then storage settings follow the tablespace name in this
        // fixed order.
        DDL.append(this.getLoggingClause());
        DDL.append(this.getTransClause());
        DDL.append(this.getStorageClause());
        return DDL;
    }
    
    protected StringBuffer getTransClause()
    {
        // Empty at this level; Index_5_3_1_0 overrides it to write INITRANS and MAXTRANS.
        return new StringBuffer();
    }
    
    protected StringBuffer getLoggingClause()
    {
        StringBuffer DDL = new StringBuffer();
        if(this.isDiskBtree() == false)
        {
            return DDL;
        }
        // Only NOLOGGING is ever written, never a LOGGING keyword. If setDiskBtree was never
        // called, mIsLogging is false, so a disk B-tree gets NOLOGGING NOFORCE.
        if(mIsLogging == true)
        {
            return DDL;
        }
        DDL.append(IDDLConstant.DDL_TAB);
        DDL.append("NOLOGGING");
        if(mIsForce == true)
        {
            DDL.append(" FORCE");
        }
        else
        {
            DDL.append(" NOFORCE");
        }
        DDL.append(IDDLConstant.DDL_NEW_LINE);
        
        return DDL;
    }
    
    protected StringBuffer getStorageClause()
    {
        StringBuffer DDL = new StringBuffer();
        StringBuffer storageDDL = new StringBuffer();
        if(this.isDiskBtree() == false)
        {
            return DDL;
        }
        // Each call receives the stored value, a default and the keyword. The STORAGE wrapper is
        // added only when at least one of the four calls yields text.
        storageDDL.append(BaseModel4DDL.getKeyValueUnitClause(mInitExtent, DbMeta_5_0_0_0.DEFAULT_INDEX_INIT_EXTENTS, "INITEXTENTS"));
        storageDDL.append(BaseModel4DDL.getKeyValueUnitClause(mNextExtent, DbMeta_5_0_0_0.DEFAULT_INDEX_NEXT_EXTENTS, "NEXTEXTENTS"));
        storageDDL.append(BaseModel4DDL.getKeyValueUnitClause(mMinExtent, DbMeta_5_0_0_0.DEFAULT_INDEX_MIN_EXTENTS, "MINEXTENTS"));
        storageDDL.append(BaseModel4DDL.getKeyValueUnitClause(mMaxExtent, DbMeta_5_0_0_0.DEFAULT_INDEX_MAX_EXTENTS, "MAXEXTENTS"));
        if(storageDDL.length() > 0)
        {
            DDL.append("STORAGE");
            DDL.append(IDDLConstant.DDL_NEW_LINE);
            DDL.append('(');
            DDL.append(IDDLConstant.DDL_NEW_LINE);
            DDL.append(storageDDL);
            DDL.append(')');
            DDL.append(IDDLConstant.DDL_NEW_LINE);
        }
        return DDL;
    }
    
    @Override
    public boolean isMemoryIndex()
    {
        return mTbs.isMemoryTablespace();
    }
}
