package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.DbMeta_5_0_0_0;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import org.eclipse.core.runtime.Assert;

public class Index_5_3_1_0 extends Index_5_0_0_0
{
    /**
     * Filled by setDiskBtree and null until then; read only by getTransClause.
     */
    protected String mInitTrans;
    protected String mMaxTrans;
    
    public Index_5_3_1_0(ExportDDLMgr mgr, String ownerSchemaName, String indexName)
    {
        super(mgr, ownerSchemaName, indexName);
    }
    
    @Override
    public void setData(DataModel... dataModels) throws ArekaException
    {
        DataModel dataModel = dataModels[0];
        Assert.isNotNull(dataModel);
        // Same checks as the parent: only the first row of the first DataModel is read, and its
        // width must equal INDEX_RS_COUNT.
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
                case DbMeta_5_0_0_0.INDEX_IDX_CONS_TYPE: mIndexConstraintType = column;
                    break;
                default: Assert.isTrue(false, "Unknown Index property found");
            }
        }
        mTbs = DbMeta_5_0_0_0.TbsType.getTbsByType(tbsType);
        mTbs.setName(tbsName);
        // The disk B-tree flag decides whether getTransClause and the parent's logging and storage
        // clauses write anything.
        mIsDiskBtree = (mTbs.isMemoryTablespace() == false && this.mIndexType == DbMeta_5_0_0_0.INDEX_TYPE_BTREE) ? true : false; 
    }
    
    @Override
    public void setDiskBtree(DataModel dataModel) throws ArekaException
    {
        try
        {
            String[] row = dataModel.getDBRowAsStringArray(0);
            // Positional layout: 0 is the logging flag, 1 the force flag, 2 and 3 the initial and
            // maximum transactions, and 4 to 7 the initial, next, minimum and maximum extents.
            mIsLogging = BaseModel4DDL.getBooleanByTF(row[0]);
            mIsForce = BaseModel4DDL.getBooleanByTF(row[1]);
            mInitTrans = row[2];
            mMaxTrans = row[3];
            mInitExtent = row[4];
            mNextExtent = row[5];
            mMinExtent = row[6];
            mMaxExtent = row[7];
        }
        catch(Exception e)
        {
            // The DataModel is logged at debug level before the failure is rethrown as
            // ArekaException.
            mLogger.debug(dataModel.toString());
            throw new ArekaException("Excepttion during setDiskBtree: " + e.getLocalizedMessage());
        }
    }
    
    @Override
    protected StringBuffer getTransClause()
    {
        StringBuffer DDL = new StringBuffer();
        StringBuffer transDDL = new StringBuffer();
        if(this.isDiskBtree() == false)
        {
            return DDL;
        }
        // Each call receives the stored value, the default literal shown and the keyword; nothing
        // is appended when neither call produces text.
        transDDL.append(BaseModel4DDL.getKeyValueUnitClause(mInitTrans, "2", "INITRANS"));
        transDDL.append(BaseModel4DDL.getKeyValueUnitClause(mMaxTrans, "120", "MAXTRANS"));
        if(transDDL.length() > 0)
        {
            DDL.append(transDDL);
        }
        return DDL;
    }
}
