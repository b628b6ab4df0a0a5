/*
 * Fills the replication model from three metadata result sets and writes the CREATE ...
 * REPLICATION header. The property set supplies mode, conflict resolution and extra options from
 * its first row. Each host row becomes a quoted host string, and each table-set row becomes a
 * ReplicationTableSet. The base class calls these setters from setData in a fixed order, and toDDL
 * starts with getReplDDL.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.datamodel.DBRowList;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

public class Replication_4_3_9_0 extends Replication {

    public Replication_4_3_9_0(ExportDDLMgr exportDDLMgr, String replName) {
        super(exportDDLMgr, replName);
    }

    //Properties
    @Override
    public void setReplProperty(DataModel replPropModel) {
        // Only the first row is read; columns 0 to 2 must be present and non-null.
        Object[] row = replPropModel.getDBRow(0);
        mMode               = row[0].toString();
        mConflictResolution = row[1].toString();
        mExtraOption        = row[2].toString();
    }

    //Replication Host(s)
    @Override
    public void setReplHost(DataModel replHostModel) {
        DBRowList rowList = replHostModel.getAllDBRowAsList();
        int nrow = rowList.getDBRowCount();
        String hostInfo = null;

        for (int i = 0; i < nrow; i++)
        {
            Object[] row = rowList.getDBRow(i);
            hostInfo = getHostInfo(row);
            // The check avoids building the message when debug logging is off.
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Replication Host: " + hostInfo);
            }
            mRemoteList.add(hostInfo);
            
        }
    }

    // Table Set
    @Override
    public void setReplTableSet(DataModel replTableModel) {
        DBRowList tableSetRows = replTableModel.getAllDBRowAsList();
        int nrow = tableSetRows.getDBRowCount();
        ReplicationTableSet ts;

        for (int i = 0; i < nrow; i++)
        {
            Object[] row = tableSetRows.getDBRow(i);
            // Columns are, in order, local schema, local table, remote schema, remote table and
            // condition; each must be non-null for toString.
            ts = new ReplicationTableSet(row[0].toString(), row[1].toString(),
                    row[2].toString(), row[3].toString(), row[4].toString());
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("Replication Table: " + ts.toString());
            }
            mTableSetList.add(ts);
        }
    }

    @Override
    protected StringBuffer getReplDDL() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE ");

        // An empty mode still leaves the following space, giving "CREATE  REPLICATION R", while
        // mode "M" gives "CREATE M REPLICATION R".
        if (mMode.trim().length() > 0)
        {
            sb.append(mMode);
        }
        sb.append(' ');
        sb.append("REPLICATION ");
        sb.append(mObjName);
        sb.append(IDDLConstant.DDL_NEW_LINE);

        // Conflict resolution and options each get their own tab-indented line, and only when
        // non-blank.
        if (mConflictResolution.trim().length() > 0)
        {
            sb.append(IDDLConstant.DDL_TAB);
            sb.append("AS ");
            sb.append(mConflictResolution);
            sb.append(IDDLConstant.DDL_NEW_LINE);
        }
        if (mExtraOption.trim().length() > 0) {
            sb.append(IDDLConstant.DDL_TAB);
            sb.append("OPTIONS ");
            sb.append(mExtraOption);
            sb.append(IDDLConstant.DDL_NEW_LINE);
        }

        return sb;
    }
    
}
