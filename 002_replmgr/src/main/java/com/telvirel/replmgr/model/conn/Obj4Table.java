/*
 * Table node under a replication, named "schema.table" while also keeping the schema and table
 * names separately; it builds no children.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;

public class Obj4Table extends DbObjInstance {
	protected String mSchemaName;
	protected String mTableName;

	public Obj4Table(AbstractNodeCollection aParent, String aSchemaName, String aTableName) {
		// For example, schema "HR" and table "EMP" give the node name "HR.EMP".
		super(aParent, aSchemaName + "." + aTableName);
		mSchemaName = aSchemaName;
		mTableName = aTableName;
	}

	@Override
	public boolean createChildren() {
		return false;
	}

	public String getSchemaName() {
		return mSchemaName;
	}
	
	public String getTableName() {
		return mTableName;
	}
}
