/*
 * Holds one local-to-remote table pair of a replication, plus an optional row condition, and
 * renders it as a FROM ... TO ... line.
 */
package com.telvirel.base.sql.exportDDL.model;

public class ReplicationTableSet {

    protected String    mLocalSchema;
    protected String    mLocalTable;
    protected String    mRemoteSchema;
    protected String    mRemoteTable;
    /**
     * Must not be null, because toDDL trims it; a blank value means no WHERE part.
     */
    protected String    mCondition;

    public ReplicationTableSet(String aLocalSchema, String aLocalTable,
            String aRemoteSchema, String aRemoteTable, String aCondition) {
        this.mLocalSchema  = aLocalSchema;
        this.mLocalTable   = aLocalTable;
        this.mRemoteSchema = aRemoteSchema;
        this.mRemoteTable  = aRemoteTable;
        this.mCondition    = aCondition;
    }

    public String toDDL()
    {
        StringBuffer sb = new StringBuffer();

            sb.append("FROM ");
            sb.append(mLocalSchema);
            sb.append('.');
            sb.append(mLocalTable);
            sb.append(" TO ");
            sb.append(mRemoteSchema);
            sb.append('.');
            sb.append(mRemoteTable);
    
            // A condition of only spaces counts as none; otherwise it goes on a new line, e.g.
            // "FROM A.T1 TO B.T1\nWHERE C1 > 0".
            if (mCondition.trim().length() > 0)
            {
                sb.append(IDDLConstant.DDL_NEW_LINE);
                sb.append("WHERE ");
                sb.append(mCondition);
            }
        return sb.toString();
    }

    @Override
    public String toString() {
        // The replication setter's debug log uses this to print the same text as the DDL.
        return this.toDDL();
    }
    
}
