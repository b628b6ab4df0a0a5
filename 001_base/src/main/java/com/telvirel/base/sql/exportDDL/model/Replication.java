/*
 * Abstract base for replication DDL. setData resets the host and table-set lists, then passes
 * three data models, in the order fixed by the DATA_MODEL_ constants, to version-specific setters.
 * toDDL joins the subclass header, the WITH host clause and the FROM/TO table clauses, and ends
 * with a semicolon. The lists are created only in setData, so setData must run before toDDL.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Replication extends BaseModel4DDL {

    protected String mMode = "";
    protected String mConflictResolution="";
    protected String mExtraOption="";

    /**
     * Each entry is a host string already formatted by getHostInfo.
     */
    protected ArrayList<String> mRemoteList;
    protected ArrayList<ReplicationTableSet> mTableSetList;

    // order of the data models passed to setData
    protected static final int DATA_MODEL_REPL_BODY     = 0;
    protected static final int DATA_MODEL_REPL_HOST     = 1;
    protected static final int DATA_MODEL_TABLE_SET     = 2;

    protected abstract void setReplProperty(DataModel replPropModel);
    protected abstract void setReplHost(DataModel replHostModel);
    protected abstract void setReplTableSet(DataModel replTableModel);
    protected abstract StringBuffer getReplDDL();

    public Replication(ExportDDLMgr exportDDLMgr, String replName) {
        super(exportDDLMgr, replName);
    }

    @Override
    public void setData(DataModel... dataModels) throws ArekaException {

        // New lists on each call, so a second setData replaces the earlier data instead of adding
        // to it.
        mRemoteList   = new ArrayList<String>(0);
        mTableSetList = new ArrayList<ReplicationTableSet>(0);

        setReplProperty(dataModels[DATA_MODEL_REPL_BODY]);
        setReplHost(dataModels[DATA_MODEL_REPL_HOST]);
        setReplTableSet(dataModels[DATA_MODEL_TABLE_SET]);
    }

    @Override
    public String toDDL() {
        StringBuffer ddl = new StringBuffer();

        ddl.append(getReplDDL());
        ddl.append(getHostClause());
        ddl.append(getTableClause());
        ddl.append(";");

        return ddl.toString();
    }

    /*
      WITH
        '::1',40001
     */
    protected StringBuffer getHostClause()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("WITH ");
        sb.append(IDDLConstant.DDL_NEW_LINE);
        sb.append(IDDLConstant.DDL_TAB);

        Iterator<String> iter = mRemoteList.iterator();

        // Hosts are separated by a single space, and a space also follows the last one, e.g.
        // "'h1',1 'h2',2 ".
        while(iter.hasNext())
        {
            sb.append(iter.next());
            sb.append(' ');
        }
        sb.append(IDDLConstant.DDL_NEW_LINE);

        return sb;
    }

    /*
     * FROM A.SIMPLE1 TO A.SIMPLE1,
     * FROM B.SIMPLE1 TO B.SIMPLE1
     */
    protected StringBuffer getTableClause() {
        StringBuffer sb = new StringBuffer();
        Iterator<ReplicationTableSet> iter = mTableSetList.iterator();
        while(iter.hasNext())
        {
            ReplicationTableSet ts = iter.next();
            sb.append(ts.toDDL());

            // The comma goes only between sets, before that set's line break.
            if (iter.hasNext())
            {
                sb.append(',');
            }
            sb.append(IDDLConstant.DDL_NEW_LINE);
        }
        return sb;
    }

    protected String getHostInfo(Object[] row)
    {
        // Column 0 is quoted and column 1 is written as is, so row {"h1", 20300} gives
        // "'h1',20300".
        StringBuffer sb = new StringBuffer();
        sb.append('\'');
        sb.append(row[0].toString());
        sb.append("',");
        sb.append(row[1].toString());
        return sb.toString();
    }

}
