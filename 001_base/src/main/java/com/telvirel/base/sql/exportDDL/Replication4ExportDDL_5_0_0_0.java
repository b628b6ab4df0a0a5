/*
 * Generates replication DDL from the DbMeta_5_0_0_0 catalog queries. The object name is the only
 * bind, and the main, host, and table queries all run before their results are combined. When all
 * three succeed, a Replication_5_0_0_0 model renders the text; otherwise the output is one error
 * comment line.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;
import com.telvirel.base.sql.exportDDL.model.Replication_5_0_0_0;


public class Replication4ExportDDL_5_0_0_0 extends DbObjModel4ExportDDL
{
    /**
     * Package-private model, assigned only when all three queries succeed.
     */
    Replication_5_0_0_0 mReplModel;

    public Replication4ExportDDL_5_0_0_0( ExportDDLMgr aParent,
            String aSessionID, ISession aSession,
            String aSchemaName, String aObjectName )
    {
        super( aParent, aSessionID, aSession, aSchemaName, aObjectName );
    }

    @Override
    protected StringBuffer getDDLBody( )
    {
        StringBuffer    sRetStr   = new StringBuffer( );
        boolean[]       sDataModelResult = new boolean[3];
        String          sQuery  = null;
        String[]        sBindData = null;
        int             sBindIdx= 0;

        try
        {
            sBindIdx   = 0;
            // One bind, the object name, is shared by the main, host, and table queries.
            sBindData = new String[1];
            sBindData[sBindIdx++] = this.mObjName;
            
            this.mDataModel         = new DataModel( );
            DataModel sDataModel4host = new DataModel( );
            DataModel sDataModel4tab  = new DataModel( );
            
            sQuery = DbMeta_5_0_0_0.getReplication( );
            sDataModelResult[0] = this.mSession.setDataModel(this.mSessionId, sQuery,
                    sBindData, this.mDataModel);
            sQuery = DbMeta_5_0_0_0.getReplicationHost();
            sDataModelResult[1] = this.mSession.setDataModel(this.mSessionId, sQuery,
                    sBindData, sDataModel4host);
            sQuery = DbMeta_5_0_0_0.getReplicationTable();
            sDataModelResult[2] = this.mSession.setDataModel(this.mSessionId, sQuery,
                    sBindData, sDataModel4tab);

            // Every result must be true. A single failed query discards the rows the other two
            // returned.
            if( sDataModelResult[0] && sDataModelResult[1] && sDataModelResult[2] ) {
                mReplModel = new Replication_5_0_0_0( mParent, mObjName );
                mReplModel.setData( mDataModel, sDataModel4host, sDataModel4tab );

                sRetStr.append( mReplModel.toDDL() );
            }
            else {
                sRetStr = new StringBuffer();
                sRetStr.append( "-- [ERROR] Fail to have DDL" );
            }
        }
        catch( Exception e ) {
            // Logs getMessage, then the buffer so far, and replaces the output with the error
            // marker.
            mLogger.error( e.getMessage( ) );
            mLogger.error( sRetStr );
            sRetStr = new StringBuffer();
            sRetStr.append( "-- [ERROR] Fail to have DDL" );
        }

        return sRetStr;
    }
    
    @Override
    protected void setDbObjType( )
    {
        mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Replication;
    }
}
