/*
 * Rebuilds a stored procedure's source text by concatenating the parse fragments stored for it in
 * the catalog, in sequence order, and appending SQL_PROCEDURE_TAIL. A failed fetch or any
 * exception replaces the output with a single error comment line.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.db.IDbConstants;

import java.util.ArrayList;


public class Procedure4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL
{
    public Procedure4ExportDDL_4_3_9_0( ExportDDLMgr aParent,
            String aSessionID, ISession aSession,
            String aSchemaName, String aObjectName )
    {
        super( aParent, aSessionID, aSession, aSchemaName, aObjectName );
    }

    @Override
    protected StringBuffer getDDLBody( )
    {
        StringBuffer    sRetStr = new StringBuffer( );
        boolean         sDataModelResult = false;
        String          sQuery  = null;
        String[]        sBindData = null;
        int             sBindIdx= 0;
        ArrayList<String> sRows   = new ArrayList<String>( );
        int             sColumnCount = 0;

        try
        {
            // The query joins users to procedures on user_id and to the parse table on both
            // user_id and proc_oid, filtered by user name and procedure name. ORDER BY seq_no puts
            // the fragments back in source order.
            sQuery = " SELECT   pp.parse"
                + "  FROM \t system_.sys_users_ u "
                + " \t ,system_.sys_procedures_ p"
                + " \t ,system_.sys_proc_parse_ pp "
                + " WHERE   u.user_name = ? "
                + "  and p.proc_name = ? "
                + "  and u.user_id = p.user_id "
                + "  and u.user_id = pp.user_id "
                + "  and p.proc_oid = pp.proc_oid "
                + " ORDER BY pp.seq_no ASC";

            sBindData = new String[2];
  	        sBindIdx = 0;
            sBindData[sBindIdx++] = this.mSchemaName;
            sBindData[sBindIdx++] = this.mObjName;

            // Each returned row contributes one string to sRows, taken from the single selected
            // column.
            sDataModelResult = 
                this.mSession.getSingleColumnData( this.mSessionId,
                                                   sQuery, sBindData, sRows );
            if( sDataModelResult )
            {
                // Fragments are appended with no separator, so each must carry its own spacing.
                // Empty rows are skipped.
                for( String rec : sRows ) {
                    if( rec.length( ) > 0 ) {
                        sRetStr.append( rec );
                    }
                }
                // The tail is appended even when the query succeeds with zero rows, so an unknown
                // procedure name yields only the tail, not an error.
                sRetStr.append( SQL_PROCEDURE_TAIL );
            }
            else
            {
                // The fragments already collected are passed to getFailCause along with the query
                // text.
                this.mLogger.error( this.getFailCause( sQuery, sRows.toArray(
                        new Object[ sRows.size( ) ] ) ) );
                sRetStr = new StringBuffer( );
                sRetStr.append( "-- [ERROR] Fail to have DDL" );
            }
        } 
        catch( Exception e )
        {
            this.mLogger.error( e.getLocalizedMessage( ) );
            this.mLogger.error( sRetStr );
            sRetStr = new StringBuffer( );
            sRetStr.append( "-- [ERROR] Fail to have DDL" );
        }

        return sRetStr;
    }
    
    @Override
    protected void setDbObjType( )
    {
        // Tags objects built by this class as procedures.
        this.mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Procedure;
    }
}
