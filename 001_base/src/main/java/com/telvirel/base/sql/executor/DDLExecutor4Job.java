/*
 * Runs the first statement of a DDL string as an Eclipse background job, on the session returned
 * by getClone(). The constructor parses the DDL and keeps one result entry named after the job.
 * run executes that entry, turns any exception into a warning dialog and CANCEL status, and then,
 * as a separate check, posts an info message when the entry reports failure.
 */
package com.telvirel.base.sql.executor;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.common.UserMsg4NonUIThread;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.sql.stmt.StmtExecuteUpdate;
import com.telvirel.base.sql.stmt.execute.Parser4gSqlManager;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DDLExecutor4Job extends Job {
	private Logger mLogger = Logger.getLogger(this.getClass());

	private ISession mSession;
	private String mDdl;
	private SQLResultModelList mResults;
	
	public DDLExecutor4Job(String name, ISession session, String ddl) 
		throws ArekaException {
		super(name);
		
		mDdl = ddl;
		mSession = session.getClone();
		
		// A one-element list, so setQueries keeps only the first parsed statement; later
		// statements in the DDL are never run.
		mResults = new SQLResultModelList(new String[] {name});
		mResults.setQueries(new Parser4gSqlManager().parse(mDdl));
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus status = Status.CANCEL_STATUS;

		try {				
			// UNKNOWN gives an indeterminate progress bar, since a single statement has no
			// measurable steps.
			monitor.beginTask(getName() + " started...", IProgressMonitor.UNKNOWN);
			executeDdl();	
			monitor.done();
			// OK_STATUS is returned even when the statement itself reported an error; that case is
			// surfaced only by the message below.
			status = Status.OK_STATUS;
		} catch (Exception e) {
			String errorMsg = new StringBuilder(getName())
								.append(" has failed to execute: ")
								.append(e.getMessage())
								.append(SystemProperty.NEW_LINE)
								.append(toString())
								.toString();
			mLogger.warn(errorMsg);
			UserMessage.openWarnMsgDlg(errorMsg);
			status = Status.CANCEL_STATUS;
		}
	
		// This check runs whether or not an exception was caught, and shows the first statement
		// with the first error result.
		if (!mResults.hasNoError()) {
			UserMsg4NonUIThread userMsg = new UserMsg4NonUIThread();
			String warnMessage = UserMessage.getWarnMessage(
							new StringBuilder("Fail to execute SQL: ")
									.append(SystemProperty.NEW_LINE)
									.append(mResults.getQuery(0))
									.toString(),
							mResults.getErrorSQLResultModels()[0].getResult(),
							"Please fix the problem and try it again.");
			mLogger.warn(warnMessage);
			userMsg.opendMessageDialog(UserMessage.MESSAGE_INFO, warnMessage);
		}
		
		return status;
	}
	
	/**
	 * Execute a ddl
	 * @throws Exception
	 */
	protected void executeDdl() throws Exception {
		int index = 0;
		// A statement of another type throws ClassCastException here, which run catches and
		// reports like any other failure.
		StmtExecuteUpdate executeDDL = (StmtExecuteUpdate)mResults.getQuery(index);
		// Every job passes the same fixed session id.
		mSession.executeUpdate("Background Job", executeDDL);
		mResults.setResult(index, executeDDL.getResultMessage());
	}
	
	@Override
	public String toString() {
		// Used inside the failure message, listing name, raw DDL and session on separate lines.
		StringBuffer toString = new StringBuffer();
		
		toString.append("Name: ")
				.append(getName())
				.append(SystemProperty.NEW_LINE);
		
		toString.append("Query: ")
				.append(mDdl)
				.append(SystemProperty.NEW_LINE);
		
		toString.append("Session: ")
				.append(mSession.toString());
		
		return toString.toString();
	}
}
