/*
 * Keeps the parent's synonym DDL assembly and replaces only the lookup query, which returns the
 * target as owner name and object name joined by a dot.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;

public class Synonym4ExportDDL_5_1_3_0 extends Synonym4ExportDDL_4_3_9_0
{
    public Synonym4ExportDDL_5_1_3_0(ExportDDLMgr parent, String sessionId, ISession session, String aSchemaName, String aObjName)
    {
        super(parent, sessionId, session, aSchemaName, aObjName);
    }

    /**
     * The first placeholder matches the user name to the schema and the second matches the synonym
     * name, the order the parent binds. For example, an owner APP and object ORDERS give the
     * target "APP.ORDERS".
     */
    protected String getQuery()
    {
        return
                " SELECT "
                + " s.object_owner_name || '.' || s.object_name "
                + " FROM "
                + " system_.sys_users_ u "
                + " ,system_.sys_synonyms_ s "
                + " WHERE "
                + " u.user_name = ? "
                + " and s.synonym_name = ? "
                + " and u.user_id = s.synonym_owner_id";
    }

}
