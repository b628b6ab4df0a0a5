/*
 * Holds one unique constraint, made of its name and the column names added in call order. toDDL
 * emits an optional CONSTRAINT name followed by UNIQUE ( c1, c2 ).
 */
package com.telvirel.base.sql.exportDDL.model;

import java.util.ArrayList;

public class Constraint4UniqueKey implements IConstraint {
	public static final String SYSTEM_DEFINED_UNIQUE_NAME = "__SYS_CON_UNIQUE_ID_";
	private String mName;
	private ArrayList<String> mColList;

	/**
	 * Constructor for UniqueKey constraint
	 *
	 * @param name
	 * @param columnName
	 */
	public Constraint4UniqueKey(String name, String columnName) {
		mColList = new ArrayList<String>(0);
		
		mName = name;
		
		addColumn(columnName);
	}

	/**
	 * adds the unique column name to this constraint.
	 *
	 * @param name
	 */
	public void addColumn(String name) {
		mColList.add(name);
	}

	/* (non-Javadoc)
	 * @see IConstraint#toDDL()
	 */
	@Override
	public String toDDL() {
		StringBuffer ukDDL = new StringBuffer();

		mColList.trimToSize();

		int columnSize = mColList.size();
		if (columnSize < 1) {
			return ukDDL.toString();
		}
		
		// Names containing the system prefix, matched case-insensitively, are left out. For
		// example, __SYS_CON_UNIQUE_ID_3 over a and b gives UNIQUE ( a, b ).
		if (! BaseModel4DDL.hasPattern(SYSTEM_DEFINED_UNIQUE_NAME, mName)) {
			ukDDL.append("CONSTRAINT");
			ukDDL.append(' ');
			ukDDL.append(mName);
			ukDDL.append(' ');
		}

		ukDDL.append("UNIQUE")
		 	 .append(" ( ");

		for (int i = 0; i < columnSize; i++) {
			ukDDL.append(mColList.get(i));

			if (i < columnSize - 1) {
				ukDDL.append(", ");
			}
		}

		ukDDL.append(" )");

		return ukDDL.toString();
	}
}
