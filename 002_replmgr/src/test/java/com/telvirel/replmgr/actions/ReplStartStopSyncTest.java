/*
 * Tests the replication start, quick start, stop and sync actions, and the multi-session DDL
 * executor, against replication R_S, which is created once on both fixture databases. All tests
 * share the static fixture, the viewer and the started state of R_S on each side. Any test that
 * starts a sender stops it again before it ends, so every test begins with both senders stopped
 * whatever order JUnit runs them in. assertStarted reads each side's isSenderStarted to check the
 * result of each step.
 */
package com.telvirel.replmgr.actions;

import static com.telvirel.replmgr.actions.ReplFixture.WINDOW;
import static com.telvirel.replmgr.actions.ReplFixture.catalog;
import static com.telvirel.replmgr.actions.ReplFixture.execute;
import static com.telvirel.replmgr.actions.ReplFixture.field;
import static com.telvirel.replmgr.actions.ReplFixture.repl;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvirel.base.connection.ISession;
import com.telvirel.base.sql.executor.DDLExecutor4MultiSession;
import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.repl.ReplModelMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start, quick start and stop; sync and sync only; and the multi-session DDL executor. */
public class ReplStartStopSyncTest {

    /**
     * Built once in setUp and closed in tearDown; every test uses its two databases, mDbA (svrA)
     * and mDbB (svrB).
     */
    private static ReplFixture f;
    /**
     * Handed to the actions that take a viewer; the single-object start and stop actions get null
     * instead.
     */
    private static TreeViewer sViewer;

    /** Pair R_S: svrA and svrB replicate ACCOUNTS and ORDERS to each other. */
    @BeforeClass
    public static void setUp() throws Exception {
        f = new ReplFixture();
        // Both sides use the same replication name, so ReplModelMgr groups them into the one pair
        // "R_S" that quickStartAndStopAPair looks up.
        f.create(f.mDbA, "R_S", "ACCOUNTS", "ORDERS");
        f.create(f.mDbB, "R_S", "ACCOUNTS", "ORDERS");
        sViewer = new TreeViewer(new Shell());
    }

    @AfterClass
    public static void tearDown() {
        // Disposing the shell also disposes the tree control on it, so the viewer needs no
        // separate dispose.
        sViewer.getControl().getShell().dispose();
        f.close();
    }

    /**
     * The "svrA"/"svrB" assertion message names the side whose sender state differs from the
     * expected one.
     */
    private static void assertStarted(boolean aA, boolean aB) {
        assertEquals("svrA", aA, repl(f.mDbA, "R_S").isSenderStarted());
        assertEquals("svrB", aB, repl(f.mDbB, "R_S").isSenderStarted());
    }

    @Test
    public void startAndStopAnObject() {
        Obj4Replication a = repl(f.mDbA, "R_S");
        Repl2Start4ReplObjAction start = new Repl2Start4ReplObjAction(WINDOW, null, "test");
        start.selectionChanged(null, new StructuredSelection(a));
        assertTrue(start.isEnabled());
        start.run();
        assertStarted(true, false);
        // Sending the same selection again makes the action recompute its enablement; with the
        // sender now started, start is disabled.
        start.selectionChanged(null, new StructuredSelection(a));
        assertFalse(start.isEnabled());

        Repl2Stop4ReplObjAction stop = new Repl2Stop4ReplObjAction(WINDOW, null, "test");
        stop.selectionChanged(null, new StructuredSelection(a));
        stop.run();
        assertStarted(false, false);
    }

    @Test
    public void startAllStopOneDbInstanceThenStopAll() {
        Repl2Start4AllAction startAll = new Repl2Start4AllAction(WINDOW, sViewer, "test");
        // The "all" actions are given a null selection, so they do not take their targets from it.
        startAll.selectionChanged(null, null);
        startAll.run();
        assertStarted(true, true);

        // run() reselects in ConnView's tree; below it: the instance's started replications, their DDL, the executor.
        Repl2Stop4DbInstanceAction stopA = new Repl2Stop4DbInstanceAction(WINDOW, sViewer, "test");
        stopA.selectionChanged(null, new StructuredSelection(f.mDbA));
        // One result for svrA's single started replication, R_S; the sender on svrB stays started
        // until stopAll runs.
        assertArrayEquals(new boolean[] {true}, execute(stopA.mReplList, stopA::getQuery2Execute));
        assertStarted(false, true);

        Repl2Stop4AllAction stopAll = new Repl2Stop4AllAction(WINDOW, sViewer, "test");
        stopAll.selectionChanged(null, null);
        stopAll.run();
        assertStarted(false, false);
    }

    @Test
    public void quickStartAndStopAPair() {
        // The pair node that groups R_S from both connected databases.
        Object pair = ReplModelMgr.getInstance().getTop().getEntry("R_S");
        // run() asks for confirmation first; below it: the pair's replications, their DDL, the executor.
        Repl2QuickStart4ReplPairAction quick = new Repl2QuickStart4ReplPairAction(WINDOW, sViewer, "test");
        quick.selectionChanged(null, new StructuredSelection(pair));
        // Two results, one for each side's R_S in the pair; both start.
        assertArrayEquals(new boolean[] {true, true}, execute(quick.mReplList, quick::getQuery2Execute));
        assertStarted(true, true);
        // The property label marks a quick-started replication with "QUICK".
        assertTrue(repl(f.mDbA, "R_S").getLabel4Prop().contains("QUICK"));

        Repl2Stop4ReplPairAction stop = new Repl2Stop4ReplPairAction(WINDOW, sViewer, "test");
        stop.selectionChanged(null, new StructuredSelection(pair));
        stop.run();
        assertStarted(false, false);
    }

    @Test
    public void syncStartsWithTheTickedTablesAndSyncOnlyLeavesTheReplicationStopped() throws Exception {
        // done() runs on the job worker threads while the test thread reads size(), so the list
        // must be thread-safe.
        List<IStatus> results = new CopyOnWriteArrayList<IStatus>();
        JobChangeAdapter listener = new JobChangeAdapter() {
            public void done(IJobChangeEvent aEvent) {
                results.add(aEvent.getResult());
            }
        };
        // The listener counts every job that finishes while it is registered, not only the two
        // sync jobs.
        Job.getJobManager().addJobChangeListener(listener);
        try {
            Repl2Sync4ReplObjDialog sync = new Repl2Sync4ReplObjDialog(repl(f.mDbA, "R_S"), false);
            sync.create();
            // Toggling the entry at index 1 leaves only SYS.ACCOUNTS in the statement, as the
            // expected text below shows; the parallel factor stays 1.
            ReplFixture.<List<Repl2Sync4ReplObjDialog.SyncTable>>field(sync, "mSyncTableList").get(1).toggle();
            assertEquals("ALTER REPLICATION R_S SYNC PARALLEL 1 TABLE SYS.ACCOUNTS;", sync.getQuery2Execute());
            // Sync (false) on svrA is expected to leave its sender started; sync only (true) on
            // svrB below is expected to leave it stopped.
            sync.buttonPressed(IDialogConstants.OK_ID);

            Repl2Sync4ReplObjDialog syncOnly = new Repl2Sync4ReplObjDialog(repl(f.mDbB, "R_S"), true);
            syncOnly.create();
            syncOnly.buttonPressed(IDialogConstants.OK_ID);
            // The jobs report a failure through the UI thread, so it keeps dispatching while they run.
            for (long end = System.currentTimeMillis() + 30000; results.size() < 2 && System.currentTimeMillis() < end;) {
                while (Display.getCurrent().readAndDispatch());
                // Waits at most 30 seconds in 10 ms steps; if it runs out, the size check below
                // fails.
                Thread.sleep(10);
            }
        } finally {
            Job.getJobManager().removeJobChangeListener(listener);
        }
        assertEquals(2, results.size());
        // The statuses are printed in the failure message so a failed job's cause is visible.
        assertTrue(results.toString(), results.get(0).isOK() && results.get(1).isOK());
        // Reloads each side's status from its server before assertStarted reads it.
        repl(f.mDbA, "R_S").updateStatus();
        repl(f.mDbB, "R_S").updateStatus();
        assertStarted(true, false);
        // Stops svrA directly through its session so the next test starts with both senders
        // stopped.
        f.mDbA.getSession().executeUpdate("ALTER REPLICATION R_S STOP");
        repl(f.mDbA, "R_S").updateStatus();
    }

    @Test
    public void syncNeedsAParallelFactorAndATickedTable() throws Exception {
        Repl2Sync4ReplObjDialog dlg = new Repl2Sync4ReplObjDialog(repl(f.mDbA, "R_S"), false);
        dlg.create();
        // Fires the Clear All button's selection listeners as a click would, unticking every
        // table.
        ReplFixture.<Button>field(dlg, "mBtn4ClearAll").notifyListeners(SWT.Selection, new Event());
        assertEquals("At least one or more target tables are required.", dlg.validateInput());
        ReplFixture.<Text>field(dlg, "mText4Parallel").setText("");
        // With both inputs now wrong, the empty parallel factor is reported, so that check runs
        // before the table check.
        assertEquals("'Parallel factor' value is empty.", dlg.validateInput());
        dlg.close();
    }

    @Test
    public void multiSessionExecutorRunsStatementIOnSessionIInOrder() throws Exception {
        // Each CREATE names the other server's replication port as its target.
        String with = "CREATE REPLICATION R_X WITH '" + StandIn.ADDRESS + "',";
        // Each statement succeeds only after the one before it ran on the same session.
        String ddl = with + f.mDbB.getReplicationPort() + " FROM SYS.ACCOUNTS TO SYS.ACCOUNTS;\n"
                + "ALTER REPLICATION R_X START;\nALTER REPLICATION R_X STOP;\n"
                + with + f.mDbA.getReplicationPort() + "\nFROM SYS.ORDERS TO SYS.ORDERS;\n";
        ISession a = f.mDbA.getSession();
        // Statement i runs on session i: the first three on svrA's session, in order, and the
        // fourth on svrB's. The fourth statement spans a line break but still counts as one,
        // because statements end at semicolons.
        DDLExecutor4MultiSession executor = new DDLExecutor4MultiSession(new String[4],
                new ISession[] {a, a, a, f.mDbB.getSession()}, new String[] {"a1", "a2", "a3", "b1"}, ddl);
        assertTrue(executor.execute());
        assertArrayEquals(new boolean[] {true, true, true, true}, executor.getResultStatusArray());
        // The START and STOP in between leave R_X in svrA's catalog, with svrB's port and the
        // ACCOUNTS mapping.
        assertEquals(List.of("0 " + f.mDbB.getReplicationPort() + " SYS.ACCOUNTS>SYS.ACCOUNTS"), catalog(f.mA, "R_X"));
        assertEquals(List.of("0 " + f.mDbA.getReplicationPort() + " SYS.ORDERS>SYS.ORDERS"), catalog(f.mB, "R_X"));
    }
}
