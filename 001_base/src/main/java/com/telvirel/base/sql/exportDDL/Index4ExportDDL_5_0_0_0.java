package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.model.Index_5_0_0_0;

public class Index4ExportDDL_5_0_0_0 extends Index4ExportDDL {
    /**
     * Assigned in getDDLBody before setDiskBtree or setPartitionedIndex run. Both helpers
     * dereference it, so they must never be called before that assignment.
     */
    Index_5_0_0_0 mIndexModel;

    public Index4ExportDDL_5_0_0_0( ExportDDLMgr aParent, String aSessionID, ISession aSession,
            String aSchemaName, String aObjectName ) {
        super( aParent, aSessionID, aSession, aSchemaName, aObjectName );
    }

    @Override
    protected StringBuffer getDDLBody() {
        StringBuffer sRetStr = new StringBuffer( );
        boolean sDataModelResult = false;
        boolean sDataModelResult4col = false;
        String sQuery = null;
        String sQuery4col = null;
        DataModel sDataModel4col = null;

        String[] sBindData;
        int sBindIdx = 0;

        try {
            sBindIdx = 0;
            // A single two-element array of schema and object name serves as the binds for both
            // queries.
            sBindData = new String[2];
            sBindData[sBindIdx++] = mSchemaName;
            sBindData[sBindIdx++] = mObjName;

            sQuery = DbMeta_5_0_0_0.getIndexQuery();
            sQuery4col = DbMeta_5_0_0_0.getIndexColumnQuery();

            mDataModel = new DataModel();
            sDataModel4col = new DataModel();

            sDataModelResult = mSession.setDataModel( mSessionId, sQuery, sBindData, mDataModel );
            sDataModelResult4col = mSession.setDataModel( mSessionId, sQuery4col, sBindData,
                    sDataModel4col );

            if( sDataModelResult && sDataModelResult4col ) {
                mIndexModel = new Index_5_0_0_0( mParent, mSchemaName, mObjName );
                mIndexModel.setData( mDataModel );
                mIndexModel.setIndexColumns( sDataModel4col );
                
                // isDiskBtree and isPartitioned are asked only after setData and setIndexColumns.
                // Each helper runs its query only when the model reports that case.
                if (mIndexModel.isDiskBtree() ) {
                    this.setDiskBtree();
                }
                
                if ( mIndexModel.isPartitioned() ) {
                    this.setPartitionedIndex();
                }
                

                // toDDL is called only after any disk B-tree or partition data has been loaded
                // into the model.
                sRetStr.append( mIndexModel.toDDL() );
            }
            else {
                sRetStr = new StringBuffer();
                sRetStr.append( "-- [ERROR] Fail to have DDL" );
            }
        }
        catch( Exception e ) {
            // Exceptions thrown by the two helpers also land here, so any failure in the optional
            // queries turns the whole result into the error marker.
            mLogger.error( e.getLocalizedMessage() );
            mLogger.error( sRetStr );
            sRetStr = new StringBuffer();
            sRetStr.append( "-- [ERROR] Fail to have DDL" );
        }

        return sRetStr;
    }
    
    /**
     * Runs the disk B-tree query bound to schema and object name and hands the result to the
     * model. If setDataModel returns false, the model is left unchanged and nothing is logged. An
     * ArekaException propagates to getDDLBody's catch.
     */
    protected void setDiskBtree() throws ArekaException {
        int         sBindIdx   = 0;
        String[]    sBindData  = null;
        String      sQuery     = null;

        sBindIdx = 0;
        sBindData = new String[2];
        sBindData[sBindIdx++] = mSchemaName;
        sBindData[sBindIdx++] = mObjName;
        sQuery = DbMeta_5_0_0_0.getIndexDiskBtree();

        DataModel sDataModel = new DataModel();
        
        if (    this.mSession.setDataModel( mSessionId, sQuery, sBindData, sDataModel ) ) {
            this.mIndexModel.setDiskBtree(sDataModel);
        }
    }   

    
    /**
     * Runs the partition-list query with the same two binds and passes the rows to the model's
     * setPartitionList. A false result leaves the model as it was, and an ArekaException
     * propagates to the caller.
     */
    protected void setPartitionedIndex() throws ArekaException {
        int         sBindIdx   = 0;
        String[]    sBindData  = null;
        String      sQuery     = null;
        
        sBindIdx = 0;
        sBindData = new String[2];
        sBindData[sBindIdx++] = mSchemaName;
        sBindData[sBindIdx++] = mObjName;
        sQuery = DbMeta_5_0_0_0.getIndexPartitionList();
        
        DataModel sDataModel = new DataModel();
        
        if (    this.mSession.setDataModel( mSessionId, sQuery, sBindData, sDataModel ) ) {
            this.mIndexModel.setPartitionList(sDataModel);
        }
    }
}
