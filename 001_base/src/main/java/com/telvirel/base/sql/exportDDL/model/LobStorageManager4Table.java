/*
 * Builds one LOB storage entry per row of a DataModel, taking the column name from position 0 and
 * the tablespace from position 1, and joins their clauses for table DDL.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;

import java.util.ArrayList;

public class LobStorageManager4Table 
{
    protected ArrayList<LobStorage> mLobStoragList = new ArrayList<LobStorage>(0);

    public LobStorageManager4Table(DataModel dataModel) throws ArekaException
    {
        int rowCount = dataModel.getAllDBRowCount();
        String[] row = new String[2];
        for(int i = 0; i < rowCount; i++)
        {
            row = dataModel.getDBRowAsStringArray(i);
            this.setLobStorage(row[0], row[1]);
        }
    }
    
    protected void setLobStorage(String lobColName, String lobTbsName) throws ArekaException 
    {
        mLobStoragList.add(new LobStorage(lobColName, lobTbsName));
    }
    
    public String toDDL()
    {
        StringBuffer DDL = new StringBuffer();
        // With no LOB columns the result is an empty string; otherwise each clause is followed by
        // DDL_NEW_LINE, so two columns give two lines.
        if(mLobStoragList.size() < 1) 
        {
            return DDL.toString();
        }
        for(LobStorage lob : mLobStoragList)
        {
            DDL.append(lob.toDDL());
            DDL.append(IDDLConstant.DDL_NEW_LINE);
        }
        return DDL.toString();
    }
}
