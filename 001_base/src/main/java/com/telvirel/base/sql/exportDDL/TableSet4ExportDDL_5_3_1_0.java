/*
 * Exports a table with its indexes and triggers using the 5_3_1_0 table exporter, index query and
 * index exporter, and inherits the trigger lookup, header and assembly order.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.connection.ISession;

public class TableSet4ExportDDL_5_3_1_0 extends TableSet4ExportDDL_4_3_9_0 
{
    public TableSet4ExportDDL_5_3_1_0(ExportDDLMgr parent, String sessionId, ISession session, String aSchemaName, String aObjName)
    {
        super(parent, sessionId, session, aSchemaName, aObjName);
    }
    
    @Override
    protected String getTableDDL()
    {
        // Table4ExportDDL_5_3_1_0 also adds LOB storage and, when the table is partitioned, its
        // partition data.
        return new Table4ExportDDL_5_3_1_0(mParent, mSessionId, mSession, mSchemaName, mObjName).getDDL();
    }

    @Override
    protected String getIndexDDLs() throws ArekaException
    {
        StringBuffer indexDDL = new StringBuffer();
        DbObjModel4ExportDDL model = null;
        String[][] schemaObjNamePairs = null;
        int i = 0;
        int length = 0;
        
        // Same loop as the parent with a different query and exporter. Each pair has the schema at
        // 0 and the index name at 1, and no rows yields an empty string.
        schemaObjNamePairs = getRelatedObjNames(DbMeta_5_3_1_0.getTableSet4Index());
        
        length = schemaObjNamePairs.length;
        for (i = 0; i < length; i++)
        {
            model = new Index4ExportDDL_5_3_1_0(mParent, mSessionId, mSession, 
                    schemaObjNamePairs[i][0], schemaObjNamePairs[i][1]);
            indexDDL.append(model.getDDL());
        }
        
        return indexDDL.toString();
    }

}
