/*
 * Builds a CREATE SYNONYM statement for one synonym. getDDLBody runs a single-column metadata
 * query, binding the schema name and then the synonym name, and uses the first returned value as
 * the target after FOR. The query comes from getQuery, so subclasses can change the lookup and
 * keep the statement assembly. If the lookup fails, returns nothing usable or throws, the body
 * becomes an SQL comment marker instead of a statement.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.db.IDbConstants;

import java.util.ArrayList;

public class Synonym4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL
{

    public Synonym4ExportDDL_4_3_9_0(ExportDDLMgr parent, String sessionId, ISession session, String aSchemaName, String aObjName)
    {
        super(parent, sessionId, session, aSchemaName, aObjName);
    }

    @Override
    protected StringBuffer getDDLBody()
    {
        StringBuffer ddl = new StringBuffer();
        
        String params[] = {};
        String targetObjName = null;
        ArrayList resultList = new ArrayList();
        
        try
        {
            params = new String[] {mSchemaName, mObjName};
            
            String query = getQuery();
            boolean isSuccess = mSession.getSingleColumnData(mSessionId, query, params, resultList);
            // A result is usable only if the call succeeded, returned at least one row and the
            // first value is non-empty. Without the length check, an empty target would give a
            // statement ending in "FOR" and a bare semicolon.
            if (!isSuccess || resultList.size() <= 0 || ((String)resultList.get(0)).length() <= 0)
            {
                mLogger.error(getFailCause(query, resultList.toArray(new Object[resultList.size()])));
                ddl = new StringBuffer("-- [ERROR] Fail to have DDL");
            }
            else
            {
                // Only the first row is read, and any further rows are ignored.
                targetObjName = (String)resultList.get(0);
                ddl.append("CREATE SYNONYM ");
                ddl.append(getSchemaObjName());
                ddl.append(DDL_NEW_LINE);
                ddl.append("FOR");
                ddl.append(DDL_NEW_LINE);
                ddl.append(targetObjName);
                ddl.append(";");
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

    /**
     * getDDLBody binds exactly two parameters, schema name then synonym name, so an override must
     * keep two placeholders in that order.
     */
    protected String getQuery()
    {
        return DbMeta_4_3_9_0.getSynonymQuery();
    }

    @Override
    protected void setDbObjType()
    {
        mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Synonym;
    }

}
