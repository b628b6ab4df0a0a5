/*
 * Abstract base for index models used in DDL export. It holds the index type, the uniqueness,
 * range and persistence flags, the owning table names and the ordered list of index columns.
 * Subclasses parse catalog strings through the protected setters and fill the columns from a
 * DataModel. They then build their DDL from the domain-index clause and the column clause given
 * here. Any value that cannot be parsed ends in an Eclipse Assert failure, which throws
 * AssertionFailedException.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.DbMeta;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.Assert;

public abstract class Index extends BaseModel4DDL {
	
	/**
	 * Stays unknown until setIndexType accepts a B-tree or R-tree code.
	 */
	protected int mIndexType = DbMeta.INDEX_TYPE_UNKNOWN;
	protected String mIndexConstraintType;
	protected boolean mIsUnique = false;
	protected boolean mIsRangeSearch = false;
	protected boolean mIsPersistent = false;
	protected boolean mIsPartitioned = false;
	protected String mTableSchemaName;
	protected String mTableObjName;
	
	/**
	 * Column order follows the row order of the DataModel, and that order is the column order in
	 * the generated DDL.
	 */
	protected ArrayList<IndexColumn> mIndexColList = new ArrayList<IndexColumn>();

	public abstract boolean isMemoryIndex();
	
	public Index(ExportDDLMgr ddlMgr, String ownerName, String name){		
		super(ddlMgr, ownerName, name);
	}

	/**
	 * Expects column 0 of each row to be the column name and column 1 to be the "A" or "D" sort
	 * code. Rows are appended, so calling this twice duplicates the columns, and a null cell
	 * throws NullPointerException.
	 */
	public void setIndexColumns(DataModel dataModel) {
		Iterator<Object []> rowIterator = dataModel.getAllDBRowAsList().getDBRows().iterator();
		while ( rowIterator.hasNext() ) {
			Object rowObjs[] =  rowIterator.next();
			IndexColumn idxCol = new IndexColumn(rowObjs[0].toString(), rowObjs[1].toString());
			mIndexColList.add(idxCol);
		}
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException on text that is not a number. A numeric code
	 * other than B-tree or R-tree fails the assertion and leaves mIndexType unchanged.
	 */
	protected void setIndexType(String indexType){
		int type = Integer.valueOf(indexType);
		switch(type){
		case DbMeta.INDEX_TYPE_BTREE:
		case DbMeta.INDEX_TYPE_RTREE:
			mIndexType = type;
			break;
		default:
			Assert.isTrue(false, "Unknon Index type found: " + indexType);
			break;
		}
	}

	/**
	 * The exception from getBooleanByTF is turned into an assertion failure, so the caller gets
	 * AssertionFailedException instead of ArekaException.
	 */
	protected void setIsUnique(String isUnique){
		try {
			mIsUnique = getBooleanByTF(isUnique);
		} catch (ArekaException e) {
			Assert.isTrue(false, "Unknon Index uniqueness found: " + isUnique);
		}
	}

	protected void setIsRange(String isRange){
		try {
			mIsRangeSearch = getBooleanByTF(isRange);
		} catch (ArekaException e) {
			Assert.isTrue(false, "Unknon Index uniqueness found: " + isRange);
		}
	}

	protected void setIsPers(String isPers){
		try {
			mIsPersistent = getBooleanByTF(isPers);
		} catch (ArekaException e) {
			Assert.isTrue(false, "Unknon Index uniqueness found: " + isPers);
		}
	}
	
	/**
	 * Returns an empty buffer for any type other than R-tree, so callers can append the result
	 * without checking.
	 */
	protected StringBuffer getDomainIndexClause() {
		
		StringBuffer ddl = new StringBuffer();
		
		// index type 6 is the R-tree index
		if ( mIndexType == DbMeta.INDEX_TYPE_RTREE ) {
			ddl.append("INDEXTYPE IS ").append("RTREE");
			ddl.append(IDDLConstant.DDL_NEW_LINE);
		}
		
		return ddl;
	}

	/**
	 * Returns false only when the constraint type is "None" (case ignored) and hasPattern does not
	 * match "__SYS_IDX_ID_" against the name; every other case counts as a system index. A null
	 * constraint type throws NullPointerException.
	 */
	protected boolean isSysIndex(){
		boolean result = true;
		
		if ( mIndexConstraintType.equalsIgnoreCase("None")) {
			if ( hasPattern("__SYS_IDX_ID_", mObjName) ) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}
	
	/**
	 * Example: columns A ascending and B descending give "(", then TAB A TAB "ASC ,", then TAB B
	 * TAB "DESC", then ")", each on its own line. The comma appears only between columns, and an
	 * empty list gives just "(" and ")".
	 */
	protected StringBuffer getIndexColumnClause() {
		
		StringBuffer ddl = new StringBuffer();
		
		ddl.append("(").append(IDDLConstant.DDL_NEW_LINE);
		
		
		Iterator<IndexColumn> colIterator = mIndexColList.iterator();
		while ( colIterator.hasNext() ) {
			IndexColumn idxCol = colIterator.next();
			ddl.append(IDDLConstant.DDL_TAB).append(idxCol.getName()).append(IDDLConstant.DDL_TAB).append(idxCol.getSortByString());
			
			if ( colIterator.hasNext() ) {
				ddl.append(" ,");
			}
			ddl.append(IDDLConstant.DDL_NEW_LINE);
		}
		ddl.append(")").append(IDDLConstant.DDL_NEW_LINE);
		
		return ddl;
	}
}
