/*
 * Builds the CREATE INDEX text for one index. It runs two catalog queries through the session, one
 * for the index rows and one for its column rows, and loads both results into an Index_4_3_9_0
 * model whose toDDL output is returned. If either query reports failure, or anything throws, the
 * result is a single "-- [ERROR]" comment line instead of DDL.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.model.Index_4_3_9_0;

public class Index4ExportDDL_4_3_9_0 extends Index4ExportDDL
{
    /**
     * Assigned only when both queries succeed, so after a failed call it still holds whatever a
     * previous successful call left.
     */
    protected Index_4_3_9_0 mIndexModel;
    
	public Index4ExportDDL_4_3_9_0( ExportDDLMgr aParent, String aSessionID,
            ISession aSession, String aSchemaName, String aObjectName )
	{
		super( aParent, aSessionID, aSession, aSchemaName, aObjectName );
	}

	protected StringBuffer getDDLBody( )
	{
		StringBuffer sRetStr = new StringBuffer( );
		boolean     sDataModelResult     = false;
		boolean     sDataModelResult4col = false;
		String      sQuery     = null;
		String      sQuery4col = null;
		DataModel   sDataModel4col = null;
		
		String[]	sBindData  = null;
		String[]	sBindData4col = null;
        int         sBindIdx   = 0;
        
		
		
        try
        {
            sBindIdx   = 0;
            // The index query gets four binds, schema then object name written twice, and the
            // column query gets two. Each array's length and order must match the placeholders of
            // its DbMeta_4_3_9_0 query.
            sBindData  = new String[4];
            sBindData[sBindIdx++] = this.mSchemaName;
            sBindData[sBindIdx++] = this.mObjName;
            sBindData[sBindIdx++] = this.mSchemaName;
            sBindData[sBindIdx++] = this.mObjName;
            
            sBindIdx   = 0;
            sBindData4col = new String[2];
            sBindData4col[sBindIdx++] = this.mSchemaName;
            sBindData4col[sBindIdx++] = this.mObjName;
            
            sQuery = DbMeta_4_3_9_0.getIndexQuery();
            sQuery4col = DbMeta_4_3_9_0.getIndexColumnQuery();
            
        	this.mDataModel = new DataModel();
        	sDataModel4col  = new DataModel();
        	
            // Both queries run before either result is checked, so the column query still runs
            // when the index query has already failed.
            sDataModelResult = 
                this.mSession.setDataModel( this.mSessionId,
                                            sQuery, sBindData, this.mDataModel );
            sDataModelResult4col = 
                this.mSession.setDataModel( this.mSessionId,
                                            sQuery4col, sBindData4col,
                                            sDataModel4col );
            
            if ( sDataModelResult && sDataModelResult4col )
            {
            	this.mIndexModel = 
            		new Index_4_3_9_0( this.mParent, this.mSchemaName, this.mObjName );
            	
            	this.mIndexModel.setData( this.mDataModel );
            	this.mIndexModel.setIndexColumns( sDataModel4col );
            	
                sRetStr.append( this.mIndexModel.toDDL( ) );
            }
            else
            {
                // Nothing has been appended at this point, so the result holds only the error
                // marker.
                sRetStr = new StringBuffer( );
                sRetStr.append( "-- [ERROR] Fail to have DDL" );
            }
        }
        catch( Exception e )
        {
            // The message and the buffer so far are logged. The buffer is then replaced, so
            // callers get the marker line rather than partial DDL and never see the exception.
            this.mLogger.error( e.getLocalizedMessage( ) );
            this.mLogger.error( sRetStr );
            sRetStr = new StringBuffer( );
            sRetStr.append( "-- [ERROR] Fail to have DDL" );
        }

	    return sRetStr;
	}
}
