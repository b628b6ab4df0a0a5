/*
 * Leaf tree entry for one table column, named by the column name passed to its constructor.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.base.AbstractNodeEntry;

public class Obj4TableColumn extends AbstractNodeEntry {
    protected String mDataTypeName;
	
	public Obj4TableColumn(AbstractNodeCollection aParent, String aColumnName) {
		super(aParent, aColumnName);
	}
}
