/*
 * Contract for constraint models that render themselves as DDL text.
 */
package com.telvirel.base.sql.exportDDL.model;

public interface IConstraint {
	public String toDDL();
}
