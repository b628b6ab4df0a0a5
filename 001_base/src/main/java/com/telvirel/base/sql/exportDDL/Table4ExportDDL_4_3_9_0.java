/*
 * Produces the CREATE TABLE text for one table from five metadata queries: table, columns, primary
 * key, unique constraints and foreign keys. Each query fills its own DataModel, and the table
 * query's result goes into the inherited mDataModel field. Table_4_3_9_0 is built and given all
 * five results only after every query succeeds, and its toDDL output is the body. If any query
 * fails or an exception is thrown, the body is an SQL comment marker instead.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;
import com.telvirel.base.sql.exportDDL.model.Table_4_3_9_0;

public class Table4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL
{

    /**
     * Holds the model from the last successful getDDLBody call and stays null until one succeeds.
     */
    protected Table_4_3_9_0 mTableModel;
    
    public Table4ExportDDL_4_3_9_0(ExportDDLMgr parent, String sessionId, ISession session, String aSchemaName, String aObjName)
    {
        super(parent, sessionId, session, aSchemaName, aObjName);
    }

    @Override
    protected StringBuffer getDDLBody()
    {
        StringBuffer ddl = new StringBuffer();
        
        try
        {
            // The table query takes four parameters, schema and name twice, while the other four
            // queries take two. Each array must match its query's placeholders in count and order.
            String tableParams[] = {mSchemaName, mObjName, mSchemaName, mObjName};
            String params[] = {mSchemaName, mObjName};
            
            // Model로 받기 위해 필요한 선언
            mDataModel = new DataModel();
            DataModel dataModel1 = new DataModel();
            DataModel dataModel2 = new DataModel();
            DataModel dataModel3 = new DataModel();
            DataModel dataModel4 = new DataModel();
            
            String query1 = DbMeta_4_3_9_0.getTableQuery();
            String query2 = DbMeta_4_3_9_0.getTableColumnQuery();
            String query3 = DbMeta_4_3_9_0.getTableConstraintPkQuery();
            String query4 = DbMeta_4_3_9_0.getTableConstraintUniqueQuery();
            String query5 = DbMeta_4_3_9_0.getTableConstraintFkQuery();
            
            boolean isSucceed1 = mSession.setDataModel(mSessionId, query1, tableParams, mDataModel);
            boolean isSucceed2 = mSession.setDataModel(mSessionId, query2, params, dataModel1);
            boolean isSucceed3 = mSession.setDataModel(mSessionId, query3, params, dataModel2);
            boolean isSucceed4 = mSession.setDataModel(mSessionId, query4, params, dataModel3);
            boolean isSucceed5 = mSession.setDataModel(mSessionId, query5, params, dataModel4);
            
            // All five results are needed, because a partial set would render a table with missing
            // columns or constraints. This failure path writes the marker without logging
            // anything.
            if (isSucceed1 && isSucceed2 && isSucceed3 && isSucceed4 && isSucceed5)
            {
                mTableModel = new Table_4_3_9_0(mParent, mSchemaName, mObjName);
                // The DataModels are passed in query order: table, columns, primary key, unique,
                // foreign key.
                mTableModel.setData(mDataModel, dataModel1, dataModel2, dataModel3, dataModel4);
                ddl.append(mTableModel.toDDL());
            }
            else
            {
                ddl = new StringBuffer("-- [ERROR] Fail to have DDL");
            }
        }
        catch (Exception ex)
        {
            mLogger.error(ex.getLocalizedMessage());
            mLogger.error(ddl);
            ddl = new StringBuffer("-- [ERROR] Fail to have DDL");
        }
        
        return ddl;
    }

    @Override
    protected void setDbObjType()
    {
        mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Table;
    }
}
