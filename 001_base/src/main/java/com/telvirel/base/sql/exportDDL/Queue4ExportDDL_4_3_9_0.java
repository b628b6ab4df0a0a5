/*
 * Writes a CREATE QUEUE statement from the first row of a catalog query. The statement is built
 * from the queue's name, a size clause, and a MAXROWS clause that is emitted only for values in
 * range. getQuery and getSizeClause are protected hooks, so a subclass can change the catalog
 * query and how column 1 is read while keeping the statement layout and the MAXROWS handling.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;

public class Queue4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL
{
    /**
     * getMaxRowClause emits MAXROWS only when the stored value lies in this inclusive range, 1 to
     * 4294967295.
     */
    public static final long   QUEUE_MAX_ROW_MIN = 1L;
    public static final long   QUEUE_MAX_ROW_MAX = 4294967295L;
    
    /**
     * Positions of the columns in each row returned by getQuery. Changing the query's select list
     * means changing these indexes.
     */
    public static final int COL_IDX_PRECISION     = 0;
    public static final int COL_IDX_IS_VARING     = 1;
    public static final int COL_IDX_IN_ROW_SIZE   = 2;
    public static final int COL_IDX_MAXROW        = 3;

    public Queue4ExportDDL_4_3_9_0( ExportDDLMgr aParent,
            String aSessionID, ISession aSession,
            String aSchemaName, String aObjectName )
    {
        super( aParent, aSessionID, aSession, aSchemaName, aObjectName );
    }
    @Override
    protected StringBuffer getDDLBody( )
    {
        StringBuffer    sRetStr   = new StringBuffer( );
        String          sQuery    = null;
        int             sCurIdx   = 0;
        int             sBindIdx  = 0;
        Object[]        sRowData  = null;
        
        try
        {
            sCurIdx   = 0;
            sBindIdx  = 0;
            
            this.mDataModel = new DataModel( );
            sQuery = this.getQuery( );
            String[] sBindData = new String[2];
	        sCurIdx   = 0;
            sBindData[sCurIdx++] = this.mSchemaName;
            sBindData[sCurIdx++] = this.mObjName;
            boolean sDataModelResult = this.mSession.setDataModel(
            		this.mSessionId, sQuery, sBindData, this.mDataModel );
            // Only the first row is used. A zero-length row falls into the error branch together
            // with a failed query.
            sRowData = this.mDataModel.getDBRow( 0 );
            
            if( sDataModelResult && sRowData.length > 0 )
            {
                sRetStr.append( "CREATE QUEUE " );
                sRetStr.append( DDL_NEW_LINE );
                sRetStr.append( DDL_TAB );
                sRetStr.append( this.getSchemaObjName( ) );
                // Both clause helpers start their own output with DDL_NEW_LINE or omit it, so no
                // separator is appended here.
                sRetStr.append( this.getSizeClause( sRowData ) );                
                sRetStr.append( this.getMaxRowClause( sRowData ) );
                sRetStr.append( ";" );
            }
            else
            {
                this.mLogger.error( this.getFailCause( sQuery, sRowData ) );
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
    
    /**
     * Builds "( precision FIXED )" when column 1 equals "F" in any case, and "( precision VARIABLE
     * IN ROW size )" for every other value. Example: precision "40", flag "T", in-row "60" gives a
     * new line, then "( 40 VARIABLE  IN ROW 60 )".
     */
    protected StringBuffer getSizeClause( Object[] aRowData ) throws Exception
    {
        StringBuffer sRetStr  = new StringBuffer( DDL_NEW_LINE );
        
        sRetStr.append( "( " );
        // The value is parsed through Integer.valueOf. A non-numeric value throws
        // NumberFormatException, which getDDLBody turns into the error marker.
        sRetStr.append( Integer.valueOf( aRowData[ COL_IDX_PRECISION ].toString( ) ).intValue( ) );
        
        if( aRowData[ COL_IDX_IS_VARING ].toString( ).equalsIgnoreCase( "F" ) )
        {
            sRetStr.append( " FIXED" );
        }
        else
        {
            sRetStr.append( " VARIABLE " );
            sRetStr.append( " IN ROW " );
            sRetStr.append( Integer.valueOf( aRowData[ COL_IDX_IN_ROW_SIZE ].toString( ) ).intValue( ) );
        }
        sRetStr.append( " )" );
        
        return sRetStr;
    }
    
    /**
     * Example: a stored 1000 gives a new line plus " MAXROWS 1000", while 0, or anything above
     * 4294967295, gives an empty buffer and the clause is dropped. The value is parsed as a long,
     * so the full range fits.
     */
    protected StringBuffer getMaxRowClause( Object[] aRowData ) throws Exception
    {
        StringBuffer sRetStr  = new StringBuffer( );        
        long         sMaxRow  = 0;
        
        sMaxRow = Long.valueOf( aRowData[ COL_IDX_MAXROW ].toString( ) ).longValue( );
        if ( sMaxRow >= QUEUE_MAX_ROW_MIN && sMaxRow <= QUEUE_MAX_ROW_MAX )
        {
            sRetStr.append( DDL_NEW_LINE );
            sRetStr.append( " MAXROWS " );
            sRetStr.append( sMaxRow );
        }
        
        return sRetStr;
    }
    
    /**
     * Hook for the catalog query. The columns it returns must line up with the COL_IDX_*
     * positions.
     */
    protected String getQuery( )
    {
        return DbMeta_4_3_9_0.getQueueQuery( );
    }

    @Override
    protected void setDbObjType( )
    {
        this.mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Queue;
    }
}
