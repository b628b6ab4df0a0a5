/*
 * Produces the CREATE TABLE text for one table through six metadata queries from DbMeta_5_3_1_0:
 * table, columns, primary key, unique constraints, foreign keys and LOB storage. Their DataModels
 * feed a Table_5_3_1_0 model. When the model reports a partitioned table, setPartitionedTable adds
 * key columns, partition info, the partition list and partition LOB storage to the same model
 * before toDDL runs. So the order setData, then isPartitioned, then setPartitionedTable, then
 * toDDL must hold. Any failed query throws ArekaException, and getDDLBody catches that and every
 * other exception, logs it and returns an SQL comment marker in place of partial output.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;
import com.telvirel.base.sql.exportDDL.model.Table_5_3_1_0;

public class Table4ExportDDL_5_3_1_0 extends DbObjModel4ExportDDL 
{
    /**
     * Filled in getDDLBody and reused by setPartitionedTable, so it must not be null when that
     * method runs.
     */
    Table_5_3_1_0 mTableModel;
    
    public Table4ExportDDL_5_3_1_0(ExportDDLMgr parent, String sessionId, ISession session, String aSchemaName, String aObjName)
    {
        super(parent, sessionId, session, aSchemaName, aObjName);
    }

    @Override
    protected StringBuffer getDDLBody()
    {
        StringBuffer ddl = new StringBuffer();
        
        try
        {
            // Each of the six queries binds schema name then table name, so they share this
            // two-element array.
            String params[] = {mSchemaName, mObjName};

            // Model로 받기 위해 필요한 선언
            mDataModel = new DataModel();
            DataModel dataModel2 = new DataModel();
            DataModel dataModel3 = new DataModel();
            DataModel dataModel4 = new DataModel();
            DataModel dataModel5 = new DataModel();
            DataModel dataModel6 = new DataModel();
            
            String query1 = DbMeta_5_3_1_0.getTableQuery();
            String query2 = DbMeta_5_3_1_0.getTableColumnQuery();
            String query3 = DbMeta_5_3_1_0.getTableConstraintPkQuery();
            String query4 = DbMeta_5_3_1_0.getTableConstraintUniqueQuery();
            String query5 = DbMeta_5_3_1_0.getTableConstraintFkQuery();
            String query6 = DbMeta_5_3_1_0.getTableLobStorage();

            boolean isSucceed1 = mSession.setDataModel(mSessionId, query1, params, mDataModel);
            boolean isSucceed2 = mSession.setDataModel(mSessionId, query2, params, dataModel2);
            boolean isSucceed3 = mSession.setDataModel(mSessionId, query3, params, dataModel3);
            boolean isSucceed4 = mSession.setDataModel(mSessionId, query4, params, dataModel4);
            boolean isSucceed5 = mSession.setDataModel(mSessionId, query5, params, dataModel5);
            boolean isSucceed6 = mSession.setDataModel(mSessionId, query6, params, dataModel6);

            // A failure throws here, so the error message is logged in the catch block before the
            // marker replaces the body.
            if (isSucceed1 && isSucceed2 && isSucceed3 && isSucceed4 && isSucceed5 && isSucceed6)
            {
                mTableModel = new Table_5_3_1_0(mParent, mSchemaName, mObjName);
                mTableModel.setData(mDataModel, dataModel2, dataModel3, dataModel4, dataModel5, dataModel6);
                // isPartitioned depends on what setData stored, so this check has to follow
                // setData.
                if (mTableModel.isPartitioned())
                {
                    setPartitionedTable();
                }
                ddl.append(mTableModel.toDDL());
            }
            else
            {
                throw new ArekaException("Fail to retrieve information from DB");
            }
        }
        catch (Exception ex)
        {
            mLogger.error(ex.getLocalizedMessage());
            // The buffer is still empty here, because appending toDDL's result is the last
            // statement in the try block.
            mLogger.error(ddl);
            ddl = new StringBuffer("-- [ERROR] Fail to have DDL");
        }
        
        return ddl;
    }

    /**
     * Runs only after getDDLBody has built and filled mTableModel. Throws ArekaException if any of
     * the four partition queries fails.
     */
    protected void setPartitionedTable() throws ArekaException
    {
        String params[] = {mSchemaName, mObjName};
        // The partition LOB storage query needs schema and table name repeated three times, six
        // values in all, unlike the two-value params.
        String lobParams[] = {mSchemaName, mObjName, mSchemaName, mObjName, mSchemaName, mObjName};
        
        // Model로 받기 위해 필요한 선언
        DataModel dataModel5Part = new DataModel();
        DataModel dataModel6PartInfo = new DataModel();
        DataModel dataModel7PartList = new DataModel();
        DataModel dataModel8PartLob = new DataModel();

        String query5PartKeyCol = DbMeta_5_3_1_0.getTable4PartitionKeyColumQuery();
        String query6PartInfo = DbMeta_5_3_1_0.getTable4PartitionInfo();
        String query7PartList = DbMeta_5_3_1_0.getTable4PartitionList();
        String query8PartLobStorage = DbMeta_5_3_1_0.getTablePartitionLobStorage();
        
        boolean isSucceed5PartKey = mSession.setDataModel(mSessionId, query5PartKeyCol, params, dataModel5Part);
        boolean isSucceed6 = mSession.setDataModel(mSessionId, query6PartInfo, params, dataModel6PartInfo);
        boolean isSucceed7 = mSession.setDataModel(mSessionId, query7PartList, params, dataModel7PartList);
        boolean isSucceed8 = mSession.setDataModel(mSessionId, query8PartLobStorage, lobParams, dataModel8PartLob);
        
        // If any of the four queries fails, the exception makes getDDLBody write the error
        // marker instead of a table without its partitions.
        if (isSucceed5PartKey && isSucceed6 && isSucceed7 && isSucceed8)
        {
            // The arguments are not in query order: partition info first, then key columns, the
            // partition list and partition LOB storage.
            mTableModel.setPartition(dataModel6PartInfo, dataModel5Part, dataModel7PartList, dataModel8PartLob);
        }
        else
        {
            throw new ArekaException("Fail to retrieve partition information from DB");
        }
    }

    @Override
    protected void setDbObjType()
    {
        mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Table;
        
    }
}
