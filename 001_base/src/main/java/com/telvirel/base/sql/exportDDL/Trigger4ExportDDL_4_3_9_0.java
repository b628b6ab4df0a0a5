package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.db.IDbConstants;

import java.util.ArrayList;

/**
 * DDL Model for the Trigger of Telvirel 4.3.9.0 version
 *
 */
public class Trigger4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL {

	/**
	 * Builds the CREATE TRIGGER text for one trigger of the given schema.
	 */
	public Trigger4ExportDDL_4_3_9_0(ExportDDLMgr parent, String sessionId, ISession session, String schemaName, String objName) {				
		super(parent, sessionId, session, schemaName, objName);
	}

	@Override
	protected StringBuffer getDDLBody() {
		StringBuffer triggerDDL = new StringBuffer();			
		String[] params = null;
		ArrayList<String> triggerStringList = new ArrayList<String>();
		int insertIndex = 0;
		
		try {
			// trigger source pieces of the given user and trigger, in sequence order
			String sql = " SELECT  trs.SUBSTRING  FROM  system_.sys_users_ u  ,system_.sys_triggers_ trg  ,system_.sys_trigger_strings_ trs  WHERE  u.user_name = ?  and trg.trigger_name = ?  and u.user_id = trg.user_id  and trg.trigger_oid = trs.trigger_oid  ORDER BY trs.SEQNO ASC ";	
		
			// Binding order must match the two ? marks: user name first, then trigger name.
			insertIndex = 0;
			params = new String[2];
			params[insertIndex++] = mSchemaName;  //1. user name
			params[insertIndex++] = mObjName;     //2. trigger name
			
			if ( mSession.getSingleColumnData(mSessionId, sql, params, triggerStringList) ) {
				for (String triggerSbstr : triggerStringList) {
					// empty pieces are ignored
					if ( triggerSbstr.length() > 0 ) {
						// Pieces are joined with no separator, so the text reads correctly only in
						// the SEQNO order the query returns.
						triggerDDL.append(triggerSbstr);
					}
				}
				
				// The tail is appended even when there is no piece.
				triggerDDL.append(DbObjModel4ExportDDL.SQL_PROCEDURE_TAIL);
								
			} else {
				//has error
				mLogger.error( getFailCause(sql, triggerStringList.toArray(new Object[triggerStringList.size()])) );						
				// Failure yields a SQL comment line instead of partial text, so the output still
				// reads as a comment in the script.
				triggerDDL = new StringBuffer("-- [ERROR] Fail to have DDL");
			}
		} catch (Exception e) {
			mLogger.error(e.getLocalizedMessage());
			// Logs whatever was assembled before the exception, then replaces it with the error
			// line.
			mLogger.error(triggerDDL);
			triggerDDL = new StringBuffer("-- [ERROR] Fail to have DDL");
		}		
		
		return triggerDDL;		
	}

	@Override
	protected void setDbObjType() {
		mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.Trigger;
	}	
}
