package com.telvirel.base.sql.stmt;

/**
 * The view showing results: update(0) script output, update(1) select grid, update(text) explain plan.
 */
public interface ISqlOutputView {
	String getSessionKey();
	void update(int aKind);
	void update(String aPlanText);
}
