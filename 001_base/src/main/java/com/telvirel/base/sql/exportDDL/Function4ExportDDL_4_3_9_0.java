package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.db.IDbConstants;

/**
 * A function uses the procedure generator unchanged. Only the object type differs.
 */
public class Function4ExportDDL_4_3_9_0 extends Procedure4ExportDDL_4_3_9_0 {
    public Function4ExportDDL_4_3_9_0(ExportDDLMgr parent, String sessionId, ISession session, String schemaName, String objName) {
        super(parent, sessionId, session, schemaName, objName);
    }

	protected void setDbObjType()
	{
		mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Function;
	}
}
