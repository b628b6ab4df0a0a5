/*
 * Runs a DDL script on one session, pairing parsed statement i with target i by position, then
 * reports what failed. execute parses the script, hands the statements to the result list, and
 * runs them in a forked, non-cancelable progress dialog. It then opens SQLModelDialog over only
 * the failed entries. The success flag is written by the worker thread and read by the caller, and
 * only ever moves from true to false.
 */
package com.telvirel.base.sql.executor;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.plugin.Activator;
import com.telvirel.base.sql.stmt.Stmt4gSql;
import com.telvirel.base.sql.stmt.StmtExecuteUpdate;
import com.telvirel.base.sql.stmt.execute.Parser4gSqlManager;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class DDLExecutor {
	private Logger mLogger = Logger.getLogger(this.getClass());
	private String mDDLs; // DDLs to be executed
	/**
	 * One entry per target; the index used for the statement, its result and the progress step is
	 * the same.
	 */
	private SQLResultModelList mResults;
	private String mSessionId;
	private ISession mSession;
	private boolean mIsSuccess = true;
	
	/**
	 * Supports to execute DDLs over a single session
	 * @param session
	 * @param targets
	 * @param ddls : DDLs to be executed
	 * @param sessionId
	 */
	public DDLExecutor(ISession session, String[] targets,
			String ddls, String sessionId) {
		mSession = session;
		mResults = new SQLResultModelList(targets);
		mDDLs = ddls;
		mSessionId = sessionId;
	}
	
	/**
	 * Executes DDLs and shows the failed ones in a dialog.
	 */
	public boolean execute() {
		Stmt4gSql[] queries = null;
		
		try {
			queries = new Parser4gSqlManager()
						.parse(mDDLs);
			mResults.setQueries(queries);
			
			executeScript();
			
			// Failed entries are copied into a fresh list so the dialog shows only them; with no
			// failures no dialog opens.
			if (mResults.getErrorSQLResultModels().length > 0) {
				new SQLModelDialog(
						new SQLResultModelList(
								mResults.getErrorSQLResultModels())).open();
			}
		} catch (ArekaException e) {
			mLogger.warn(e.getMessage());
			UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, e.getMessage());
			mIsSuccess = false;
		}
		
		return mIsSuccess;
	}
	
	/**
	 * Executes scripts in a forked thread under a progress dialog
	 */
	private void executeScript() {
		ProgressMonitorDialog dialog = 
					new ProgressMonitorDialog(Activator.getDefault().getShell());
		try {				
			dialog.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					// The total is size+1, but only size units are reported before done(); e.g. 3
					// targets give 4 units with 3 worked.
					monitor.beginTask("Excute DDLs...", mResults.getSize() + 1);

					for (int i = 0 ; i < mResults.getSize() ; i++) {
						monitor.worked(1);				
						// hasNoError checks every entry, so once one statement fails each later
						// step also yields false.
						mIsSuccess &= execute(i);
					}
					
					monitor.done();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mIsSuccess = false;
		}
	}
	
	/**
	 * Executes a query
	 * @param i
	 * @return
	 */
	private boolean execute(int i) {
		boolean result = true;
		
		// Statements of other types are not executed; they count as success and keep a null
		// result.
		if(mResults.getQuery(i) instanceof StmtExecuteUpdate) {
			StmtExecuteUpdate executeDDL = (StmtExecuteUpdate)mResults.getQuery(i);
			mSession.executeUpdate(mSessionId, executeDDL);
			mResults.setResult(i, executeDDL.getResultMessage());
			result = mResults.hasNoError();
		}
		
		return result;
	}
}
