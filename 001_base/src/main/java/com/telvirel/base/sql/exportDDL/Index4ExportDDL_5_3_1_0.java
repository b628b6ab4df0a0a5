/*
 * Generates CREATE INDEX text from the DbMeta_5_3_1_0 catalog queries. The index and column
 * queries share one bind array of schema and object name, and both must succeed before an
 * Index_5_3_1_0 model is built. The model then decides whether a disk B-tree query, a
 * partition-list query, or both are run and fed back into it. toDDL runs last and its text is
 * returned. Any failed main query, or any exception, including one from the extra queries, yields
 * the single error comment line.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.model.Index_5_3_1_0;

public class Index4ExportDDL_5_3_1_0 extends Index4ExportDDL
{
    /**
     * Package-private and set only on the success path of getDDLBody. setDiskBtree and
     * setPartitionedIndex dereference it, so they are meaningful only after that assignment.
     */
    Index_5_3_1_0 mIndexModel;
    
	public Index4ExportDDL_5_3_1_0( ExportDDLMgr aParent, String aSessionID,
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
        int         sBindIdx   = 0;
        
		
		
        try
        {
            sBindIdx   = 0;
            // The same two binds are reused for the index and column queries, so both queries must
            // take schema then object name in that order.
            sBindData  = new String[2];
            sBindData[sBindIdx++] = this.mSchemaName;
            sBindData[sBindIdx++] = this.mObjName;
            
            sBindIdx   = 0;
            sQuery = DbMeta_5_3_1_0.getIndexQuery();
            sQuery4col = DbMeta_5_3_1_0.getIndexColumnQuery();
            
        	this.mDataModel = new DataModel();
        	sDataModel4col  = new DataModel();
        	
            // Both main queries run unconditionally. Their boolean results are combined
            // afterwards.
            sDataModelResult = 
                this.mSession.setDataModel( this.mSessionId,
                                            sQuery, sBindData, this.mDataModel );
            sDataModelResult4col = 
                this.mSession.setDataModel( this.mSessionId,
                                            sQuery4col, sBindData,
                                            sDataModel4col );
            
            if ( sDataModelResult && sDataModelResult4col )
            {
            	this.mIndexModel = 
            		new Index_5_3_1_0( this.mParent, this.mSchemaName, this.mObjName );
            	
            	// The rows must be loaded first, because the isDiskBtree and isPartitioned checks
            	// below read the model.
            	this.mIndexModel.setData( this.mDataModel );
            	this.mIndexModel.setIndexColumns( sDataModel4col );
                // Each optional query runs only when the model reports that case. If a query
                // returns false, the model keeps whatever it had.
                if (    this.mIndexModel.isDiskBtree( ) )
                {
                    this.setDiskBtree( );
                }
                
                if (
                     this.mIndexModel.isPartitioned( ) )
                {
                    this.setPartitionedIndex( );
                }
                
            	
                // Appended last, so toDDL sees any disk B-tree and partition data already set.
                sRetStr.append( this.mIndexModel.toDDL( ) );
            }
            else
            {
                sRetStr = new StringBuffer( );
                sRetStr.append( "-- [ERROR] Fail to have DDL" );
            }
        }
        catch( Exception e )
        {
            // Exceptions from the helpers end up here as well. The partial text is logged and then
            // replaced by the error marker.
            this.mLogger.error( e.getLocalizedMessage( ) );
            this.mLogger.error( sRetStr );
            sRetStr = new StringBuffer( );
            sRetStr.append( "-- [ERROR] Fail to have DDL" );
        }

	    return sRetStr;
	}
	
	
    /**
     * Binds schema and object name to the DbMeta_5_3_1_0 disk B-tree query and gives the resulting
     * rows to the model. A false return from setDataModel skips setDiskBtree silently, and an
     * ArekaException goes to the caller.
     */
    protected void setDiskBtree( ) throws ArekaException
    {
        int         sBindIdx   = 0;
        String[]    sBindData  = null;
        String      sQuery     = null;

        sBindIdx  = 0;
        sBindData = new String[2];
        sBindData[sBindIdx++] = this.mSchemaName;
        sBindData[sBindIdx++] = this.mObjName;
        sQuery = DbMeta_5_3_1_0.getIndexDiskBtree();
        
        DataModel sDataModel = new DataModel( );
        
        if (    this.mSession.setDataModel(
        		this.mSessionId, sQuery, sBindData, sDataModel ) )
        {
        	this.mIndexModel.setDiskBtree( sDataModel );
        }
    }
    
    /**
     * Same pattern for the partition list: query with schema and object name, then
     * setPartitionList on the model only when setDataModel returns true.
     */
    protected void setPartitionedIndex( ) throws ArekaException
    {
        int         sBindIdx   = 0;
        String[]    sBindData  = null;
        String      sQuery     = null;
        
        sBindIdx  = 0;
        sBindData = new String[2];
        sBindData[sBindIdx++] = this.mSchemaName;
        sBindData[sBindIdx++] = this.mObjName;
        sQuery = DbMeta_5_3_1_0.getIndexPartitionList();
        
        DataModel sDataModel = new DataModel( );
        
        if (    this.mSession.setDataModel(
        		this.mSessionId, sQuery, sBindData, sDataModel ) )
        {
        	this.mIndexModel.setPartitionList( sDataModel );
        }
    }
}
