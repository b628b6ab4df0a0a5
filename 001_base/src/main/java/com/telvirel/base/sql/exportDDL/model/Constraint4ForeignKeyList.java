/*
 * Groups foreign key rows read from the data dictionary into one constraint per name and renders
 * them all as trailing clauses of a CREATE TABLE statement. The constructor feeds each row's six
 * values to setFkConstraint in this order: name, column, referenced schema, referenced table,
 * referenced column and delete rule. setFkConstraint creates a Constraint4ForeignKey the first
 * time it sees a name and appends column pairs for repeats. toDDL then emits each constraint on
 * its own tab-indented line.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.datamodel.DataModel;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class Constraint4ForeignKeyList implements IConstraint {
	protected Logger mLogger = Logger.getLogger(this.getClass());
	
	protected HashMap<String, Constraint4ForeignKey> mForeignKeyMap;
	
	public Constraint4ForeignKeyList(DataModel dataModel) {
		mForeignKeyMap = new HashMap<String, Constraint4ForeignKey>(0);
		
		for (int i = 0, rowCnt = dataModel.getAllDBRowCount(); i < rowCnt; i++) {
			Object[] fkInfo = dataModel.getDBRow(i);
			
			setFkConstraint(
					fkInfo[0].toString(),
					fkInfo[1].toString(),
					fkInfo[2].toString(),
					fkInfo[3].toString(),
					fkInfo[4].toString(),
					fkInfo[5].toString());
		}
	}
	
	/**
	 * sets the foreign key information read from the data dictionaries
	 *
	 * @param fkName
	 * @param columnName
	 * @param refSchema
	 * @param refTable
	 * @param refColumn
	 * @param deleteRule
	 */
	protected void setFkConstraint(String fkName, String columnName, String refSchema, String refTable, String refColumn, String deleteRule) {
		if (mLogger.isDebugEnabled()) {
			StringBuffer dbgBuf = new StringBuffer();
			
			dbgBuf.append("ForeignKey : ");
			dbgBuf.append(fkName);
			dbgBuf.append("Column     : ");
			dbgBuf.append(columnName);
			dbgBuf.append("Ref Schema : ");
			dbgBuf.append(refSchema);
			dbgBuf.append("Ref Table  : ");
			dbgBuf.append(refTable);
			dbgBuf.append("Ref Column : ");
			dbgBuf.append(refColumn);
			dbgBuf.append("Delete rule: ");
			dbgBuf.append(deleteRule);
			
			mLogger.debug(dbgBuf);
		}
		
		Constraint4ForeignKey fk = mForeignKeyMap.get(fkName);
	
		// Rows of a multi-column key share the name, and later rows only add a column pair. The
		// referenced schema, table and delete rule therefore come from the first row seen.
		if (fk !=  null) {
			fk.addColumnSet(columnName, refColumn);
		} else {
			Constraint4ForeignKey fkConstraint = new Constraint4ForeignKey(
					fkName,
					columnName,
					refSchema,
					refTable,
					refColumn,
					deleteRule); 
			
			mForeignKeyMap.put(fkName, fkConstraint);
		}
	}
	
	/* (non-Javadoc)
	 * @see IConstraint#toDDL()
	 */
	@Override
	public String toDDL() {
		StringBuffer fkDDL = new StringBuffer();

		if (mForeignKeyMap.size() < 1) {
			return fkDDL.toString();
		}
		
		fkDDL.append(IDDLConstant.DDL_NEW_LINE)
		.append(IDDLConstant.DDL_TAB);
		
		// Constraints come out in HashMap iteration order, not row order. Each starts with a comma
		// so the list can follow column definitions. For example, keys A and B give newline, tab,
		// ",A", newline, tab, ",B", with nothing after the last.
		for (Iterator<Constraint4ForeignKey> i = mForeignKeyMap.values().iterator(); i.hasNext();) {
			Constraint4ForeignKey fk = i.next();
			
			if (i.hasNext()) {
				fkDDL.append(',')
					.append(fk.toDDL())
					.append(IDDLConstant.DDL_NEW_LINE)
					.append(IDDLConstant.DDL_TAB);
			} else {
				fkDDL.append(',')
					.append(fk.toDDL());
			}
		}

		return fkDDL.toString();
	}
}
