/*
 * Runs an array of parsed gSQL statements one after another as an Eclipse job and hands each
 * statement to the session according to its type. It appends a transcript of each statement's text
 * and result message to the shared SQLExeModel. The progress monitor counts one unit per top-level
 * statement and is checked for cancellation only after a statement finishes. Statements pulled in
 * by a load-script command run recursively inside execute and share their parent's unit of work.
 */
package com.telvirel.base.sql.stmt.execute;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.sql.stmt.ISqlInputView;
import com.telvirel.base.sql.stmt.Stmt4gSql;
import com.telvirel.base.sql.stmt.StmtCommand4AutoCommit;
import com.telvirel.base.sql.stmt.StmtCommand4LoadScript;
import com.telvirel.base.sql.stmt.StmtCommand4Spool;
import com.telvirel.base.sql.stmt.StmtComment;
import com.telvirel.base.sql.stmt.StmtExecuteQuery;
import com.telvirel.base.sql.stmt.StmtExecuteUpdate;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that executes gSQL statements as a script and collects the output.
 */

public class SQLExeJob4Script extends Job {
	public static final String JOB_NAME = SQLExeJob4Script.class.getName();
	
	private Logger mLogger = Logger.getLogger(getClass());

	private String mSessionId;
	private ISession mSession;
	private Stmt4gSql[] mStmts;

	private Path mLocalPath;
	private ISqlInputView mSqlInputView;
	private SQLExeModel mSQLExeModel;
	
	/**
	 * @param sessionId
	 * @param session 
	 * @param scriptInputView
	 * @param model
	 * @param stmts
	 */
	public SQLExeJob4Script(String sessionId, ISession session, ISqlInputView scriptInputView, SQLExeModel model, Stmt4gSql[] stmts) {
		// The job is named after the input view's session id, which need not equal the sessionId
		// argument used for the session calls.
		super(scriptInputView.getSessionId());
		this.mSessionId = sessionId;
		this.mSession = session;
		this.mSqlInputView = scriptInputView;
		this.mStmts = stmts;
		this.mSQLExeModel = model;
		// The local path starts as a copy of the script's own path, rebuilt from its OS string;
		// setLocalPath can overwrite it.
		this.mLocalPath = new Path(scriptInputView.getPath4Script().toOSString());
	}

	/** 
	 * @param localPath
	 */
	public void setLocalPath(Path localPath) {
		this.mLocalPath = localPath;
	}

	/** 
	 * @return
	 */
	public Path getLocalPath() {
		return mLocalPath;
	}

	protected IStatus run(IProgressMonitor aMonitor) {
		int length = mStmts.length;

		try {
			aMonitor.beginTask("Executing Query Started...", length);
			
			for (int i = 0; i < length; i++) {
				// Example: the second of three statements shows "Processing 2/3 script...".
				aMonitor.subTask("Processing " + (i + 1) + "/" + length + " script...");
				
				String result = execute(mStmts[i]);
				
				// Each transcript is appended as soon as its statement completes, so a cancel
				// keeps the output of everything that ran before it.
				mSQLExeModel.appendScriptResult(result);
				aMonitor.worked(1);
				
				if (aMonitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			aMonitor.done();
		}

		if (mLogger.isDebugEnabled()) {
			mLogger.debug(mSQLExeModel.getScriptResult());
		}
		return Status.OK_STATUS;		
	}

	/** 
	 * Executes one statement and returns its printed output.
	 *
	 * @param stmt 
	 */
	private String execute(Stmt4gSql stmt) {
		StringBuffer result = new StringBuffer();
		String newLine = SystemProperty.getNewLines(1);

		// Every statement's transcript opens with this prompt; for a spool command or an
		// unrecognised type, the result message follows it directly.
		result.append("gSQL> ");
		if (stmt instanceof StmtExecuteQuery) {
			StmtExecuteQuery sqlStmt = (StmtExecuteQuery) stmt;
			result.append(sqlStmt.getQuery2Print());
			result.append(newLine);
			
			mSession.executeQuery(mSessionId, sqlStmt);
		} else if (stmt instanceof StmtExecuteUpdate){
			StmtExecuteUpdate sqlStmt = (StmtExecuteUpdate) stmt;
			result.append(sqlStmt.getQuery2Print());
			result.append(newLine);

			mSession.executeUpdate(mSessionId, sqlStmt);
		} else if (stmt instanceof StmtCommand4AutoCommit){
			StmtCommand4AutoCommit sqlStmt = (StmtCommand4AutoCommit) stmt;
			result.append(sqlStmt.getQuery2Print());
			result.append(newLine);

			mSession.setAutoCommit(mSessionId, sqlStmt);
		} else if (stmt instanceof StmtCommand4LoadScript) {
			StmtCommand4LoadScript cmdStmt = (StmtCommand4LoadScript) stmt;
			result.append(cmdStmt.getQuery2Print());
			result.append(newLine);

			// Loaded statements run through this same method, so each nested one gets its own
			// prompt and result lines, placed before the load command's own result message.
			Stmt4gSql[] loadStmts = cmdStmt.loadScript(mSqlInputView, this);
			for (Stmt4gSql stmt2 : loadStmts) {
				result.append(execute(stmt2));
			}
		} else if (stmt instanceof StmtCommand4Spool) {
			// spool commands print nothing here
		} else if (stmt instanceof StmtComment) {
			result.append(stmt.getQuery2Print());
			result.append(newLine);
			
		}
		
		// Comments get only their text; every other type ends with its result message and a blank
		// line.
		if (!(stmt instanceof StmtComment)) {
			result.append(stmt.getResultMessage());
			result.append(newLine);
			result.append(newLine);
		}

		return result.toString();
	}
}
