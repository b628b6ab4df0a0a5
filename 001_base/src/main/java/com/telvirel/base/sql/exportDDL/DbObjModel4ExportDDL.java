/*
 * Base for per-object DDL generators. The constructor stores the manager, session and object name,
 * then calls the subclass's setDbObjType so the type is known before any text is built. getDDL
 * concatenates a header line, the subclass's getDDLBody and a blank-line separator.
 * getSchemaObjName formats the qualified name according to the parent's quote option. getFailCause
 * builds an error report returned as a StringBuffer, the same type as a body.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;

import org.apache.log4j.Logger;

public abstract class DbObjModel4ExportDDL {
	
	public final static String DDL_FAIL = "-- [ERROR] Fail to have DDL";

	public final static String DDL_NEW_DOUBLE_LINE = SystemProperty.getNewLines(2);
	public final static String DDL_NEW_LINE = SystemProperty.getNewLines(1);
	public final static String DDL_TAB = SystemProperty.getBlank(4);
	
	public final static String DDL_MSG_CONSTRAINT_INDEX = "-- [INFO] Constraint related index should be created through Table DDL.";

	public final static String SQL_PROCEDURE_TAIL = ";" + SystemProperty.getNewLines(1) + "/";
	public final static String SQL_COMMON_TAIL    = ";";
	
	protected Logger mLogger;
	
	protected ExportDDLMgr mParent;
	
	protected IDbConstants.DBOBJ_TYPE_ENUM mDbObjType;
	protected String mSessionId = "";
	protected ISession mSession;

	protected String mSchemaName;
	protected String mObjName;

	protected DataModel mDataModel = null;

	abstract protected StringBuffer getDDLBody();
	abstract protected void setDbObjType( );

	public DbObjModel4ExportDDL(ExportDDLMgr parent
			                        , String sessionId, ISession session
			                        , String schemaName, String objName)
	{
		// Keyed on the runtime class, so log lines carry the concrete subclass name.
		mLogger = Logger.getLogger(getClass());
		
		mParent = parent; 
		
		mSessionId = sessionId;
		mSession = session;
		
		mSchemaName = schemaName;
		mObjName = objName;
		
		// This runs inside the base constructor, before the subclass's field initializers and
		// constructor body. An override must only set mDbObjType and must not rely on subclass
		// state.
		setDbObjType();
	}

	protected String getDDLHeader()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("-- ");
		// mDbObjType must already be set by setDbObjType. An Index named IDX1 in schema S gives
		// "-- INDEX : S.IDX1".
		sb.append(mDbObjType.name().toUpperCase());
		sb.append(" : ");
		sb.append(getSchemaObjName());
		sb.append(SystemProperty.NEW_LINE);
		
		return sb.toString();
	}
	
	public String getDDL()
	{
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append(getDDLHeader());
		strBuffer.append(getDDLBody());
				
		strBuffer.append(DDL_NEW_DOUBLE_LINE);
		
		return strBuffer.toString();
	}
	
	protected String getSchemaObjName()
	{
		// With quoting on, schema S and object T1 give "S"."T1". With quoting off they give S.T1.
		// A null or empty schema yields the object name alone, quoted or not.
		if (mParent.getOption4UseQuoteMark()) {
			if((mSchemaName != null) && (!mSchemaName.isEmpty()) && (mSchemaName.length() > 0)) {
				return new StringBuilder().append('\"').append(mSchemaName).append("\".\"").append(mObjName).append('\"').toString();
			}
			else {
				return new StringBuilder().append('\"').append(mObjName).append('\"').toString();			
			}
		}
		else {
			if((mSchemaName != null) && (!mSchemaName.isEmpty()) && (mSchemaName.length() > 0)) {
				return new StringBuilder().append(mSchemaName).append('.').append(mObjName).toString();
			}
			else {
				return mObjName;
			}
		}
	}
	
	protected StringBuffer getFailCause(String query, Object[] rs)
	{
		StringBuffer sb = new StringBuffer();

		sb.append(DDL_FAIL);
		sb.append(DDL_NEW_LINE);
		sb.append(getSchemaObjName());
		sb.append(DDL_NEW_LINE);
		sb.append("Query: ");
		sb.append(query);
		// Rows are written one per line through toString. A null result appends "Result is Null"
		// directly after the query text, with no line break.
		if (rs != null) {
			sb.append(DDL_NEW_LINE);
			sb.append(new StringBuilder()
					.append("Result Count: ").append(rs.length).toString());
			for (Object row : rs){
				sb.append(DDL_NEW_LINE);
				sb.append(row.toString());
			}
		} else {
			sb.append("Result is Null");
		}
		
		return sb;
	}
}
