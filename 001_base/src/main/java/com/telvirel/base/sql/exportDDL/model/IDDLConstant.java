/*
 * Shared text pieces for DDL output: an error comment line, an info comment line, and newline and
 * indent strings that are built once from SystemProperty when the interface is initialized.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.SystemProperty;

public interface IDDLConstant {

	public final static String DDL_FAIL                 = "-- [ERROR] Fail to have DDL";

	public final static String DDL_NEW_DOUBLE_LINE      = SystemProperty.getNewLines(2);
	public final static String DDL_NEW_LINE             = SystemProperty.getNewLines(1);
	public final static String DDL_TAB                  = SystemProperty.getBlank(4);

	public final static String DDL_MSG_CONSTRAINT_INDEX = "-- [INFO] Constraint related index should be created through Table DDL.";

}
