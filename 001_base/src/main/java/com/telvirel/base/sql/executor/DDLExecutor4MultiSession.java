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

/**
 * This class executes DDLs for multiple sessions and notifies result
 *
 */
public class DDLExecutor4MultiSession {
	/**
	 * Statement i runs on mSessions[i] with id mSessionIds[i], so both arrays must be at least as
	 * long as targets.
	 */
	private Logger mLogger = Logger.getLogger(this.getClass());
	private String mDDLs; // DDLs to be executed
	private SQLResultModelList mResults;
	private String[] mSessionIds;
	private ISession[] mSessions;
	private boolean mIsSuccess = true;
	
	/**
	 * Supports to execute DDLs over multi sessions
	 * @param sessionIds
	 * @param sessions
	 * @param targets
	 * @param ddls : DDLs to be executed
	 */
	public DDLExecutor4MultiSession(String[] sessionIds, ISession[] sessions, 
			String[] targets, String ddls) {
		mSessionIds = sessionIds;
		mSessions = sessions;
		mResults = new SQLResultModelList(targets);
		mDDLs = ddls;
	}
	
	/**
	 * Call after execute; each entry reads its statement's success, and a model with no statement
	 * set has none to read.
	 */
	public boolean[] getResultStatusArray() {
		boolean[] array = null;
		int size = mResults.getSize();
		array = new boolean[size];
		
		for (int i = 0 ; i < array.length ; i++) { 
			array[i] = mResults.isSuccess(i);
		}
		
		return array;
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
			
			if (mResults.getErrorSQLResultModels().length > 0) {
				new SQLModelDialog(
						new SQLResultModelList(
								mResults.getErrorSQLResultModels())).open();
			}
		} catch (ArekaException e) {
			mLogger.warn(e.getMessage());
			UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, e.getMessage());
			mIsSuccess =  false;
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
					int size = mResults.getSize();							
					// One unit per target, reported as each statement finishes.
					monitor.beginTask("Processing your request...", size);
					
					String progressLabel = "";
					
					for (int i = 0 ; i < size ; i++) {
						// One-based position, e.g. "2/5" for the second of five.
						progressLabel = new StringBuilder()
											.append(i+1)
											.append("/")
											.append(size).toString();
						// Shows the statement's string form before it runs.
						monitor.setTaskName("Executing query("+progressLabel+"): " + mResults.getQuery(i));
						// Non-short-circuit &=, so execute(i) runs even after an earlier failure.
						mIsSuccess &= execute(i);
						// A unit is reported only after its statement has finished.
						monitor.worked(1);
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
		
		if(mResults.getQuery(i) instanceof StmtExecuteUpdate) {
			StmtExecuteUpdate executeDDL = (StmtExecuteUpdate)mResults.getQuery(i);
			// Session and session id are picked by the same index as the statement and target.
			mSessions[i].executeUpdate(mSessionIds[i], executeDDL);
			mResults.setResult(i, executeDDL.getResultMessage());
			// Checks every model, not only i, so after one failure every later call returns false.
			result = mResults.hasNoError();
		}
		
		return result;
	}
	
}
