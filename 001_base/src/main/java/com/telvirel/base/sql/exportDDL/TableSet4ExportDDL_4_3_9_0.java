/*
 * Exports a table together with its indexes and triggers as one script. getDDLBody joins the table
 * DDL, then every related index's DDL, then every trigger's DDL, each produced by a separate
 * per-object exporter's getDDL. Related objects come from getRelatedObjNames, which runs a
 * metadata query with the schema and table name and turns each row into a schema and name pair.
 * Subclasses override getTableDDL and getIndexDDLs to use other exporters and queries, and inherit
 * the trigger lookup, header and assembly. If either lookup fails, the whole body becomes an SQL
 * comment marker, including the table part already built.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;

public class TableSet4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL 
{

    public TableSet4ExportDDL_4_3_9_0(ExportDDLMgr parent, String sessionId, ISession session, String aSchemaName, String aObjName)
    {
        super(parent, sessionId, session, aSchemaName, aObjName);
    }

    @Override
    protected StringBuffer getDDLBody()
    {
        StringBuffer ddl = new StringBuffer();
        
        try
        {
            // getTableDDL declares no checked exception, so only the index and trigger lookups can
            // reach the catch below.
            ddl.append(getTableDDL());
            ddl.append(getIndexDDLs());
            ddl.append(getTriggerDDLs());
        }
        catch (ArekaException ex)
        {
            mLogger.error(ex.getMessage());
            // Only ArekaException is caught here, so a runtime exception from any step goes to the
            // caller.
            ddl = new StringBuffer("-- [ERROR] Fail to have DDL");
        }
        
        return ddl;
    }

    @Override
    protected String getDDLHeader()
    {
        // For example, this yields "-- Table and its related DB objects: " followed by
        // getSchemaObjName() and a line break.
        StringBuffer header = new StringBuffer();
        header.append("-- ");
        header.append("Table and its related DB objects: ");
        header.append(getSchemaObjName());
        header.append(SystemProperty.NEW_LINE);
        
        return header.toString();
    }

    /**
     * Table DDL을 String으로 반환해 준다. 
     * Table DDL을 구하는 구체적인 방법은 해당 Table을 구현하는 Model 에서 구해진다
     */
    protected String getTableDDL()
    {
        // A new exporter is made on each call and shares this object's parent, session and names.
        return new Table4ExportDDL_4_3_9_0(mParent, mSessionId, mSession, mSchemaName, mObjName).getDDL();
    }
    
    /**
     * Index DDL을 String으로 반환해 준다.
     */
    protected String getIndexDDLs() throws ArekaException
    {
        StringBuffer indexDDL = new StringBuffer();
        DbObjModel4ExportDDL model = null;
        String[][] schemaObjNamePairs = null;
        int i = 0;
        int length = 0;
        
        // Each pair holds the schema at index 0 and the index name at index 1. An empty result
        // gives a zero-length array, and then the method returns an empty string.
        schemaObjNamePairs = getRelatedObjNames(DbMeta_4_3_9_0.getTableSet4Index());
        
        length = schemaObjNamePairs.length;
        for (i = 0; i < length; i++)
        {
            model = new Index4ExportDDL_4_3_9_0(mParent, mSessionId, mSession, 
                    schemaObjNamePairs[i][0], schemaObjNamePairs[i][1]);
            indexDDL.append(model.getDDL());
        }
        
        return indexDDL.toString();
    }

    /**
     * Trigger DDL을 String으로 반환해 준다.
     */
    protected String getTriggerDDLs() throws ArekaException
    {
        StringBuffer triggerDDL = new StringBuffer();
        String[][] schemaObjNamePairs = null;
        int i = 0;
        int length = 0;
        DbObjModel4ExportDDL model = null;
        
        // The subclasses shown do not override this method, so they also use the 4_3_9_0 trigger
        // query and exporter.
        schemaObjNamePairs = getRelatedObjNames(DbMeta_4_3_9_0.getTableSet4Trigger());

        length = schemaObjNamePairs.length;
        for (i = 0; i < length; i++)
        {
            model = new Trigger4ExportDDL_4_3_9_0(mParent, mSessionId, mSession,
                    schemaObjNamePairs[i][0], schemaObjNamePairs[i][1]);
            triggerDDL.append(model.getDDL());
        }
        
        return triggerDDL.toString();
    }
    
    /**
     * DbMeta 을 사용하여 주어진 sql문으로 관련 DB 객체의 schemaName, objName의 쌍을 구한다
     */
    protected String[][] getRelatedObjNames(String sqlStmt) throws ArekaException
    {
        String[][] names = null;
        
        int i = 0;
        
        String params[] = {};
        
        Object dataModelResult[] = {};
        
        i = 0;
        params = new String[] {mSchemaName, mObjName};
        // Reuses the inherited mDataModel and replaces it on each call, so after getDDLBody it
        // holds the rows of the trigger lookup.
        mDataModel = new DataModel();
        
        
        boolean isSucceed = mSession.setDataModel(mSessionId, sqlStmt, params, mDataModel);
        if (!isSucceed)
        {
            throw new ArekaException();
        }
        else
        {
            int rowCount = mDataModel.getAllDBRowCount();
            // Makes one two-element row per result row. The schema and name columns are picked by
            // the DbMeta.TABLESET_SCHEMA and TABLESET_NAME indexes and cast to String.
            names = new String[rowCount][2];
            
            for (i = 0; i < rowCount; i++)
            {
                dataModelResult = mDataModel.getDBRow(i);
                names[i][0] = (String)dataModelResult[DbMeta.TABLESET_SCHEMA];
                names[i][1] = (String)dataModelResult[DbMeta.TABLESET_NAME];
            }
        }
        
        return names;
    }


    @Override
    protected void setDbObjType()
    {
        mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.TableSet;
    }
}
