/*
 * Runs one SELECT statement as an Eclipse job, letting the session fill the SQLExeModel's unified
 * model, and reports the outcome through the returned status.
 */
package com.telvirel.base.sql.stmt.execute;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.sql.stmt.StmtExecuteQuery;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that executes a single SELECT statement into the unified model.
 */

public class SQLExeJob4Select extends Job {
	public static final String JOB_NAME = SQLExeJob4Select.class.getName();
	
	private Logger mLogger = Logger.getLogger(getClass());

	private String mSessionId;
	private ISession mSession;
	private StmtExecuteQuery mStmt;

	private SQLExeModel mSQLExeModel;
	
	/**
	 * @param sessionId
	 * @param session 
	 * @param stmt
	 * @param model
	 */
	public SQLExeJob4Select(String sessionId, ISession session, StmtExecuteQuery stmt, SQLExeModel model) {
		// The job is named after the statement's printable query text.
		super(stmt.getQuery2Print());
		this.mSessionId = sessionId;
		this.mSession = session;
		this.mStmt = stmt;
		this.mSQLExeModel = model;
	}

	protected IStatus run(IProgressMonitor aMonitor) {
		// UNKNOWN makes the monitor show indeterminate progress.
		int length = IProgressMonitor.UNKNOWN;

		try {
			aMonitor.beginTask("Executing Query Started...", length);
			
			try {
				mSession.executeSelect(mSessionId, mStmt, mSQLExeModel.getUnifiedModel());
			} catch (ArekaException e) {
				// A failed execution yields an INFO status carrying the exception; because that
				// status is not OK, SQLExecutor's listener shows the exception's message in a
				// dialog.
				return new Status(IStatus.INFO, "org.eclipse.core.runtime", 1, "Error occurs during execution", e);
			}
			
			// Cancellation is checked only after executeSelect returns, so the query itself is not
			// interrupted here.
			if (aMonitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			aMonitor.done();
		}

		return Status.OK_STATUS;	
	}
}
