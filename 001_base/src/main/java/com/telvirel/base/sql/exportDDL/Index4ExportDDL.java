/*
 * Index generator base whose getDDL can drop an index entirely. Subclasses supply the body and,
 * through the constructor, the type is fixed to Index.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.db.IDbConstants;

public abstract class Index4ExportDDL extends DbObjModel4ExportDDL
{
	public Index4ExportDDL(ExportDDLMgr parent, String sessionId, ISession session, 
			               String schemaName, String objName) {
		super(parent, sessionId, session, schemaName, objName);
	}

	public String getDDL()
	{
		// The body is built first so it can be tested. When the index is skipped, the result is an
		// empty string with no header. The test ignores case but needs the notice text exactly, so
		// any extra text keeps the output.
		StringBuffer strBuffer = new StringBuffer();
		StringBuffer strBody = null;

		strBody = getDDLBody();
		
		// ignore indexes which belongs to constraint, except getOption4IncludeSysIndex option is true. 
		if (mParent.getOption4IncludeSysIndex() || !strBody.toString().equalsIgnoreCase(DDL_MSG_CONSTRAINT_INDEX)) 
		{
			strBuffer.append(getDDLHeader());
			strBuffer.append(strBody);
			strBuffer.append(DDL_NEW_DOUBLE_LINE);
		}			

		return strBuffer.toString();
	}

	protected void setDbObjType()
	{
		mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Index;
	}

}
