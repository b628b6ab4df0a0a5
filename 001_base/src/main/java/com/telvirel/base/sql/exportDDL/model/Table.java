package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;

/**
 * Base for table DDL. The models passed to setData are indexed by the DM_TABLE_* constants.
 */
public abstract class Table extends BaseModel4DDL {

    protected int mMaxRows;

    protected ArrayList<TableColumn>    mColumnList     = new ArrayList<TableColumn>(0);
    protected ArrayList<Tablespace>     mTablespaceList = new ArrayList<Tablespace>(0);

    protected static final int DM_TABLE_TABLE        = 0;
    protected static final int DM_TABLE_COLUMN       = 1;
    protected static final int DM_TABLE_CONS_PK      = 2;
    protected static final int DM_TABLE_CONS_UNIQUE  = 3;
    protected static final int DM_TABLE_CONS_FK      = 4;
    protected static final int DM_TABLE_LOB_STORAGE  = 5;

    protected abstract void setTableBody(DataModel tableTableModel);
    protected abstract void setTableSpace(DataModel tableTableModel);
    protected abstract void setTableColumns(DataModel tableColModel);

    public Table(ExportDDLMgr exportDDLMgr, String ownerName, String tableName) {
        super(exportDDLMgr, ownerName, tableName);
    }

    /**
     * Adds a TableColumn.
     * If it has the same name as the last added column, a TIMESTAMP column
     * replaces the last one and any other column is ignored.
     */
    protected void addTableColumn(TableColumn column) {
        
        // Only the last added column is compared. Duplicates are caught only when same-named rows
        // are adjacent, and names match case-insensitively.
        int size = mColumnList.size();
        
        if (size > 0) {
            // same name as the previous column
            if (mColumnList.get(size-1).hasSameName(column.mName)) {
                // A TIMESTAMP duplicate takes the earlier column's position, so column order is
                // kept.
                if (column.mDataType == DataType.TIMESTAMP) {
                    mColumnList.remove(size-1);
                    mColumnList.add(size-1, column);
                } else {
                    if (mLogger.isDebugEnabled()) {
                        String log = "Duplicate column: " + column.toDDL()
                                   + " will be ignored.";
                        mLogger.debug(log);
                    }
                    /* otherwise the column is ignored */
                } 
                
                // in any case return;
                return;
            }
 
        }
        mColumnList.add(column);
    }    
}
