/*
 * Exercises the replication create and edit dialogs, the add/remove delegates and the drop and
 * remove actions against the two servers of one ReplFixture that every test in the class shares.
 * After each step it reads a server's catalog through ReplFixture.catalog to see which rows the
 * DDL left. The servers live for the whole class, so each test uses replication names no other
 * test uses. Dialogs are filled and confirmed through reflection on their fields, and the drop
 * actions are driven through selectionChanged and ReplFixture.execute instead of a workbench.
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.actions.model.ReplObjDelegateLeft;
import com.telvirel.replmgr.actions.model.ReplObjDelegateRight;
import com.telvirel.replmgr.actions.model.ReplTblNamePair;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.model.repl.ReplModelMgr;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Create a replication object and pair, edit its table list, drop replications. */
public class ReplCreateEditDropTest {

    /**
     * One fixture for the whole class, built in setUp and closed in tearDown.
     */
    private static ReplFixture f;
    /**
     * Each catalog line holds the peer host's replication port, so a replication stored on svrA
     * shows sPortB and one on svrB shows sPortA.
     */
    private static String sPortA;
    private static String sPortB;

    @BeforeClass
    public static void setUp() throws Exception {
        f = new ReplFixture();
        sPortA = f.mDbA.getReplicationPort();
        sPortB = f.mDbB.getReplicationPort();
    }

    @AfterClass
    public static void tearDown() {
        f.close();
    }

    private static ReplTblNamePair pair(String aLocal, String aRemote) {
        // The four names are local user, local table, remote user and remote table, in that order.
        return new ReplTblNamePair(new String[] {"SYS", aLocal, "SYS", aRemote});
    }

    /** Fills a create dialog as the user does: name, conflict option, svrB on side 1, one table pair. */
    private static void fill(Template4CommonDialog aDlg, String aName, int aConflict) throws Exception {
        fill(aDlg, aName, aConflict, 0, "svrB");
    }

    /** The same with mode option aMode chosen before aRemote on side 1. */
    private static void fill(Template4CommonDialog aDlg, String aName, int aConflict, int aMode, String aRemote) throws Exception {
        aDlg.create();
        ReplFixture.<Text>field(aDlg, "mTxt4Name").setText(aName);
        // The combo index picks the conflict option; the pair test below shows index 1 giving 1 on
        // the left host and 2 on the right.
        select(field(aDlg, "mCmb4ReplConflict"), aConflict);
        select(field(aDlg, "mCmb4ReplMode"), aMode);
        // Index 1 is the combo for side 1 of the dialog.
        Combo remote = ReplFixture.<Combo[]>field(aDlg, "mCmb4DbInstances")[1];
        select(remote, remote.indexOf(aRemote));
        ReplFixture.<List<ReplTblNamePair>>field(aDlg, "mRtnpList").add(pair("ACCOUNTS", "ORDERS"));
        // buttonPressed is looked up with getDeclaredMethod on the dialog's own class, so it must
        // be declared there and not only inherited.
        aDlg.getClass().getDeclaredMethod("buttonPressed", int.class).invoke(aDlg, IDialogConstants.OK_ID);
        assertEquals(Window.OK, aDlg.getReturnCode());
    }

    private static void select(Combo aCombo, int aIndex) {
        aCombo.select(aIndex);
        // Combo.select does not notify listeners, so the Selection event is sent by hand for the
        // dialog to react to the choice.
        aCombo.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void createDialogCreatesTheReplicationOnTheLocalServerOnly() throws Exception {
        fill(new Repl2CreateDialog("svrA"), "R_NEW", 0);
        // Conflict 0, the peer is svrB's replication port, and ACCOUNTS maps to ORDERS as filled
        // in.
        assertEquals(List.of("0 " + sPortB + " SYS.ACCOUNTS>SYS.ORDERS"), catalog(f.mA, "R_NEW"));
        assertEquals(List.of(), catalog(f.mB, "R_NEW"));
    }

    @Test
    public void createPairDialogCreatesMirroredReplicationsOnBothServers() throws Exception {
        fill(new Repl2CreatePairDialog(new DbInstance[] {f.mDbA, f.mDbB}), "R_PAIR", 1);
        // Master/Slave: conflict resolution 1 on the left host, 2 on the right; FROM/TO swap on svrB.
        assertEquals(List.of("1 " + sPortB + " SYS.ACCOUNTS>SYS.ORDERS"), catalog(f.mA, "R_PAIR"));
        // Same name on svrB, pointing back at svrA's port.
        assertEquals(List.of("2 " + sPortA + " SYS.ORDERS>SYS.ACCOUNTS"), catalog(f.mB, "R_PAIR"));
    }

    /** Each host's statement follows its own version: the 5.x host keeps the chosen mode next to a 4.x host. */
    @Test
    public void createDialogsGiveTheModeToEachNewerHost() throws Exception {
        try (StandIn old = StandIn.start("4.3.9.1", ReplFixture.TABLES)) {
            DbInstance dbOld = old.connectDb("svrOld", "mydb");
            fill(new Repl2CreatePairDialog(new DbInstance[] {f.mDbA, dbOld}), "R_MODE", 0, 1, "svrOld");
            fill(new Repl2CreateDialog("svrA"), "R_MODE1", 0, 1, "svrOld");
            // The tree of svrA is reloaded so repl() finds the two new replications.
            f.mDbA.refresh();
            // Mode index 1 shows up as "Eager" on the 5.x host.
            assertEquals("Eager", field(repl(f.mDbA, "R_MODE"), "mReplMode"));
            assertEquals("Eager", field(repl(f.mDbA, "R_MODE1"), "mReplMode"));
        }
    }

    @Test
    public void editTableListReplacesTheTablesOfTheReplication() throws Exception {
        f.create(f.mDbA, "R_EDIT", "ACCOUNTS");
        Repl2EditTableList4RepObjDialog dlg = new Repl2EditTableList4RepObjDialog(repl(f.mDbA, "R_EDIT"));
        dlg.create();
        List<ReplTblNamePair> tables = field(dlg, "mRtnpList");
        // The dialog starts from the replication's current table list, read back from the server.
        assertEquals(List.of(pair("ACCOUNTS", "ACCOUNTS")), tables);
        tables.set(0, pair("ORDERS", "ORDERS"));
        dlg.buttonPressed(IDialogConstants.OK_ID);
        assertEquals(Window.OK, dlg.getReturnCode());
        // After OK, only ORDERS is left, so the old ACCOUNTS row was dropped rather than kept.
        assertEquals(List.of("0 " + sPortB + " SYS.ORDERS>SYS.ORDERS"), catalog(f.mA, "R_EDIT"));
    }

    @Test
    public void delegateReportsMissingTablesAndStopsAtTheFirstFailedStatement() throws Exception {
        f.create(f.mDbA, "R_DELEG", "ACCOUNTS");
        ReplObjDelegateLeft delegate = new ReplObjDelegateLeft(repl(f.mDbA, "R_DELEG"));
        ArrayList<ReplTblNamePair> accounts = new ArrayList<ReplTblNamePair>(List.of(pair("ACCOUNTS", "ACCOUNTS")));
        String msg = delegate.validateTablesInDb(new ArrayList<ReplTblNamePair>(List.of(pair("ACCOUNTS", "X"), pair("NOSUCH", "X"))));
        // Only the missing table is listed, numbered by its position in the checked list, so the
        // existing ACCOUNTS at position 1 gets no entry.
        assertTrue(msg, msg.contains("2. SYS.NOSUCH") && !msg.contains("1. "));
        // Adding ACCOUNTS again fails, so the drop after it never runs.
        assertNotEquals("", delegate.executeDDL2AddRemoveTbls(accounts, accounts));
        assertEquals(List.of("0 " + sPortB + " SYS.ACCOUNTS>SYS.ACCOUNTS"), catalog(f.mA, "R_DELEG"));
    }

    @Test
    public void rightDelegateAddsTablesFromItsOwnSide() throws Exception {
        f.create(f.mDbB, "R_RIGHT");
        ReplObjDelegateRight delegate = new ReplObjDelegateRight(repl(f.mDbB, "R_RIGHT"));
        // The first list holds the tables to add and the empty second list removes nothing; an
        // empty return means every statement succeeded.
        assertEquals("", delegate.executeDDL2AddRemoveTbls(new ArrayList<ReplTblNamePair>(List.of(pair("ACCOUNTS", "ORDERS"))),
                new ArrayList<ReplTblNamePair>()));
        // Stored on svrB with the pair's sides swapped: its own table ORDERS is local, and
        // ACCOUNTS is remote on svrA's port.
        assertEquals(List.of("0 " + sPortA + " SYS.ORDERS>SYS.ACCOUNTS"), catalog(f.mB, "R_RIGHT"));
    }

    @Test
    public void removeTableDropsOnlyTheSelectedTable() throws Exception {
        f.create(f.mDbA, "R_RM", "ACCOUNTS", "ORDERS");
        Obj4Replication repl = repl(f.mDbA, "R_RM");
        // Index 1 is ORDERS, the second table given to create.
        Obj4Table orders = (Obj4Table) repl.getEntries()[1];
        Repl2Remove4TblObjAction action = new Repl2Remove4TblObjAction(WINDOW, null, "test");
        action.selectionChanged(null, new StructuredSelection(orders));
        assertTrue(action.isEnabled());
        // run() asks for confirmation first; below it: the pair read from the server, its DDL, the refresh.
        Method lookup = Repl2Remove4TblObjAction.class.getDeclaredMethod("getReplTableNamePair", Obj4Replication.class, Obj4Table.class);
        // getReplTableNamePair is not accessible from this class, so access is forced.
        lookup.setAccessible(true);
        // The DDL runs directly on the replication's session, without the confirmation that run()
        // shows.
        repl.getSession().executeUpdate(action.getQuery2Execute("R_RM", (ReplTblNamePair) lookup.invoke(action, repl, orders)));
        repl.refresh();
        assertEquals(1, repl.getEntrySize());
        assertEquals(List.of("0 " + sPortB + " SYS.ACCOUNTS>SYS.ACCOUNTS"), catalog(f.mA, "R_RM"));
    }

    @Test
    public void dropAnObjectAPairAndAllOnADbInstance() throws Exception {
        // R_D2 is created on both hosts, so the replication model holds it as a pair that the pair
        // action can select.
        f.create(f.mDbB, "R_D2", "ORDERS");
        f.create(f.mDbA, "R_D2", "ORDERS");
        f.create(f.mDbA, "R_D1", "ACCOUNTS");

        Repl2Drop4ReplObjAction object = new Repl2Drop4ReplObjAction(WINDOW, null, "test");
        object.selectionChanged(null, new StructuredSelection(repl(f.mDbA, "R_D1")));
        assertTrue(object.isEnabled());
        // One statement for the single selected object, and it succeeded.
        assertArrayEquals(new boolean[] {true}, execute(object.mReplList, object::getQuery2Execute));
        assertEquals(List.of(), catalog(f.mA, "R_D1"));

        Repl2Drop4ReplPairAction pair = new Repl2Drop4ReplPairAction(WINDOW, null, "test");
        pair.selectionChanged(null, new StructuredSelection(ReplModelMgr.getInstance().getTop().getEntry("R_D2")));
        // One statement per host of the pair, both succeeded, and both catalogs lose R_D2.
        assertArrayEquals(new boolean[] {true, true}, execute(pair.mReplList, pair::getQuery2Execute));
        assertEquals(List.of(), catalog(f.mA, "R_D2"));
        assertEquals(List.of(), catalog(f.mB, "R_D2"));

        f.create(f.mDbB, "R_D3", "ORDERS");
        Repl2Drop4DbInstanceAction all = new Repl2Drop4DbInstanceAction(WINDOW, null);
        all.selectionChanged(null, new StructuredSelection(f.mDbB));
        assertTrue(all.isEnabled());
        // Every replication on svrB is dropped, including R_D3 added just before.
        execute(all.mReplList, all::getQuery2Execute);
        f.mDbB.refresh();
        assertEquals(0, f.mDbB.getReplications().length);
        assertEquals(List.of(), catalog(f.mB, "R_D3"));
    }

    @Test
    public void aStartedReplicationIsNotDroppedWhileTheOthersAre() throws Exception {
        f.create(f.mDbA, "R_F1", "ACCOUNTS");
        f.create(f.mDbA, "R_F2", "ACCOUNTS");
        f.mDbA.getSession().executeUpdate("ALTER REPLICATION R_F1 START");
        Obj4Replication started = repl(f.mDbA, "R_F1");
        // Reloads the status, so the action sees R_F1 as started.
        started.updateStatus();
        Repl2Drop4ReplObjAction action = new Repl2Drop4ReplObjAction(WINDOW, null, "test");
        action.selectionChanged(null, new StructuredSelection(new Object[] {started, repl(f.mDbA, "R_F2")}));
        // The selection holds a started replication, so the action is disabled for the whole
        // selection.
        assertFalse(action.isEnabled());
        // The executor still runs every statement and reports each one.
        assertArrayEquals(new boolean[] {false, true},
                execute(List.of(started, repl(f.mDbA, "R_F2")), action::getQuery2Execute));
        // The started R_F1 keeps its row, while R_F2 beside it is gone; the fixture's Show filter
        // closes the dialog that reports the failed statement.
        assertEquals(1, catalog(f.mA, "R_F1").size());
        assertEquals(List.of(), catalog(f.mA, "R_F2"));
        // Stopped again so the shared server ends the test with no running replication.
        f.mDbA.getSession().executeUpdate("ALTER REPLICATION R_F1 STOP");
    }
}
