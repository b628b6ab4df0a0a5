/*
 * Produces the stored source text of one view for DDL export. getDDLBody runs the view query from
 * DbMeta_4_3_9_0 with the schema and view name bound, joins the text pieces it returns and closes
 * them with a semicolon, while setDbObjType tags the model as a view. When the query reports
 * failure or throws, the result is a single SQL comment line instead of partial text.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.db.IDbConstants;

import java.util.ArrayList;

/**
 * DDL Model for the view of Telvirel 4.3.9.0 version
 *
 */
public class View4ExportDDL_4_3_9_0 extends DbObjModel4ExportDDL  {

	public View4ExportDDL_4_3_9_0(ExportDDLMgr parent, String sessionId, ISession session, String schemaName, String objName) {					
		super(parent, sessionId, session, schemaName, objName);		
	}

	@Override
	protected StringBuffer getDDLBody() {
		StringBuffer viewDDL = new StringBuffer();			
		String[] params = null;
		ArrayList<String> viewStringList = new ArrayList<String>();
		int insertIndex = 0;
		
		try {
			String viewQuery = DbMeta_4_3_9_0.getViewQuery();	
		
			// The two values are passed in array order, schema name at index 0 and view name at
			// index 1.
			insertIndex = 0;
			params = new String[2];
			params[insertIndex++] = mSchemaName;
			params[insertIndex++] = mObjName;			
			
			if (mSession.getSingleColumnData(mSessionId, viewQuery, params, viewStringList)) {				
				for (String viewSbstr : viewStringList) {
					// empty pieces are ignored
					if ( viewSbstr.length() > 0 ) {
						viewDDL.append(viewSbstr);
					}
				}

				// A single semicolon ends the view statement, appended even when there is no
				// piece.
				viewDDL.append(";");
			} else {
				//has error
				mLogger.error( getFailCause(viewQuery, viewStringList.toArray(new Object[viewStringList.size()])) );	
				
				// The partial buffer is discarded so the caller receives only the error comment
				// line.
				viewDDL = new StringBuffer("-- [ERROR] Fail to have DDL");
			}		
		} catch (Exception e) {
			mLogger.error(e.getLocalizedMessage());
			mLogger.error(viewDDL);
			viewDDL = new StringBuffer("-- [ERROR] Fail to have DDL");
		}		
		
		return viewDDL;
	}

	@Override
	protected void setDbObjType() {
		mDbObjType = IDbConstants.DBOBJ_TYPE_ENUM.View;
		
	}	
}
