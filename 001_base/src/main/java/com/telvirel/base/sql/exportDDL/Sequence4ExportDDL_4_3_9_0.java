/*
 * Creates a CREATE SEQUENCE statement from the first row of the sequence catalog query. A row
 * whose table-type column is "W" produces a warning comment instead of DDL. Every other row
 * produces a statement that joins the clause helpers in a fixed order. A failed query, an empty
 * row, or any exception from the helpers yields one error comment line.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;

public class Sequence4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL
{
    public static final String SEQ_NO_MIN_VALUE = "NOMINVALUE";
    public static final String SEQ_NO_MAX_VALUE = "NOMAXVALUE";

    public Sequence4ExportDDL_4_3_9_0( ExportDDLMgr aParent,
            String aSessionID, ISession aSession,
            String aSchemaName, String aObjectName )
    {
        super( aParent, aSessionID, aSession, aSchemaName, aObjectName );
    }
    
    protected StringBuffer getDDLBody( )
    {
        StringBuffer    sRetStr   = new StringBuffer( );
        boolean         sDataModelResult = false;
        String          sQuery  = null;
        String[]		sBindData = null;
        int             sBindIdx= 0;
        Object[]        sRowData  = null;
        
        try
        {
            sBindIdx  = 0;
            sBindData = new String[2];
            
            // The query text is taken from DbMeta_4_3_9_0, and the SEQ_* row positions used below
            // come from the same class, so the two must stay in step.
            this.mDataModel = new DataModel( );
            sQuery          = DbMeta_4_3_9_0.getSequenceQuery( );
            
            sBindData[sBindIdx++] = this.mSchemaName;
            sBindData[sBindIdx++] = this.mObjName;
            sDataModelResult = 
                this.mSession.setDataModel( this.mSessionId,
                                            sQuery, sBindData,
                                            this.mDataModel );
            // Only row 0 is read. A zero-length row is treated like a failed query.
            sRowData = this.mDataModel.getDBRow( 0 );
            if( sDataModelResult == true && sRowData.length > 0 )
            {
            	// The "W" match is case-insensitive. Any other value, including an empty string,
            	// takes the CREATE SEQUENCE path.
            	boolean sIsQueueSeq =
            		( sRowData[DbMeta_4_3_9_0.SEQ_TABLE_TYPE].toString( ).equalsIgnoreCase( "W" ) ) ?
            				true : false;
            	if ( sIsQueueSeq )
            	{
            		sRetStr.append( "-- [WARNING] " );
            		sRetStr.append( " This is system generated special purpose" );
            		sRetStr.append( " sequence for QUEUE, not for users." );
            	}
            	else
            	{
                    // Clause order is START WITH, INCREMENT BY, MINVALUE, MAXVALUE, optional
                    // CYCLE, CACHE. Each helper starts with its own new line. Example: start 1,
                    // increment 1, min 1, max 100, cycle "NO", cache 20 gives lines ending "START
                    // WITH 1", "INCREMENT BY 1", "MINVALUE 1", "MAXVALUE 100", "CACHE 20;".
                    sRetStr.append( "CREATE SEQUENCE " );
                    sRetStr.append( DDL_NEW_LINE );
                    sRetStr.append( DDL_TAB );
                    sRetStr.append( this.getSchemaObjName( ) );
                    sRetStr.append( this.getStartClause( sRowData ) );
                    sRetStr.append( this.getIncrementClause( sRowData ) );
                    sRetStr.append( this.getMinValueClause( sRowData ) );
                    sRetStr.append( this.getMaxValueClause( sRowData ) );
                    sRetStr.append( this.getCycleClause( sRowData ) );
                    sRetStr.append( this.getCacheClause( sRowData ) );
                    
                    sRetStr.append( ";" );
            	}
            }
            else
            {
                // getFailCause receives whatever row was fetched, which may be empty.
                this.mLogger.error( this.getFailCause(
                		sQuery, sRowData ) );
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
     * Copies the stored value's text as it is, with no parsing. A null column value makes toString
     * throw NullPointerException, which getDDLBody turns into the error marker.
     */
    protected StringBuffer getStartClause( Object[] aRow  ) throws Exception
    {
        StringBuffer sRetStr = new StringBuffer( DDL_NEW_LINE );
        sRetStr.append( "START WITH " );
        sRetStr.append( aRow[ DbMeta_4_3_9_0.SEQ_START_WITH ].toString( ) );
        return sRetStr;	
    }
    	
    
     /**
      * Emits the increment as stored, so a negative step such as "-1" appears as "INCREMENT BY
      * -1".
      */
     protected StringBuffer getIncrementClause( Object[] aRow ) throws Exception
     {
         StringBuffer sRetStr  = new StringBuffer( DDL_NEW_LINE );
         sRetStr.append( "INCREMENT BY " );
         sRetStr.append( aRow[ DbMeta_4_3_9_0.SEQ_INCREMENT_BY ].toString( ) );
         return sRetStr;
     }
    
     /**
      * The minimum value is written as it is. A NOMINVALUE form is never emitted here.
      */
     protected StringBuffer getMinValueClause( Object[] aRow ) throws Exception
     {
         StringBuffer sRetStr = new StringBuffer( DDL_NEW_LINE );
         sRetStr.append( "MINVALUE " );
         sRetStr.append( aRow[ DbMeta_4_3_9_0.SEQ_MIN_VALUE ].toString( ) );
         return sRetStr;
     }
    
    /**
     * The maximum value is written as it is. A NOMAXVALUE form is never emitted here.
     */
    protected StringBuffer getMaxValueClause( Object[] aRow ) throws Exception
    {
        StringBuffer sRetStr = new StringBuffer( DDL_NEW_LINE );
        sRetStr.append( "MAXVALUE " );
        sRetStr.append( aRow[ DbMeta_4_3_9_0.SEQ_MAX_VALUE ].toString( ) );
        return sRetStr;
    }
    
    /**
     * Only "YES", in any case, yields a new line plus "CYCLE". Any other value returns an empty
     * buffer, so neither a blank line nor NOCYCLE appears.
     */
    protected StringBuffer getCycleClause( Object[] aRow ) throws Exception
    {
        StringBuffer sRetStr = new StringBuffer( DDL_NEW_LINE );
        
        if( aRow[ DbMeta_4_3_9_0.SEQ_IS_CYCLE ].toString( ).equalsIgnoreCase( "YES" ) )
        {
            sRetStr.append( "CYCLE" );
        }
        else
        {
            sRetStr = new StringBuffer( );
        }
        
        return sRetStr;
    }
    
    /**
     * CACHE is always emitted, using the stored size text unchanged.
     */
    protected StringBuffer getCacheClause( Object[] aRow ) throws Exception
    {
        StringBuffer sRetStr = new StringBuffer( DDL_NEW_LINE );
        sRetStr.append( "CACHE " );
        sRetStr.append( aRow[ DbMeta_4_3_9_0.SEQ_CACHE_SIZE ].toString( ) );
        return sRetStr;
    }
    
    @Override
    protected void setDbObjType( )
    {
        // Tags objects built by this class as sequences.
        this.mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Sequence;
    }
}
