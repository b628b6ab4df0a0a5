/*
 * Builds the CREATE TABLE statement for this version from metadata result sets that setData picks
 * by the DM_TABLE_ indexes. setData reads the table row twice, once for row and insert limits and
 * once for the tablespace. It then reads the column rows and builds the primary-key, unique-key
 * and foreign-key constraint objects; toDDL needs all of these set first. The statement holds the
 * schema-qualified name, the columns and the constraints, followed by the optional MAXROWS,
 * TABLESPACE and segment clauses.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DBRowList;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.DbMeta_4_3_9_0;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.Iterator;

public class Table_4_3_9_0 extends Table {

    /**
     * Set from the tablespace type; memory tables get no INSERT LIMIT clauses.
     */
    protected boolean mIsMemoryTable = false;
    protected int mInsertLowLimit;
    protected int mInsertHighLimit;
    /**
     * Written to the DDL only when the manager's tablespace option is on.
     */
    protected String mTbsName;

    protected Constraint4UniqueKeyList mUniqueList;
    protected Constraint4ForeignKeyList mFkList;
    protected Constraint4PrimaryKey mPk;
    protected LobStorageManager4Table mLobStorageManager4Table;

    public Table_4_3_9_0(ExportDDLMgr exportDDLMgr, String ownerName,
            String tableName) {
        super(exportDDLMgr, ownerName, tableName);
    }

    @Override
    public void setData(DataModel... dataModels) throws ArekaException {
        setTableBody(dataModels[DM_TABLE_TABLE]);
        // Both setters read row 0 of the same table model, each taking different columns.
        setTableSpace(dataModels[DM_TABLE_TABLE]);
        setTableColumns(dataModels[DM_TABLE_COLUMN]);
        mPk = new Constraint4PrimaryKey(dataModels[DM_TABLE_CONS_PK]);
        mUniqueList = new Constraint4UniqueKeyList(dataModels[DM_TABLE_CONS_UNIQUE]);
        mFkList = new Constraint4ForeignKeyList(dataModels[DM_TABLE_CONS_FK]);
    }

    @Override
    public void setTableBody(DataModel tableTableModel) {
        Object[] row = tableTableModel.getDBRow(0);

        //MAXROW,INSERT_LOW_LIMIT,INSERT_HIGH_LIMIT
        mMaxRows       = Integer.valueOf(row[DbMeta_4_3_9_0.TABLE_IDX_MAXROW].toString());
        // The values must be integer text; Integer.valueOf throws NumberFormatException otherwise.
        mInsertLowLimit = Integer.valueOf(row[DbMeta_4_3_9_0.TABLE_IDX_INSERT_LOW_LIMIT].toString());
        mInsertHighLimit       = Integer.valueOf(row[DbMeta_4_3_9_0.TABLE_IDX_INSERT_HIGH_LIMIT].toString());
    }

    @Override
    protected void setTableSpace(DataModel tableTableModel) 
    { 
        Object[] row = tableTableModel.getDBRow(0);
        //TBS_TYPE,TABLESPACE NAME
        mTbsName = row[DbMeta_4_3_9_0.TABLE_IDX_TABLESPACE_NAME].toString();

        // DbMeta_4_3_9_0.TbsType maps the type code to a memory or disk decision.
        int tbsType = Integer.valueOf(row[DbMeta_4_3_9_0.TABLE_IDX_TABLESPACE_TYPE].toString());
        mIsMemoryTable   = DbMeta_4_3_9_0.TbsType.isMemoryTablespace(tbsType);
    }

    @Override
    protected void setTableColumns(DataModel tableColModel) {
        DBRowList rowList = tableColModel.getAllDBRowAsList();

        //COLUMN_NAME,TYPE,LENGTH,PRECISION,SCALE,DEFAULT,STORE_TYPE,IS_NULL
        String[] fields = new String[DbMeta_4_3_9_0.TC_RS_COUNT];

        // The same fields array is refilled for each row; the column constructor copies its values
        // out and does not keep the array.
        for (Object[] row : rowList.getDBRows())
        {
            for (int i = 0,len = fields.length; i < len; i++) {
                if (row[i]!=null) {
                    fields[i] = row[i].toString();
                } else {
                    // Null values become empty strings, so the constructor's length checks treat
                    // them as absent and leave numeric fields at 0.
                    fields[i] = "";
                }
            }
            // addTableColumn drops a column whose name repeats the previous one, unless the new
            // column is TIMESTAMP, in which case it replaces the previous one.
            addTableColumn(new TableColumn_4_3_9_0(fields));
        }
    }

    @Override
    public String toDDL() {
        StringBuffer sb = new StringBuffer();

        sb.append("CREATE ");
        sb.append("TABLE ");
        //Schema.TableName
        sb.append(IDDLConstant.DDL_NEW_LINE);
        sb.append(IDDLConstant.DDL_TAB);
        // The schema-qualified name goes on its own tab-indented line after CREATE TABLE.
        sb.append(getOwnSchemaObjName());
        sb.append(IDDLConstant.DDL_NEW_LINE);
        sb.append("(");

        sb.append(getColumnClause());
        sb.append(getConstraintClause());

        sb.append(IDDLConstant.DDL_NEW_LINE);
        sb.append(")");
        sb.append(IDDLConstant.DDL_NEW_LINE);
        sb.append(getMaxRowsClause());
        // The tablespace name is always loaded, but it is printed only when the export option asks
        // for it.
        if (this.mExportDDLMgr.getOption4TableSpaceInfo()) {
            sb.append(getTablespaceClause());
        }
        // The segment clause comes last, just before the semicolon, and may be empty.
        sb.append(getSegmentClause());
        sb.append(";");

        return sb.toString();
    }

    protected String getSegmentClause()
    {
        StringBuffer sb = new StringBuffer();
        if (mIsMemoryTable)
        {
            return sb.toString();
        }
        // A limit equal to the version default is left out, so only changed limits are written;
        // when both equal their defaults the result is empty.
        if (mInsertLowLimit != DbMeta_4_3_9_0.DEFAULT_TABLE_INSERT_LOW_LIMIT) {
            sb.append("INSERT LOW LIMIT ");
            sb.append(mInsertLowLimit);
            sb.append(IDDLConstant.DDL_NEW_LINE);
        }
        if (mInsertHighLimit != DbMeta_4_3_9_0.DEFAULT_TABLE_INSERT_HIGH_LIMIT) {
            sb.append("INSERT HIGH LIMIT ");
            sb.append(mInsertHighLimit);
            sb.append(IDDLConstant.DDL_NEW_LINE);
        }
        return sb.toString();
    }

    protected String getTablespaceClause() {
        StringBuffer sb = new StringBuffer();
        sb.append("TABLESPACE ");
        sb.append(mTbsName);
        sb.append(IDDLConstant.DDL_NEW_LINE);
        return sb.toString();
    }

    protected String getConstraintClause() {
        StringBuffer sb = new StringBuffer();
        sb.append(IDDLConstant.DDL_NEW_LINE);
        sb.append(IDDLConstant.DDL_TAB);
        // Written as an SQL line comment inside the parentheses, so it does not change the
        // statement.
        sb.append("-- Constratint(s)");
        sb.append(IDDLConstant.DDL_NEW_LINE);
        // The primary key comes first, then unique keys, then foreign keys.
        sb.append(mPk.toDDL());
        sb.append(mUniqueList.toDDL());
        sb.append(mFkList.toDDL());
        return sb.toString();
    }

    protected String getColumnClause() {
        StringBuffer sb = new StringBuffer();
        Iterator<TableColumn> iter = mColumnList.iterator();
        sb.append(IDDLConstant.DDL_NEW_LINE);
        sb.append(IDDLConstant.DDL_TAB);
        sb.append("-- Column(s)");
        sb.append(IDDLConstant.DDL_NEW_LINE);
        while(iter.hasNext())
        {
            TableColumn column = iter.next();
            sb.append(IDDLConstant.DDL_TAB);
            sb.append(column.toDDL());
            // A comma follows every column except the last, before its line break.
            if(iter.hasNext())
            {
                sb.append(',');
            }
            sb.append(IDDLConstant.DDL_NEW_LINE);
        }
        return sb.toString();
    }

    protected String getMaxRowsClause()
    {
        StringBuffer sb = new StringBuffer();
        // Zero or a negative value leaves out the clause; 1000 gives "MAXROWS 1000" followed by a
        // new line.
        if (mMaxRows > 0)
        {
            sb.append("MAXROWS ");
            sb.append(mMaxRows);
            sb.append(IDDLConstant.DDL_NEW_LINE);
        }
        return sb.toString();

    }

}
