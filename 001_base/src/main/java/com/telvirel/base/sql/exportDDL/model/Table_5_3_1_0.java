package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.DbMeta_5_3_1_0;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

public class Table_5_3_1_0 extends Table_5_0_0_0 {

    /**
     * Kept as the raw cell text and passed, with the matching default constant, to
     * getKeyValueUnitClause.
     */
    protected String mInitTrans;
    protected String mMaxTrans;
    protected String mInitExtent;
    protected String mNextExtent;
    protected String mMinExtent;
    protected String mMaxExtent;

    public Table_5_3_1_0(ExportDDLMgr aExportDDLMgr, String aOwnerName,
            String aTableName) {
        super(aExportDDLMgr, aOwnerName, aTableName);
    }

    @Override
    public void setTableBody(DataModel aDataModel) {

        // Replaces the parent method entirely rather than calling it, so the shared fields are
        // parsed again here with this version's index constants.
        Object sRow[] = aDataModel.getDBRow(0);

        mMaxRows = Integer.valueOf(sRow[DbMeta_5_3_1_0.TABLE_IDX_MAXROW].toString());
        mInsertLowLimit = Integer.valueOf(sRow[DbMeta_5_3_1_0.TABLE_IDX_INSERT_LOW_LIMIT].toString());
        mInsertHighLimit = Integer.valueOf(sRow[DbMeta_5_3_1_0.TABLE_IDX_INSERT_HIGH_LIMIT].toString());
        mTbsName = sRow[DbMeta_5_3_1_0.TABLE_IDX_TABLESPACE_NAME].toString();
        try {
            mIsPartitioned = BaseModel4DDL.getBooleanByTF(sRow[DbMeta_5_3_1_0.TABLE_IDX_IS_PARTITIONED].toString());
        } catch (ArekaException sE) {
            mLogger.error(sE.getLocalizedMessage());
            mIsPartitioned = false;
        }
        // toString is called on each of these six cells, so each must be non-null in the row.
        mInitTrans = sRow[DbMeta_5_3_1_0.TABLE_IDX_INIT_TRANS].toString();
        mMaxTrans = sRow[DbMeta_5_3_1_0.TABLE_IDX_MAX_TRANS].toString();
        mInitExtent = sRow[DbMeta_5_3_1_0.TABLE_IDX_INIT_EXTENTS].toString();
        mNextExtent = sRow[DbMeta_5_3_1_0.TABLE_IDX_NEXT_EXTENTS].toString();
        mMinExtent = sRow[DbMeta_5_3_1_0.TABLE_IDX_MIN_EXTENTS].toString();
        mMaxExtent = sRow[DbMeta_5_3_1_0.TABLE_IDX_MAX_EXTENTS].toString();
    }

    @Override
    protected String getSegmentClause() {

        /**
          [PCTFREE ...] [PCTUSED ...] [INITRANS ...] [MAXTRANS ...]
*/

        StringBuffer sBuffer = new StringBuffer();

        // Memory tables take no segment attributes, so the clause is empty for them.
        if (mIsMemoryTable) {
            return sBuffer.toString();
        }

        // The low insert limit is written as PCTFREE and the high insert limit as PCTUSED, each
        // paired with its default constant.
        sBuffer.append(getKeyValueUnitClause(mInsertLowLimit, DbMeta_5_3_1_0.DEFAULT_PCT_FREE, "PCTFREE"));

        sBuffer.append(getKeyValueUnitClause(mInsertHighLimit, DbMeta_5_3_1_0.DEFAULT_PCT_USED, "PCTUSED"));

        sBuffer.append(getKeyValueUnitClause(mInitTrans, DbMeta_5_3_1_0.DEFAULT_TABLE_INIT_TRANS, "INITRANS"));
        sBuffer.append(getKeyValueUnitClause(mMaxTrans, DbMeta_5_3_1_0.DEFAULT_TABLE_MAX_TRANS, "MAXTRANS"));
        
        return sBuffer.toString();
    }


    /**
     * Get storage clause.
     *
     * @return clause of storage for table
     */
    protected String getStorageClause() {

        /**
          [STORAGE(INITEXTENTS/NEXTEXTENTS/MINEXTENTS/MAXEXTENTS)]
       */

        StringBuffer sBuffer = new StringBuffer();
        // Extent clauses are collected in a separate buffer so that the STORAGE wrapper is written
        // only when at least one of them produced text.
        StringBuffer sStgBuffer = new StringBuffer();

        if (mIsMemoryTable) {
            return sBuffer.toString();
        }

        sStgBuffer.append(getKeyValueUnitClause(mInitExtent, DbMeta_5_3_1_0.DEFAULT_TABLE_INIT_EXTENTS, "INITEXTENTS"));
        sStgBuffer.append(getKeyValueUnitClause(mNextExtent, DbMeta_5_3_1_0.DEFAULT_TABLE_NEXT_EXTENTS, "NEXTEXTENTS"));
        sStgBuffer.append(getKeyValueUnitClause(mMinExtent, DbMeta_5_3_1_0.DEFAULT_TABLE_MIN_EXTENTS, "MINEXTENTS"));
        sStgBuffer.append(getKeyValueUnitClause(mMaxExtent, DbMeta_5_3_1_0.DEFAULT_TABLE_MAX_EXTENTS, "MAXEXTENTS"));

        // For example, if only INITEXTENTS yields text, the result is STORAGE, a newline, an
        // opening parenthesis, a newline, that one clause and a closing parenthesis with its
        // newline.
        if (sStgBuffer.length() > 0) {
            sBuffer.append("STORAGE");
            sBuffer.append(DDL_NEW_LINE);
            sBuffer.append('(');
            sBuffer.append(DDL_NEW_LINE);
            sBuffer.append(sStgBuffer);
            sBuffer.append(')');
            sBuffer.append(DDL_NEW_LINE);
        }

        return sBuffer.toString();
    }


    @Override
    public String toDDL() {

        StringBuffer sBuffer = new StringBuffer();

        sBuffer.append("CREATE");
        sBuffer.append(" ");
        sBuffer.append("TABLE ");
        sBuffer.append(DDL_NEW_LINE);
        sBuffer.append(DDL_TAB);
        sBuffer.append(getOwnSchemaObjName());
        sBuffer.append(DDL_NEW_LINE);
        sBuffer.append("(");

        // Columns and constraint ... 
        sBuffer.append(getColumnClause());

        // Table Constraint...
        sBuffer.append(getConstraintClause());

        sBuffer.append(DDL_NEW_LINE);
        sBuffer.append(")");
        sBuffer.append(DDL_NEW_LINE);

        if (mPartitionManager4Table != null) {
            sBuffer.append(mPartitionManager4Table.toDDL());
        }

        sBuffer.append(getMaxRowsClause());

        if (mExportDDLMgr.getOption4TableSpaceInfo()) {
            sBuffer.append(getTablespaceClause());
        }

        sBuffer.append(getSegmentClause());
        // Storage follows the segment attributes and comes before the LOB storage clauses.
        sBuffer.append(getStorageClause());

        // LOB COL STG
        sBuffer.append(mLobStorageManager4Table.toDDL());
        sBuffer.append(";");

        return sBuffer.toString();
    }
}
