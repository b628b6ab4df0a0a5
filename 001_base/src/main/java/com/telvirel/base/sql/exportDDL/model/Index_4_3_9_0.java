/*
 * Turns one row of index metadata into a CREATE INDEX statement. setData reads the first row of
 * the first DataModel column by column. It stores each value through the base class setters or
 * fields, then resolves the tablespace from its type code and name. toDDL then builds the
 * statement from the base class column and domain clauses plus the persistent and tablespace
 * clauses defined here, so setData must run before toDDL.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.DbMeta_4_3_9_0;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import org.eclipse.core.runtime.Assert;

public class Index_4_3_9_0 extends Index 
{
    /**
     * Tablespace resolved by setData from the type code and name columns; isMemoryIndex and the
     * TABLESPACE clause read it, so it is null until setData has run.
     */
    protected DbMeta_4_3_9_0.TbsType mTbs;

    public Index_4_3_9_0(ExportDDLMgr mgr, String ownerSchemaName, String indexName)
    {
        super(mgr, ownerSchemaName, indexName);
    }
    
    @Override
    public void setData(DataModel... dataModels) throws ArekaException
    {
        // Only the first DataModel and its first row are read; any further arguments or rows are
        // ignored. The assertion below rejects a row whose width differs from INDEX_RS_COUNT.
        DataModel dataModel = dataModels[0];
        Assert.isNotNull(dataModel);
        Object[] row = dataModel.getDBRow(0);
        int colCount = row.length;
        int tbsType = -1;
        String tbsName = "";
        Assert.isTrue(colCount == DbMeta_4_3_9_0.INDEX_RS_COUNT, "Index properties count mismatch!");
        
        for(int i = 0; i < colCount; i++)
        {
            // Every column is cast to String, so a non-String value in the row fails here with a
            // ClassCastException.
            String column = (String)row[i];
            switch(i)
            {
                case DbMeta_4_3_9_0.INDEX_IDX_INDEX_TYPE: this.setIndexType(column); 
                    break;
                case DbMeta_4_3_9_0.INDEX_IDX_IS_UNIQUE: this.setIsUnique(column); 
                    break;
                case DbMeta_4_3_9_0.INDEX_IDX_IS_RANGE: this.setIsRange(column);
                    break;
                case DbMeta_4_3_9_0.INDEX_IDX_IS_PERS: this.setIsPers(column);
                    break;
                case DbMeta_4_3_9_0.INDEX_IDX_TABLE_SCHEMA: mTableSchemaName = column;
                    break;
                case DbMeta_4_3_9_0.INDEX_IDX_TABLE_NAME: mTableObjName = column;
                    break;
                // A non-numeric type value makes Integer.valueOf throw NumberFormatException.
                case DbMeta_4_3_9_0.INDEX_IDX_TBS_TYPE: tbsType = Integer.valueOf(column);
                    break;
                case DbMeta_4_3_9_0.INDEX_IDX_TBS_NAME: tbsName = column;
                    break;
                case DbMeta_4_3_9_0.INDEX_IDX_CONS_TYPE: mIndexConstraintType = column;
                    break;
                default: Assert.isTrue(false, "Unknown Index property found");
            }
        }
        // Resolved after the loop because the type and the name arrive in separate columns and
        // both are needed.
        mTbs = DbMeta_4_3_9_0.TbsType.getTbsByType(tbsType);
        mTbs.setName(tbsName);
    }
    
    @Override
    public String toDDL()
    {
        StringBuffer DDL = new StringBuffer();
        // Constraint-backed indexes produce only an informational SQL comment, since the table DDL
        // creates them.
        if(this.isSysIndex() == true)
        {
            DDL.append("-- [INFO] Constraint related index should be created through Table DDL.");
        }
        else
        {
            // Example: a unique index yields CREATE UNIQUE INDEX, then the owner-qualified index
            // name, ON and the qualified table name, each set apart by DDL_NEW_LINE, followed by
            // the column, domain, persistent and tablespace clauses and a closing semicolon.
            DDL.append("CREATE ");
            if(mIsUnique == true) DDL.append("UNIQUE ");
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
            DDL.append(this.getDomainIndexClause());
            DDL.append(this.getSetPersistentClause());
            DDL.append(this.getIndexSegmentAttributeClause());
            DDL.append(";");
        }
        return DDL.toString();
    }
    
    protected StringBuffer getSetPersistentClause()
    {
        StringBuffer DDL = new StringBuffer();
        // isMemoryIndex() is overridden by subclasses that keep their own tablespace field
        if(mIsPersistent == true && this.isMemoryIndex() == true) 
        {
            DDL.append("SET PERSISTENT = ON");
            DDL.append(IDDLConstant.DDL_NEW_LINE);
        }
        return DDL;
    }
    
    protected StringBuffer getIndexSegmentAttributeClause()
    {
        StringBuffer DDL = new StringBuffer();
        // Always written, using the tablespace name stored by setData.
        DDL.append("TABLESPACE ");
        DDL.append(mTbs.getName());
        DDL.append(IDDLConstant.DDL_NEW_LINE);
        return DDL;
    }
    
    @Override
    public boolean isMemoryIndex()
    {
        return mTbs.isMemoryTablespace();
    }
}
