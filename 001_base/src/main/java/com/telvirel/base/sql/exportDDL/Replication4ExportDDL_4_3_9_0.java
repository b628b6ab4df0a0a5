/*
 * Produces DDL for a replication object. It runs three catalog queries, for the replication
 * itself, its hosts, and its tables, and hands all three results to a Replication_4_3_9_0 model
 * that renders the text. All three queries must succeed, or the output is the single error comment
 * line.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;
import com.telvirel.base.sql.exportDDL.model.Replication_4_3_9_0;


public class Replication4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL
{
    /**
     * Set only on the success path. It is built from the object name alone, without the schema
     * name.
     */
    protected Replication_4_3_9_0 mReplModel;

    public Replication4ExportDDL_4_3_9_0( ExportDDLMgr aParent,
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
            // Only the object name is bound. The same one-element array serves all three queries,
            // so none of them takes a schema.
            sBindData = new String[1];
            sBindData[sBindIdx++] = this.mObjName;
            
            this.mDataModel         = new DataModel( );
            DataModel sDataModel4host = new DataModel( );
            DataModel sDataModel4tab  = new DataModel( );
            
            sQuery = DbMeta_4_3_9_0.getReplication( );
            // The three queries run one after another with no early exit, so a failure in the
            // first does not stop the other two.
            sDataModelResult[0] = 
                this.mSession.setDataModel( this.mSessionId,
                                            sQuery, sBindData,
                                            this.mDataModel );
            sQuery = DbMeta_4_3_9_0.getReplicationHost(  );
            sDataModelResult[1] = 
                this.mSession.setDataModel( this.mSessionId,
                                            sQuery, sBindData,
                                            sDataModel4host );
            sQuery = DbMeta_4_3_9_0.getReplicationTable( );
            sDataModelResult[2] = 
                this.mSession.setDataModel( this.mSessionId,
                                            sQuery, sBindData,
                                            sDataModel4tab );
            
            // One false result rejects the whole object, even when the other result sets were
            // filled.
            if( sDataModelResult[0] == true &&
                sDataModelResult[1] == true &&
                sDataModelResult[2] == true )
            {
            	this.mReplModel = 
            		new Replication_4_3_9_0( this.mParent, this.mObjName );
            	// The three models are passed in a fixed order: main rows, hosts, then tables.
            	this.mReplModel.setData( this.mDataModel,
            			                 sDataModel4host, sDataModel4tab );
            	
                sRetStr.append( this.mReplModel.toDDL( ) );
            }
            else {
                sRetStr = new StringBuffer( );
                sRetStr.append( "-- [ERROR] Fail to have DDL" );
            }
        }
        catch( Exception e )
        {
            // The exception is swallowed. Callers see only the error marker, and the details go to
            // the log.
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
        this.mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Replication;
    }
}
