/*
 * Holds a LOB column name and its storage tablespace and renders them as a clause, e.g. DOC and
 * TS1 give LOB (DOC) STORE AS (TABLESPACE TS1).
 */
package com.telvirel.base.sql.exportDDL.model;

public class LobStorage 
{
    protected String mColName;
    protected String mTbsName;

    public LobStorage(String lobColName, String lobStoreTbsName) 
    {
        mColName = lobColName;
        mTbsName = lobStoreTbsName;
    }
    
    public String toDDL()
    {
        StringBuffer DDL = new StringBuffer();
        DDL.append("LOB (");
        DDL.append(mColName);
        DDL.append(") STORE AS (TABLESPACE ");
        DDL.append(mTbsName);
        DDL.append(')');
        return DDL.toString();
    }

}
