/*
 * Records a SQL text under the session identifier it belongs to.
 */
package com.telvirel.base.sql.stmt.history;

public interface IHistoryMgr {
	void add(String aSessionId, String aSqlText);
}
