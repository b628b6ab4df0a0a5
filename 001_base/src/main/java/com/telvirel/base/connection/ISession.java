/*
 * Declares what a database session offers. Each statement-running call takes a session id string
 * and a statement object, and results reach the caller through a passed-in model, list or return
 * value.
 */
package com.telvirel.base.connection;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.datamodel.UnifiedModel;
import com.telvirel.base.sql.stmt.StmtCommand4AutoCommit;
import com.telvirel.base.sql.stmt.StmtExecuteQuery;
import com.telvirel.base.sql.stmt.StmtExecuteUpdate;

import java.util.ArrayList;

public interface ISession {
    public void executeSelect( String aSessionId, StmtExecuteQuery aStmt, UnifiedModel aModel ) throws ArekaException;
    public void executeQuery( String aSessionId, StmtExecuteQuery aStmt );
    public void executeUpdate( String aSessionId, StmtExecuteUpdate aStmt );
    public String getExplainPlan( String aSessionId, StmtExecuteQuery aStmt ) throws ArekaException;
    public void setAutoCommit( String aSessionId, StmtCommand4AutoCommit aStmt );
    /**
     * Rows go into the caller's list; since no checked exception is declared, the boolean is the
     * only failure signal.
     */
    public boolean getSingleColumnData( String aSessionId, String aSql, String[] aParams, ArrayList<String> aResult );
    public String toString();
    public ISession getClone() throws ArekaException;
    public boolean setDataModel( String aSessionId, String aSql, String[] aParams, DataModel aDataModel ) throws ArekaException;
}
