/*
 * Groups unique-constraint rows, each holding a constraint name and a column name, into one
 * Constraint4UniqueKey per name. It renders them as trailing CREATE TABLE clauses. The constructor
 * passes every row to setUniqueConstraint, and toDDL prints each constraint on its own
 * tab-indented line.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.datamodel.DataModel;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class Constraint4UniqueKeyList implements IConstraint {
	protected Logger mLogger = Logger.getLogger(this.getClass());
	
	protected HashMap<String, Constraint4UniqueKey> mUniqueMap;
	
	public Constraint4UniqueKeyList(DataModel dataModel) {
		mUniqueMap =  new HashMap<String, Constraint4UniqueKey>(0);
		
		for (int i = 0, rowCnt = dataModel.getAllDBRowCount(); i < rowCnt; i++) {
			Object[] ukInfo = dataModel.getDBRow(i);
			
			setUniqueConstraint(
					ukInfo[0].toString(),
					ukInfo[1].toString());
		}
	}
	
	/**
	 * the unique constraint information is set
	 *
	 * @param name
	 * @param columnName
	 */
	protected void setUniqueConstraint(String name, String columnName) {
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("Unique Name: " + name);
			mLogger.debug("Column Name: " + columnName);
		}

		Constraint4UniqueKey unique = mUniqueMap.get(name);

		// A repeated name adds a column to the existing constraint, so rows for a multi-column key
		// must carry the same name. Column order follows row order.
		if (unique != null) {
			unique.addColumn(columnName);
		} else {
			Constraint4UniqueKey ukConstraint = new Constraint4UniqueKey(
					name,
					columnName);
			
			mUniqueMap.put(name, ukConstraint);
		}
	}

	/* (non-Javadoc)
	 * @see IConstraint#toDDL()
	 */
	@Override
	public String toDDL() {
		StringBuffer ukDDL = new StringBuffer();

		if (mUniqueMap.size() < 1) {
			return ukDDL.toString();
		}
		
		ukDDL.append(IDDLConstant.DDL_NEW_LINE)
			.append(IDDLConstant.DDL_TAB);



		// Order follows HashMap iteration, not row order. Every entry begins with a comma, and
		// only the last lacks the newline and tab after it.
		for (Iterator<Constraint4UniqueKey> i = mUniqueMap.values().iterator(); i.hasNext();) {
			Constraint4UniqueKey uk = i.next();
			
			if (i.hasNext()) {
				ukDDL.append(',')
					.append(uk.toDDL())
					.append(IDDLConstant.DDL_NEW_LINE)
					.append(IDDLConstant.DDL_TAB);
			} else {
				ukDDL.append(',')
					.append(uk.toDDL());
			}
		}
		
		return ukDDL.toString();
	}
}
