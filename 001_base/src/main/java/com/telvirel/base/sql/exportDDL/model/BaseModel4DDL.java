package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * DDL Model들의 base class로써 공통적 부분을 구현한다. DDL을 구성하는 메소드와 이와 관련된
 * method들이 구현된다.
 * 
 */
public abstract class BaseModel4DDL implements IDDLConstant {
	public static final String NON_SCHEMA = "";

	/**
	 * The logger is named after the concrete subclass, not this base class.
	 */
	protected Logger mLogger = Logger.getLogger(this.getClass());

	/** Export DDL을 관리하는 객체의 reference */
	protected ExportDDLMgr mExportDDLMgr;

	protected String mSchemaName = null;

	protected String mObjName = null;

	/**
	 * DDL을 반환한다.
	 * 
	 * @return
	 */
	public abstract String toDDL();

	/**
	 * 자료형 정의에 따라 자료를 object에 설정한다. {@code setData}를 호출하여 DataModel자료구조에 있는 data를
	 * 복사한다.
	 * 
	 * @param dataModel
	 * @throws ArekaException
	 */
	public abstract void setData(DataModel... dataModel) throws ArekaException;

	/**
	 * Constructor for table, index, sequence ..
	 * 
	 * @param exportDDLMgr
	 * @param schemaName
	 * @param objName
	 */
	public BaseModel4DDL(ExportDDLMgr exportDDLMgr, String schemaName, String objName) {
		this.mExportDDLMgr = exportDDLMgr;
		mSchemaName = schemaName;
		mObjName = objName;
	}

	/**
	 * Constructor for tablespace, directory ..
	 * 
	 * @param exportDDLMgr
	 * @param objName
	 */
	public BaseModel4DDL(ExportDDLMgr exportDDLMgr, String objName) {
		this.mExportDDLMgr = exportDDLMgr;
		// Objects without an owning schema get NON_SCHEMA, which isSchemaObj checks for.
		mSchemaName = BaseModel4DDL.NON_SCHEMA;
		mObjName = objName;
	}

	/**
	 * DDL을 구성할 때 owning schema가 사용될 수 있다. 이 경우, 호출한다.
	 * 
	 * @param schemaName
	 */
	public void setSchemaName(java.lang.String schemaName) {
		mSchemaName = schemaName;
	}

	/**
	 * DDL을 구성할 때 owning schema가 사용될 경우, 이에 대한 이름을 반환한다.
	 * 
	 * @return schema name
	 */
	public String getSchmeaName() {
		return mSchemaName;
	}

	/**
	 * 객체 이름을 설정한다.
	 * 
	 * @param objName
	 *            객체 이름
	 */
	public void setObjName(String objName) {
		mObjName = objName;
	}

	/**
	 * 객체 이름을 반환한다.
	 * 
	 * @return 객체 이름
	 */
	public String getObjName() {
		return mObjName;
	}

	/**
	 * Schema에 소속된 객체이면 <code><b>true</b></code>를 반환한다.
	 * 
	 * @return SchemaModel 소속이면 <code><b>true</b></code>, 그렇지 않으면
	 *         <code><b>false</b></code>
	 */
	public boolean isSchemaObj() {
		// The compare is case-insensitive. A null schema name throws NullPointerException here.
		return !mSchemaName.equalsIgnoreCase(NON_SCHEMA);
	}

	/**
	 * Gets the quoted or non-quoted name
	 *
	 * @return schema name과 이름을 결합하여 반환한다. quote mark 옵션이 설정되어 있으면 quote를
	 *         붙여서 반환하며, 그렇지 않으면 그대로 반환한다.
	 */
	protected String getOwnSchemaObjName() {
		return getSchemaObjName(mSchemaName, mObjName);
	}

	/**
	 * Gets schema quoted, object quoted name
	 *
	 * @param schemaName
	 * @param name
	 * @return
	 */
	protected String getSchemaObjName(String schemaName, String name) {
		// With quoting on, schema S and name T give "S"."T"; with it off they give S.T.
		return (mExportDDLMgr.getOption4UseQuoteMark()) ?
				new StringBuilder().append('"').append(schemaName).append("\".\"").append(name).append('"'). toString() :
				new StringBuilder().append(schemaName).append('.').append(name).toString();
	}

	/**
	 * T 이면 true, F 이면 false
	 * 
	 * @param value
	 * @return
	 * @throws ArekaException
	 */
	protected static boolean getBooleanByTF(String value) throws ArekaException {
		// The match is case-insensitive. Any other value throws ArekaException, and null throws
		// NullPointerException.
		if (value.equalsIgnoreCase("T"))
			return true;
		else if (value.equalsIgnoreCase("F"))
			return false;
		else
			throw new ArekaException("Not valid input: " + value);
	}

	/**
	 * Y 이면 true, N 이면 false
	 * 
	 * @param value
	 * @return
	 * @throws ArekaException
	 */
	protected static boolean getBooleanByYN(String value) throws ArekaException {
		if (value.equalsIgnoreCase("Y"))
			return true;
		else if (value.equalsIgnoreCase("N"))
			return false;
		else
			throw new ArekaException("Not valid input: " + value);
	}

	/**
	 * Syntax에 문자열이 있는지 검사하며 case를 구분하지 않는다.
	 * 
	 * @param pattern
	 * @param input
	 * @return
	 */
	public static boolean hasPattern(String pattern, String input) {
		// The pattern is compiled as a regular expression, not a literal. find() succeeds on a
		// match anywhere in the input, not only on the whole string.
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);

		return m.find();
	}

	/**
	 * Gets DDL Clause of the comparision of the key and the value
	 *
	 * @param value
	 * @param valueIfNoSyntax
	 * @param key
	 * @return
	 */
	public static String getKeyValueUnitClause(String value,
			String valueIfNoSyntax, String key) {

		StringBuffer syntaxDDL = new StringBuffer();
		// The compare is case-insensitive. A value equal to the default returns an empty string,
		// so the clause is left out. Example: value "20", default "10" and key "MAXROWS" give
		// DDL_TAB + "MAXROWS 20" + DDL_NEW_LINE.
		if (!value.equalsIgnoreCase(valueIfNoSyntax)) {
			syntaxDDL.append(IDDLConstant.DDL_TAB);
			syntaxDDL.append(key);
			syntaxDDL.append(' ');
			syntaxDDL.append(value);
			syntaxDDL.append(IDDLConstant.DDL_NEW_LINE);
		}

		return syntaxDDL.toString();
	}

	/**
	 * Gets DDL Clause of the comparision of the key and the value
	 *
	 * @param value
	 * @param valueIfNoSyntax
	 * @param key
	 * @return
	 */
	protected static String getKeyValueUnitClause(int value,
			int valueIfNoSyntax, String key) {

		// Both ints are compared as their decimal strings.
		return getKeyValueUnitClause(String.valueOf(value), String
				.valueOf(valueIfNoSyntax), key);
	}
}
