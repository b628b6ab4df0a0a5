/*
 * Models one foreign key constraint and renders it as a clause for a CREATE TABLE statement. The
 * constructor records the name, referenced schema and table, the delete rule and the first column
 * pair. addColumnSet appends further pairs in call order. toDDL joins both lists into FOREIGN KEY
 * ( ... ) REFERENCES schema.table ( ... ) and adds ON DELETE CASCADE for a nonzero rule.
 */
package com.telvirel.base.sql.exportDDL.model;

import java.util.ArrayList;
import java.util.Iterator;

public class Constraint4ForeignKey implements IConstraint {
	public static final String SYSTEM_DEFINED_FOREIGN_KEY_NAME = "__SYS_CON_ID_";
	
	protected String mName;
	protected ArrayList<String> mColList;
	protected String mRefSchemaName;	
	protected String mRefTableName;
	protected int mDeleteRule;
	protected ArrayList<String> mRefColList;

	/**
	 * Constructor for foreign key constraint
	 *
	 * @param name
	 * @param columnName
	 * @param refSchema
	 * @param refTable
	 * @param refColumn
	 * @param deleteRule
	 */
	public Constraint4ForeignKey(
			String name,
			String columnName,
			String refSchema,
			String refTable,
			String refColumn,
			String deleteRule) {
		mColList = new ArrayList<String>(0);
		mRefColList = new ArrayList<String>(0);

		mName = name;
		mRefSchemaName = refSchema;
		mRefTableName = refTable;
		// The rule must be a decimal integer string; anything else makes the constructor throw
		// NumberFormatException.
		mDeleteRule = Integer.valueOf(deleteRule).intValue();
		
		addColumnSet(columnName, refColumn);
	}
	
	/**
	 * adds the pair of the foreign key columns' name and its referencing column name.
	 *
	 * @param columnName 
	 * @param refColumnName
	 */
	public void addColumnSet(String columnName, String refColumnName) {
		// Both lists grow together, so local column i pairs with referenced column i.
		mColList.add(columnName);
		mRefColList.add(refColumnName);
	}
	
	/* (non-Javadoc)
	 * @see IConstraint#toDDL()
	 */
	@Override
	public String toDDL() {
		StringBuffer fkConstraint = new StringBuffer();

		mColList.trimToSize();

		int columnSize = mColList.size();
		if (columnSize < 1) {
			return fkConstraint.toString();
		}

		// This is a case-insensitive regex search, so a name containing the system prefix anywhere
		// gets no CONSTRAINT clause. For example, __SYS_CON_ID_12 over c1 gives just FOREIGN KEY (
		// c1 ) REFERENCES s.t ( r1 ).
		if (! BaseModel4DDL.hasPattern(SYSTEM_DEFINED_FOREIGN_KEY_NAME, mName)) {
			fkConstraint.append("CONSTRAINT");
			fkConstraint.append(' ');
			fkConstraint.append(mName);
			fkConstraint.append(' ');
		}

		fkConstraint.append("FOREIGN KEY");
		fkConstraint.append(" ( ");

		for (int i = 0; i < columnSize; i++) {
			fkConstraint.append(mColList.get(i));

			if (i < columnSize - 1) {
				fkConstraint.append(", ");
			}
		}
		fkConstraint.append(" ) ");

		fkConstraint.append("REFERENCES");
		fkConstraint.append(' ' );
		fkConstraint.append(mRefSchemaName);
		fkConstraint.append('.');
		fkConstraint.append(mRefTableName);
		fkConstraint.append(" ( ");

		for (Iterator<String> i = mRefColList.iterator(); i.hasNext();) {
			fkConstraint.append(i.next());

			if (i.hasNext()) {
				fkConstraint.append(", ");
			}
		}
		
		fkConstraint.append(" ) ");
		
		if (mDeleteRule != 0) {
			fkConstraint.append("ON DELETE CASCADE");
		}
		
		return fkConstraint.toString();
	}
}
