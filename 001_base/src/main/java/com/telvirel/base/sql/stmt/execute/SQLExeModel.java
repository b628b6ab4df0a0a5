/*
 * Collects a run's outcome: the unified model filled by a SELECT job, plus text buffers for the
 * script transcript and plan output, each created once per instance.
 */
package com.telvirel.base.sql.stmt.execute;

import com.telvirel.base.datamodel.UnifiedModel;

/**
 * Holds the results of a SQL execution: the unified model, script output and plan output.
 */

public class SQLExeModel {
	private UnifiedModel mUnifiedModel;
	private StringBuffer mScriptResult;
	private StringBuffer mPlanResult;
	
	public SQLExeModel() {
		mUnifiedModel = new UnifiedModel();
		mScriptResult = new StringBuffer();
		mPlanResult = new StringBuffer();
	}
	
	public UnifiedModel getUnifiedModel() {
		return mUnifiedModel;
	}

	public String getScriptResult() {
		return mScriptResult.toString();
	}

	/**
	 * Returns the live buffer, so later appends by a running script job show up in it.
	 */
	public StringBuffer getScriptResultAsStringBuffer() {
		return mScriptResult;
	}

	public String getPlanResult() {
		return mPlanResult.toString();
	}

	public void appendScriptResult(String aResult) {
		mScriptResult.append(aResult);
	}
}
