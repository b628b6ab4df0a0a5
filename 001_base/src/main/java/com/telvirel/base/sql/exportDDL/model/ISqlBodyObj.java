/*
 * Contract for models whose SQL body text is supplied through setBody.
 */
package com.telvirel.base.sql.exportDDL.model;

public interface ISqlBodyObj {
	
	public final String BODY_NOT_SET = "SQL Body has not been set yet";
	
	public void setBody(String ddlBody);
}
