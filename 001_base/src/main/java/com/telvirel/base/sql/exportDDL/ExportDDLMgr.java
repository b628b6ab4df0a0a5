/*
 * Lazily created singleton that picks and runs a version-specific DDL generator for a database
 * object. Construction registers, for every object type, the generator class names per version in
 * a DbVersionMgr. getDdl asks that manager for the version compatible with the target, loads the
 * generator class by name through reflection, builds it with this manager as parent and calls
 * getDDL. The option flags are static and are read back by generators through the parent
 * reference. getDdl also records the target version, which getOption4UseQuoteMark reads.
 */
package com.telvirel.base.sql.exportDDL;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.DbVersion;
import com.telvirel.base.common.DbVersionMgr;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.db.IDbConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ExportDDLMgr {
	private Logger mLogger = Logger.getLogger(getClass());

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ExportDDLMgr INSTANCE = null;

	/**
	 * The quote option takes effect only for target versions at or above this one.
	 */
	public static final DbVersion MIN_DB_VERSION_FOR_QUOTATION = new DbVersion("5.0.0.0");

	/**
	 * Holds one entry per object type, each with the generator class names registered for that
	 * type.
	 */
	private HashMap<IDbConstants.DBOBJ_TYPE_ENUM, DbVersionMgr> mDbObjMap;
	
	/**
	 * Infix between the type name and the version postfix, as in Table + 4ExportDDL_ + 5_3_1_0.
	 */
	private static final String mPostFix4ExportDDL = "4ExportDDL_";
	private String mPackageName;

	/**
	 * Static, so every instance and every generator sees the latest value set.
	 */
	private static boolean mOption4QuoteMark = false; // Default Value is false
	private static boolean mOption4TablespaceInfo = true; // Default Value is true
	private static boolean mOption4IncludeSysIndex = true; // Default Value is true;
	
	private DbVersion mDbVersion;

	public void setOption4UseQuoteMark(boolean quote)
	{
		mOption4QuoteMark = quote;
	}
	
	public boolean getOption4UseQuoteMark()
	{
		if (mOption4QuoteMark && mDbVersion.compareTo(MIN_DB_VERSION_FOR_QUOTATION) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setOption4TableSpaceInfo(boolean space)
	{
		mOption4TablespaceInfo = space;
	}

	public boolean getOption4TableSpaceInfo()
	{
		return mOption4TablespaceInfo;
	}
	
	public void setOption4IncludeSysIndex(boolean index)
	{
		mOption4IncludeSysIndex = index;
	}

	public boolean getOption4IncludeSysIndex()
	{
		return mOption4IncludeSysIndex;
	}
	
	/**
	 * Every enum value gets a map entry; a type with no case here gets an empty DbVersionMgr.
	 * getDdl rebuilds class names from objType.name(), so each prefix written here must equal its
	 * enum constant's name.
	 */
	private void createFactories()
			throws ArekaException
	{
		DbVersionMgr versionMgr;

		String className;

		for (IDbConstants.DBOBJ_TYPE_ENUM dbObj : IDbConstants.DBOBJ_TYPE_ENUM.values()) {
			versionMgr = new DbVersionMgr();
			switch (dbObj) {
			case Table:
				className = "Table" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				className = "Table" + mPostFix4ExportDDL + "5_0_0_0";
				versionMgr.add(className);

				className = "Table" + mPostFix4ExportDDL + "5_3_1_0";
				versionMgr.add(className);
				break;

			case Queue:
				className = "Queue" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				className = "Queue" + mPostFix4ExportDDL + "5_1_5_0";
				versionMgr.add(className);
				break;
				
			case View:
				className = "View" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				break;

			case Sequence:
				className = "Sequence" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);
				break;

			case Index:
				className = "Index" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				className = "Index" + mPostFix4ExportDDL + "5_0_0_0";
				versionMgr.add(className);

				className = "Index" + mPostFix4ExportDDL + "5_3_1_0";
				versionMgr.add(className);
				break;

			case Synonym:
				className = "Synonym" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				className = "Synonym" + mPostFix4ExportDDL + "5_1_3_0";
				versionMgr.add(className);
				break;

			case Function:
				className = "Function" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				break;

			case Procedure:
				className = "Procedure" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				break;
				
			case Trigger:
				className = "Trigger" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				break;

			case Replication:
				className = "Replication" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				className = "Replication" + mPostFix4ExportDDL + "5_0_0_0";
				versionMgr.add(className);
				break;
				
			case TableSet:
				className = "TableSet" + mPostFix4ExportDDL + "4_3_9_0";
				versionMgr.add(className);

				className = "TableSet" + mPostFix4ExportDDL + "5_0_0_0";
				versionMgr.add(className);

				className = "TableSet" + mPostFix4ExportDDL + "5_3_1_0";
				versionMgr.add(className);
				break;		
				
			default:
				break;
			}
			mDbObjMap.put(dbObj, versionMgr);
		}
	}
	
	/**
	 * Picks the registered version that is compatible with targetVersion, loads the matching class
	 * and builds it through the (ExportDDLMgr, String, ISession, String, String) constructor.
	 * Every generator class must declare that public constructor. Each reflective failure is
	 * logged and rethrown as ArekaException with only its message; an exception thrown by the
	 * generator itself is logged and rethrown with its text and as the cause.
	 */
	@SuppressWarnings("unchecked")
	public String getDdl(DbVersion targetVersion,
			IDbConstants.DBOBJ_TYPE_ENUM objType,
			String sessionId, ISession session,
			String schemaName, String objName)
					throws ArekaException
	{
		String ddl = "";
		DbObjModel4ExportDDL dbObjModel = null;
		DbVersion compatibleDbVersion = null;
		Class<? extends DbObjModel4ExportDDL> ddlClass = null;
		String failMsg = "";

		try {
			// Stored before the generator runs, so quote decisions made during its getDDL use this
			// target. Because the field is shared, the most recent call wins.
			this.mDbVersion = targetVersion;

			compatibleDbVersion = mDbObjMap.get(objType)
					.getCompatibleDbVersion(targetVersion);

			// The qualified name is this class's package, the type name, the infix and the chosen
			// version's postfix. If the postfix is 5_0_0_0 for Index, this loads
			// Index4ExportDDL_5_0_0_0 from this package.
			ddlClass = (Class<? extends DbObjModel4ExportDDL>) Class.forName
					(mPackageName + "." + objType.name() + mPostFix4ExportDDL + compatibleDbVersion.toClassNamePostFix());

			Constructor<? extends DbObjModel4ExportDDL> constructor = ddlClass.getConstructor
					(new Class[] {ExportDDLMgr.class, String.class, ISession.class, String.class, String.class} );

			dbObjModel = constructor.newInstance(new Object[] {this, sessionId, session, schemaName, objName} );
			
			// Looked up on the runtime class and invoked normally, so a subclass override such as
			// Index4ExportDDL.getDDL is the one that runs.
			Method m = dbObjModel.getClass().getMethod("getDDL");
			ddl = (String) m.invoke(dbObjModel);

			return ddl;
		} catch (ClassNotFoundException cfe) {
			failMsg = cfe.getMessage();
			mLogger.error(failMsg);
			
			throw new ArekaException(failMsg);
		} catch (IllegalArgumentException iae) {
			failMsg = iae.getMessage();
			mLogger.error(failMsg);
			
			throw new ArekaException(failMsg);
		} catch (IllegalAccessException iae) {
			failMsg = iae.getMessage();
			mLogger.error(failMsg);
			throw new ArekaException(failMsg);
		} catch (InvocationTargetException ite) {
			failMsg = ite.getCause().toString();
			mLogger.error(failMsg);
			
			throw new ArekaException(failMsg, ite.getCause());
		} catch (SecurityException se) {
			failMsg = se.getMessage();
			mLogger.error(failMsg);

			throw new ArekaException(failMsg);
		} catch (NoSuchMethodException nsme) {
			failMsg = nsme.getMessage();
			mLogger.error(failMsg);
			
			throw new ArekaException(failMsg);
		} catch (InstantiationException ie) {
			failMsg = ie.getMessage();
			mLogger.error(failMsg);
			
			throw new ArekaException(failMsg);
		}
	}

	public static ExportDDLMgr getInstance()
	{
		if (INSTANCE == null) {
			INSTANCE = new ExportDDLMgr();
		}
		return INSTANCE;
	}

	/**
	 * Derives the package from this class, so every generator class must live in the same package
	 * to be found by name.
	 */
	private ExportDDLMgr()
	{
		StringBuffer msg = new StringBuffer();
		try {
			mPackageName = getClass().getPackage().getName();

			mDbObjMap = new HashMap<IDbConstants.DBOBJ_TYPE_ENUM, DbVersionMgr>(0);
			
			createFactories();
		} catch (ArekaException arekaException) {
			msg.append("Fail on set-up meta version: ").append(arekaException.getMessage());
			mLogger.error(msg);
			assert !mLogger.isDebugEnabled();
		}

		if (mLogger.isDebugEnabled()) {
			mLogger.debug(this.toString());
		}
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append(this.getClass().getName());
		sb.append(SystemProperty.NEW_LINE);
		sb.append(SystemProperty.getHorizontalLine4MsgBox());
		
		sb.append(SystemProperty.NEW_LINE);
		sb.append("* Use Quote Mark: ");
		sb.append(Boolean.toString(mOption4QuoteMark));
		sb.append(SystemProperty.NEW_LINE);
		
		sb.append("* Include Tablespace info: ");
		sb.append(Boolean.toString(mOption4TablespaceInfo));
		sb.append(SystemProperty.NEW_LINE);
		
		for (IDbConstants.DBOBJ_TYPE_ENUM key : mDbObjMap.keySet()) {
			sb.append(" * DDL Supported DB Obj Type: ");
			sb.append(key.name());
			sb.append(SystemProperty.NEW_LINE);
			sb.append(mDbObjMap.get(key).toString());
		}
		
		return sb.toString();
	}
}
