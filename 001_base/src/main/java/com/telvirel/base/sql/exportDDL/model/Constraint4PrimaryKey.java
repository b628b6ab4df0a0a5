/*
 * Renders a table's primary key as a clause for a CREATE TABLE statement. The constructor takes
 * the constraint name from column 0 of the first row and one key column name from column 1 of each
 * row, in row order. toDDL joins these after a tab and a leading comma.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.datamodel.DataModel;

public class Constraint4PrimaryKey implements IConstraint {

	public static final String SYSTEM_DEFINED_PRIMARY_KEY_NAME = "__SYS_CON_PRIMARY_ID_";
	
	private String mName = null;
	private String[] mPkColNames;
	
	public Constraint4PrimaryKey(DataModel dataModel) {
		int rowCnt = dataModel.getAllDBRowCount();
		
		mPkColNames = new String[rowCnt];
	
		if (rowCnt > 0) {
			mName = dataModel.getDBRow(0)[0].toString();
		}
		
		for (int i = 0; i < rowCnt; i++) {
			Object[] pkInfo = dataModel.getDBRow(i);
			
			mPkColNames[i] = pkInfo[1].toString();
		}		
	}


	/**
	 * Gets DDL string of this constraint.
	 *
	 * @return DDL string
	 */
	@Override
	public String toDDL() {
		StringBuffer pkDDL = new StringBuffer();

		// With no rows the name is never set, and the clause is empty.
		if (mPkColNames.length < 1) {
			return pkDDL.toString();
		}

		int length = mPkColNames.length;

		pkDDL.append(IDDLConstant.DDL_TAB)
			 .append(',');

		if (! BaseModel4DDL.hasPattern(SYSTEM_DEFINED_PRIMARY_KEY_NAME, mName)) {
			pkDDL.append("CONSTRAINT")
				.append(' ')
				.append(mName)
				.append(' ');
		}

		pkDDL.append("PRIMARY KEY")
			 .append(" ( ");

		for (int i = 0; i < length; i++) {
			pkDDL.append(mPkColNames[i]);

			if (i < length - 1) {
				pkDDL.append(", ");
			}
		}

		pkDDL.append(" )");

		return pkDDL.toString();
	}

	

	
}
