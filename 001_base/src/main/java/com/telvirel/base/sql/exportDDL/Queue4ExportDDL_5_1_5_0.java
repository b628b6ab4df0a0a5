package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;


public class Queue4ExportDDL_5_1_5_0 extends Queue4ExportDDL_4_3_9_0
{
    /**
     * Same position as COL_IDX_IS_VARING. Here it holds a code where only "F" and "V" are handled.
     */
    public static final int COL_IDX_STORE_TYPE = 1;

    public Queue4ExportDDL_5_1_5_0( ExportDDLMgr aParent,
            String aSessionID, ISession aSession,
            String aSchemaName, String aObjectName )
    {
        super( aParent, aSessionID, aSession, aSchemaName, aObjectName );
    }
    @Override
    protected String getQuery( )
    {
        return DbMeta_5_1_5_0.getQueueQuery( );
    }

    @Override
    protected StringBuffer getSizeClause( Object[] aRowData ) throws Exception
    {
        StringBuffer sRetStr  = new StringBuffer( DDL_NEW_LINE );
        sRetStr.append( "( " );
        sRetStr.append( Integer.valueOf( aRowData[ COL_IDX_PRECISION ].toString( ) ).intValue( ) );
        
        // "F" gives FIXED and "V" gives VARIABLE with the in-row size. Both are compared
        // case-insensitively.
        if( aRowData[ COL_IDX_STORE_TYPE ].toString( ).equalsIgnoreCase( "F" ) )
        {
            sRetStr.append( " FIXED" );
        }
        else if( aRowData[ COL_IDX_STORE_TYPE ].toString( ).equalsIgnoreCase( "V" ) )
        {
            sRetStr.append( " VARIABLE " );
            sRetStr.append( " IN ROW " );
            sRetStr.append( Integer.valueOf( aRowData[ COL_IDX_IN_ROW_SIZE ].toString( ) ).intValue( ) );
        }
        else
        {
            // Any other code trips the assert when assertions are on. With them off, nothing is
            // added, so precision 40 would give "( 40 )".
            assert( false );
        }
        
        sRetStr.append( " )" );
        
        return sRetStr;
    }
}
