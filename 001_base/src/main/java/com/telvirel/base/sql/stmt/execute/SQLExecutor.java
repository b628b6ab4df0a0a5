package com.telvirel.base.sql.stmt.execute;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.sql.stmt.ISqlInputView;
import com.telvirel.base.sql.stmt.ISqlOutputView;
import com.telvirel.base.sql.stmt.Stmt4gSql;
import com.telvirel.base.sql.stmt.StmtExecuteQuery;
import com.telvirel.base.sql.stmt.history.IHistoryMgr;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;

/**
 * Parses user input and runs it as a script, a single SQL statement or an explain plan.
 */

public class SQLExecutor {
	private Logger mLogger = Logger.getLogger(getClass());
	
	/**
	 * All executors share the one manager instance.
	 */
	private SQLExeManager m_SQLExeManager = SQLExeManager.getInstance();
	private ISession mSession;
	private IHistoryMgr mHistoryMgr;
	private String mSessionId;

	private SQLExeModel mSQLExeModel;
	
	private boolean mIsScript;
	private boolean mIsPlanOnly = false;
	
	private ISqlInputView mInputView;
	private ISqlOutputView mOutputView;
	
	/**
	 * @param session
	 * @param historyMgr
	 * @param outputView 
	 */
	public SQLExecutor(ISession session, IHistoryMgr historyMgr, ISqlOutputView outputView) {
		mSession = session;
		mHistoryMgr = historyMgr;
		mOutputView = outputView;
		// The session id comes from the output view. setSessionKey changes it only for jobs
		// created afterwards.
		mSessionId = mOutputView.getSessionKey(); 
		
		// 초기화 한다.
		mIsScript = true;
		mIsPlanOnly = false;
		
		initDataModel(); 
	}
	
	/** 
	 * Statement Executor 의 Session Key를 설정한다. 
	 *
	 * @param sessionKey
	 */
	public void setSessionKey(String sessionKey) {
		this.mSessionId = sessionKey;
	}

	/** 
	 * @param view
	 */
	public void setInputView(IViewPart view) {
		mInputView = (ISqlInputView) view;
	}

	/** 
	 * Replaces the data model with a fresh one.
	 */
	private void initDataModel() {
		// A fresh model per run means a job still running from an earlier run keeps writing into
		// the old model, not the new one.
		mSQLExeModel = new SQLExeModel();

		Runtime.getRuntime().gc();
	}

	/** 
	 * @return
	 */
	public SQLExeModel getSQLExeModel() {
		return mSQLExeModel;
	}

	/** 
	 * @return
	 */
	public String getScriptResult() {
		return mSQLExeModel.getScriptResult();
	}

	/** 
	 * @param sql 
	 * @return
	 */
	public boolean runSQL(String sql) {
		mIsScript = false;
		mIsPlanOnly = false;
		return execute(sql);
	}

	/** 
	 * @param script
	 * @return
	 */
	public boolean runScript(String script) {
		mIsScript = true;
		mIsPlanOnly = false;
		return execute(script);
	}

	/** 
	 * @param script
	 * @return
	 */
	public boolean runExplainPlan(String script) {
		mIsScript = false;
		mIsPlanOnly = true;
		return execute(script);
	}

	/** 
	 * @param script
	 * @return false if parsing failed
	 */
	private boolean execute(String script) {
		// initialize datamodel
		initDataModel();	
		boolean isSuccess = true;
		
		Stmt4gSql[] stmtArray = null;
		
		try {
			Parser4gSqlManager parserManager = new Parser4gSqlManager();
			stmtArray = parserManager.parse(script);
		
			if (mIsScript) {
				// History is recorded once the job is scheduled, not when it completes, so
				// statements are recorded even if they later fail.
				executeScript(stmtArray);
				
				// Script 인 경우 History에 추가한다.
				for (Stmt4gSql stmt : stmtArray) {
					mHistoryMgr.add(mSessionId, stmt.getQuery2Print());
				}
			} else {
				// 마지막 SQL이 SELECT가 아니면, Script로 처리한다.
				if (stmtArray[stmtArray.length - 1] instanceof StmtExecuteQuery) {
					if (!mIsPlanOnly) {
						executeSelect(stmtArray[stmtArray.length - 1]);
					} else {
						explainPlan(stmtArray[stmtArray.length - 1]);
					}
				} else if (!mIsPlanOnly) {
					executeScript(new Stmt4gSql[] {stmtArray[stmtArray.length - 1]});
				}
	
				// 마지막 Statement 즉 1개만 History에 추가한다.
				mHistoryMgr.add(mSessionId, stmtArray[stmtArray.length - 1].getQuery2Print());
			}
		} catch (ArekaException e) {
			// Only parsing throws ArekaException here, because the job methods report failures
			// through their status.
			mLogger.warn(e.getMessage());
			UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, e.getMessage());
			// Focus goes back to the input so the user can correct the SQL.
			mInputView.setFocus();
			
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	
	/** 
	 * @param stmtArray 
	 */
	private void executeScript(final Stmt4gSql[] stmtArray) {
		SQLExeJob4Script job = new SQLExeJob4Script(mSessionId, mSession, mInputView, mSQLExeModel, stmtArray);
				
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// The output view refreshes only on OK status. A script job that hit an exception
				// also reports OK.
				if (event.getResult().isOK()) {
					// Update를 비동기적으로 수행한다.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Listeners run on a job worker thread. asyncExec hands the view
							// update to the SWT UI thread, the only thread allowed to touch
							// widgets.
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									mOutputView.update(0);
								}
							});
						}
					});
					thread.start();

				}
			}			
		});
		// SHORT priority lets this interactive job run ahead of longer background jobs.
		job.setPriority(Job.SHORT);
		
		job.schedule(); // start as soon as possible
	}
	
	/** 
	 * @param stmt 
	 */
	private void executeSelect(Stmt4gSql stmt) {
		SQLExeJob4Select job = new SQLExeJob4Select(mSessionId, mSession, (StmtExecuteQuery) stmt, mSQLExeModel);
		
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(final IJobChangeEvent event) {
				if (event.getResult().isOK()) {
					// UI 갱신은 Display 스레드에서 수행한다.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									mOutputView.update(1);
								}
							});
						}
					});
					thread.start();
										
				} else if (event.getResult().getSeverity() != IStatus.CANCEL) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									// This shows the message of the exception carried by the job's
									// failure status, or the status's own message when it carries none.
									Throwable cause = event.getResult().getException();
									UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, cause != null ? cause.getMessage() : event.getResult().getMessage());
								}
							});
						}
					});
					thread.start();
				}		
			}
		});
		
		job.setPriority(Job.SHORT);
		job.schedule(); // start as soon as possible
	}
	
	/**
	 * Shows the explain plan of the given query in the output view.
	 * 
	 * @param stmt
	 */
	private void explainPlan(Stmt4gSql stmt) {
		try {
			// The plan is fetched synchronously on the caller's thread, not in a job, so the
			// caller waits for the server.
			String planInfo = mSession.getExplainPlan(mSessionId, (StmtExecuteQuery) stmt);
			mOutputView.update(planInfo);
		} catch (ArekaException e) {
			UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, e.getMessage());
		}
	}

	/** 
	 * Registers this executor with the SQLExeManager under the session id.
	 */
	private void registerSQLExecutor() {
		// Registered under the current session id. A later setSessionKey does not move the entry.
		m_SQLExeManager.add(mSessionId, this);		
	}
}
