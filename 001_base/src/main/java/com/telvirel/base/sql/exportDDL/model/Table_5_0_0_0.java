/*
 * Builds the CREATE TABLE statement for one exported table from query results held in DataModel
 * objects, reading each row cell by the index constants of DbMeta_5_0_0_0. Callers first fill the
 * object through setData, setTableBody, setTableSpace and setTableColumns, and call setPartition
 * as well for partitioned tables. toDDL then joins the column, constraint, partition, MAXROWS,
 * optional TABLESPACE, segment and LOB storage clauses in that fixed order. The LOB storage
 * manager is created only in setData, so toDDL depends on setData having run first.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DBRowList;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.DbMeta_5_0_0_0;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

public class Table_5_0_0_0 extends Table_4_3_9_0 {

    /**
     * Parsed from the table row's partition flag; it is false when that cell cannot be read as a
     * true/false value.
     */
    protected boolean mIsPartitioned;

    /**
     * Stays null unless setPartition runs, and toDDL then emits no partition clause.
     */
    protected PartitionManager4Table mPartitionManager4Table;

    public Table_5_0_0_0(ExportDDLMgr aExportDDLMgr,
                   String aOwnerName, String aTableName) {
        super(aExportDDLMgr, aOwnerName, aTableName);
    }

    @Override
    public void setData(DataModel ... aDataModels) throws ArekaException {

        super.setData(aDataModels);

        // Created after super.setData so the parent's fields are already filled. toDDL uses this
        // manager without a null check, so it must exist before any DDL is produced.
        mLobStorageManager4Table = new LobStorageManager4Table(aDataModels[DM_TABLE_LOB_STORAGE]);
    }


    @Override
    public void setTableBody(DataModel aDataModel) {

        // Only the first row of the model is read.
        Object sRow[] = aDataModel.getDBRow(0);

        mMaxRows = Integer.valueOf(sRow[DbMeta_5_0_0_0.TABLE_IDX_MAXROW].toString());
        mInsertLowLimit = Integer.valueOf(sRow[DbMeta_5_0_0_0.TABLE_IDX_INSERT_LOW_LIMIT].toString());
        mInsertHighLimit = Integer.valueOf(sRow[DbMeta_5_0_0_0.TABLE_IDX_INSERT_HIGH_LIMIT].toString());
        mTbsName = sRow[DbMeta_5_0_0_0.TABLE_IDX_TABLESPACE_NAME].toString();
        try {
            // A flag that getBooleanByTF rejects is logged and treated as not partitioned, so the
            // export continues instead of failing.
            mIsPartitioned = BaseModel4DDL.getBooleanByTF(sRow[DbMeta_5_0_0_0.TABLE_IDX_IS_PARTITIONED].toString());
        } catch (ArekaException sE) {
            mLogger.error(sE.getLocalizedMessage());
            mIsPartitioned = false;
        }
    }

    @Override
    protected void setTableSpace(DataModel aDataModel) {

        Object sRow[] = aDataModel.getDBRow(0);

        mTbsName = sRow[DbMeta_5_0_0_0.TABLE_IDX_TABLESPACE_NAME].toString();
        // The numeric tablespace type decides whether the table counts as a memory table;
        // Integer.valueOf throws NumberFormatException if the cell is not an integer.
        mIsMemoryTable = DbMeta_5_0_0_0.TbsType.isMemoryTablespace(Integer.valueOf(sRow[DbMeta_5_0_0_0.TABLE_IDX_TABLESPACE_TYPE].toString()));
    }


    public boolean isPartitioned() {
        return mIsPartitioned;
    }


    @Override
    protected void setTableColumns(DataModel aDataModel) {

        DBRowList sRows = aDataModel.getAllDBRowAsList();

        TableColumn_5_0_0_0 sTableColumn;
        String[] sArr = new String[DbMeta_5_0_0_0.TC_RS_COUNT];
        int i = 0;

        for (Object[] sRow : sRows.getDBRows()) {

            // Only the first TC_RS_COUNT cells of each row are copied, and null cells become empty
            // strings, so the column constructor always receives non-null text.
            for(i=0; i < DbMeta_5_0_0_0.TC_RS_COUNT; i++) {
                if (sRow[i] != null) {
                    sArr[i] = sRow[i].toString();
                } else {
                    sArr[i] = "";
                }
            }

            // ... pass to constructor.
            sTableColumn = new TableColumn_5_0_0_0(sArr);
            addTableColumn(sTableColumn);
        }
    }

    public void setPartition(DataModel aPMDataModel, DataModel aPKCDataModel,
                              DataModel aPIRDataModel, DataModel aLSDataModel) throws ArekaException {

        // The manager is built from the main partition row set; key columns, partition ranges and
        // LOB storage are then loaded into it from their own DataModels.
        mPartitionManager4Table = new PartitionManager4Table(aPMDataModel);
        mPartitionManager4Table.setKeyColumns(aPKCDataModel);
        mPartitionManager4Table.setPartitionList(aPIRDataModel);
        mPartitionManager4Table.setLobStorage(aLSDataModel);
    }

    @Override
    protected String getTablespaceClause() {

        StringBuffer sBuffer = new StringBuffer();

        // Produces a single line such as TABLESPACE USERS, followed by the newline constant.
        sBuffer.append("TABLESPACE ").append(mTbsName).append(DDL_NEW_LINE);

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

        // The tablespace clause is emitted only when the export option for tablespace information
        // is on.
        if (mExportDDLMgr.getOption4TableSpaceInfo()) {
            sBuffer.append(getTablespaceClause());
        }

        sBuffer.append(getSegmentClause());

        // LOB COL STG
        sBuffer.append(mLobStorageManager4Table.toDDL());
        sBuffer.append(";");

        return sBuffer.toString();
    }
}
