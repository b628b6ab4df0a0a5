/*
 * Drives SQLExecutor against a StandIn server through a connected Session, with a history callback
 * and an output view that record what the executor reports into mHistory, mUpdates and mPlan. Each
 * test runs a script, a statement or an explain plan, then pumps the SWT display loop so the job's
 * listener can deliver its update before the recorded values are checked against the server's
 * answers. Each test starts its own server in try-with-resources, and JUnit creates a fresh
 * instance per test method, so the recording lists start empty every time.
 */
package com.telvirel.base.sql.stmt.execute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.sql.stmt.ISqlInputView;
import com.telvirel.base.sql.stmt.ISqlOutputView;
import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.connection.Session;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

public class SQLExecutorTest {

	/**
	 * Each SQL text the executor passes to the history callback built in executor(), in the order
	 * it ran.
	 */
	private final List<String> mHistory = new ArrayList<String>();
	/**
	 * Each kind the output view receives through update(int); await() and the cancel test check
	 * this list.
	 */
	private final List<Integer> mUpdates = new ArrayList<Integer>();
	/**
	 * Plan text from the last update(String), read by the explain-plan test.
	 */
	private String mPlan;

	/** The SQL editor view: a view part that is also the input view. */
	private final IViewPart mInput = (IViewPart) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {IViewPart.class, ISqlInputView.class}, (p, m, a) -> m.getName().equals("getSessionId") ? "S1"
					: m.getName().equals("getPath4Script") ? new Path(".") : null);

	/**
	 * Its session key "S1" matches the session id that mInput returns.
	 */
	private final ISqlOutputView mOutput = new ISqlOutputView() {
		public String getSessionKey() { return "S1"; }
		public void update(int aKind) { mUpdates.add(aKind); }
		public void update(String aPlanText) { mPlan = aPlanText; }
	};

	@Test
	public void scriptRunsEachStatementInOrderAndReportsItsResult() throws Exception {
		try (StandIn server = StandIn.start(null, null)) {
			SQLExecutor executor = executor(server);
			String[] stmts = {"CREATE TABLE T9 (ID INTEGER)", "INSERT INTO T9 VALUES (1)", "INSERT INTO NO_SUCH VALUES (2)",
					"INSERT INTO T9 VALUES (3)", "SELECT ID FROM T9 ORDER BY ID"};
			// The statements are joined with ";\n" and the last one gets its own ";", so the
			// script holds five terminated statements.
			assertTrue(executor.runScript(String.join(";\n", stmts) + ";"));
			await(0);

			// A failing statement reports its error and the script goes on.
			String nl = SystemProperty.NEW_LINE;
			// The limit -1 keeps trailing empty strings, so five prompts give six parts, and
			// parts[0] is the text before the first prompt.
			String[] parts = executor.getScriptResult().split("gSQL> ", -1);
			assertEquals(6, parts.length);
			assertEquals(stmts[0] + nl + "Executed successfully." + nl + nl, parts[1]);
			assertEquals(stmts[1] + nl + "Executed successfully." + nl + nl, parts[2]);
			// Only the start is checked, because the error text after the header comes from the
			// server.
			assertTrue(parts[3], parts[3].startsWith(stmts[2] + nl + nl + "SQLException occurrs" + nl));
			assertEquals(stmts[3] + nl + "Executed successfully." + nl + nl, parts[4]);
			// Only 1 and 3 are listed, because the insert of 2 went to the missing table NO_SUCH.
			assertEquals(stmts[4] + nl + "ID" + nl + "1" + nl + "3" + nl + "2 row(s) selected." + nl + nl, parts[5]);
			// The failing statement is recorded in the history too, so all five appear in order.
			assertEquals(List.of(stmts), mHistory);
		}
	}

	@Test
	public void runSqlRunsOnlyTheLastStatementAndFillsTheGrid() throws Exception {
		try (StandIn server = StandIn.start(null, null)) {
			SQLExecutor executor = executor(server);
			// If the DELETE had run, the SELECT would find no row, so the row checked below shows
			// that only the last statement ran.
			assertTrue(executor.runSQL("DELETE FROM V$VERSION;\nSELECT PRODUCT_VERSION FROM V$VERSION"));
			await(1);
			assertArrayEquals(new Object[] {"5.5.1.0"}, executor.getSQLExeModel().getUnifiedModel().getDataModel().getDBRow(0));
			assertEquals(List.of("SELECT PRODUCT_VERSION FROM V$VERSION"), mHistory);
		}
	}

	@Test
	public void cancelledSelectEndsQuietly() throws Exception {
		List<IStatus> results = new ArrayList<IStatus>();
		// Cancels each job as soon as it starts running and records each finished job's result
		// status.
		IJobChangeListener canceller = new JobChangeAdapter() {
			public void running(IJobChangeEvent aEvent) { aEvent.getJob().cancel(); }
			public void done(IJobChangeEvent aEvent) { results.add(aEvent.getResult()); }
		};
		try (StandIn server = StandIn.start(null, null)) {
			SQLExecutor executor = executor(server);
			// The job manager is global, so the listener is removed in the finally block to keep
			// it from cancelling jobs in later tests.
			Job.getJobManager().addJobChangeListener(canceller);
			try {
				assertTrue(executor.runSQL("SELECT PRODUCT_VERSION FROM V$VERSION"));
				// The display loop runs what the job's listener hands it; a cancelled job hands it nothing to fail on.
				Display display = Display.getDefault();
				// A fixed two-second pump, because a cancelled job sends no update that could end
				// the loop earlier.
				for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end;) {
					if (!display.readAndDispatch()) Thread.sleep(10);
				}
			} finally {
				Job.getJobManager().removeJobChangeListener(canceller);
			}
			assertEquals(IStatus.CANCEL, results.get(0).getSeverity());
			// No update(int) arrived, so the output view was never told of a result.
			assertEquals(List.of(), mUpdates);
		}
	}

	@Test
	public void explainPlanShowsTheServersPlanOfTheQuery() throws Exception {
		try (StandIn server = StandIn.start(null, null)) {
			assertTrue(executor(server).runExplainPlan("SELECT PRODUCT_VERSION FROM V$VERSION"));
			// The server's plan text is only checked for a table-scan step.
			assertTrue(mPlan, mPlan.contains("tableScan"));
		}
	}

	private SQLExecutor executor(StandIn aServer) {
		Display.getDefault(); // the program's display, on this thread, exists before any job reports
		Session session = new Session(aServer.props("svr", "mydb"));
		// connect() returns an empty string on success, and any other text is the failure message
		// shown by the assertion.
		assertEquals("", session.connect());
		// The history callback ignores the session id and keeps only the SQL text.
		SQLExecutor executor = new SQLExecutor(session, (aSessionId, aSql) -> mHistory.add(aSql), mOutput);
		executor.setInputView(mInput);
		return executor;
	}

	/** Runs the display loop until the output view got update(aKind), as the job's listener sends it. */
	private void await(int aKind) throws InterruptedException {
		Display display = Display.getDefault();
		// Ends once aKind has arrived or after ten seconds, whichever comes first.
		for (long end = System.currentTimeMillis() + 10000; !mUpdates.contains(aKind) && System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) Thread.sleep(10);
		}
		// Equality with a one-element list also fails if any other kind, or a second update, was
		// sent.
		assertEquals(List.of(aKind), mUpdates);
	}
}
