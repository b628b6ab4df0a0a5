/*
 * Builds a modal form for creating one replication object from the fixed local database instance
 * to a chosen remote instance, then runs the resulting CREATE REPLICATION statement on the local
 * session when OK is pressed. createDialogArea calls init, then builds the name, option and table
 * areas, wires the listeners and fires the selection handlers by hand so the two-slot
 * mDbInstanceSelected array and the version flag mIsA4 are filled before the user acts.
 * buttonPressed validates the input and then calls getDDL2CreateReplication, which reads the
 * current combo, label and text values and the table pairs. Widgets must exist before setListener
 * runs, and mDbInstanceSelected[0] must be set before the remote combo's handler uses it.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.actions.model.IReplicationConstant;
import com.telvirel.replmgr.actions.model.ReplTblNamePair;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Pass the name of the local instance; the dialog reports its two chosen instances through
 * getDbInstances after it closes.
 */
public class Repl2CreateDialog extends Template4CommonDialog {

    protected Logger mLogger = Logger.getLogger(getClass());

    private ArrayList<ReplTblNamePair> mRtnpList;
    private String[]                   mDbInstanceNames;
    /**
     * Captured once at construction, so the combos' item order and every selection index below
     * refer to this array's order.
     */
    private DbInstance[]               mDbInstancesConnected = ConnModelMgr.getInstance().getConnectedDbInstances();
    /**
     * Two slots: index 0 is the local instance and index 1 is the remote one, filled by the combo
     * listeners.
     */
    private DbInstance[]               mDbInstanceSelected;

    /**
     * Stays 0 when no connected instance matches the constructor's name.
     */
    private int                        mLocalDbInstanceIndex = 0;

    /**
     * True when the local instance's version is below the threshold checked in setUi4DbVersion; it
     * then leaves the mode keyword out of the DDL.
     */
    private boolean                    mIsA4;

    private Text                       mTxt4Name;
    private Combo                      mCmb4ReplMode;
    private Combo                      mCmb4ReplConflict;
    private Combo                      mCmb4DbInstances[];
    /**
     * Host label texts are not only captions: getDDL2CreateReplication uppercases them into the AS
     * clause.
     */
    private Label                      mLabel4Hosts[];

    private Repl2EditTableListUI4Tv    mReplTblUI;
    private Repl2EditTableListUI4Btns  mReplUI4Btns;


    /*--------------------------------------------------------------------------------------------*
     * Constructor (public)
     *--------------------------------------------------------------------------------------------*/

    public Repl2CreateDialog(String aSelectedDbInstance) {
        super(ReplMgrPlugin.getDefault().getShell());
        int index = 0;
        // Matching is case-insensitive, and if several names match, the last one wins.
        for(DbInstance dbInstance : mDbInstancesConnected) {
            if (aSelectedDbInstance.equalsIgnoreCase(dbInstance.getName())) {
                mLocalDbInstanceIndex = index;
            }
            index++;
        }
    }

    /*--------------------------------------------------------------------------------------------*
     * Method (protected)
     *--------------------------------------------------------------------------------------------*/

    protected void setDialogSize() {
        mWidth4Dlg = 800;
        mHeight4Dlg = 600;
    }

    @Override
    public boolean close() {
        boolean ret = true;
        // The non-short-circuit &= lets every disposal below still run after an earlier one
        // reports false, while the returned value is false if any step reported false.
        ret &= mReplUI4Btns.closeWidgets();
        ret &= mReplTblUI.closeWidgets();
        for (int i = 0; i < 2; i++) {
            ret &= disposeWidget(mLabel4Hosts[i]);
        }
        for (int i = 0; i < 2; i++) {
            ret &= disposeWidget(mCmb4DbInstances[i]);
        }
        ret &= disposeWidget(mCmb4ReplMode);
        ret &= disposeWidget(mCmb4ReplConflict);
        ret &= disposeWidget(mTxt4Name);
        ret &= super.close();
        return ret;
    }

    protected void setTitle4Dialog() {
        mTitle4Dialog = "Create Replication Object";
    }

    private void init() {
        mRtnpList = new ArrayList<ReplTblNamePair>(0);
        int length = mDbInstancesConnected.length;
        mDbInstanceNames = new String[length];
        for (int i = 0; i < length; i++) {
            mDbInstanceNames[i] = mDbInstancesConnected[i].getName();
        }
        mDbInstanceSelected = new DbInstance[2];
    }

    protected Control createDialogArea(Composite aParent) {
        // Must run first, because the combos read mDbInstanceNames and the table UI receives
        // mRtnpList while the areas are built.
        init();
        Composite orgComp = new Composite(aParent, SWT.NONE);
        orgComp.setLayout(new GridLayout(1, false));
        orgComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        Composite nameComp = createNameArea(orgComp);
        Composite optionComp = createOptionArea(orgComp);
        Composite tblComp = createReplTblsArea(orgComp);
        orgComp.setTabList(new Control[] {
                nameComp, optionComp, tblComp
        });

        // Listeners are added before the initial selections so the fired events below reach them.
        setListener();
        mCmb4DbInstances[0].select(mLocalDbInstanceIndex);
        // In SWT, select() does not raise a Selection event, so the event is sent by hand to fill
        // mDbInstanceSelected[0]. This must come before combo 1's event, whose handler reads slot
        // 0.
        mCmb4DbInstances[0].notifyListeners(SWT.Selection, new Event());
        // The local side stays fixed to the instance given to the constructor.
        mCmb4DbInstances[0].setEnabled(false);
        mCmb4DbInstances[1].select(0);
        // Fills mDbInstanceSelected[1] and applies the version check. If the list holds only the
        // local instance, both sides start on index 0, and OK rejects that.
        mCmb4DbInstances[1].notifyListeners(SWT.Selection, new Event());
        mTxt4Name.setFocus();
        return orgComp;
    }

    private Composite createNameArea(Composite aParent) {
        Composite nameComp = new Composite(aParent, SWT.NONE);
        nameComp.setLayout(new GridLayout(3, false));
        nameComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        createLabel4Title(nameComp, "Replication Name");
        mTxt4Name = createText4Content(nameComp, "");
        createLabel4Tab(nameComp, 50);
        nameComp.setTabList(new Control[] {
                mTxt4Name
        });
        return nameComp;
    }

    private Composite createOptionArea(Composite aParent) {
        Group optionComp = new Group(aParent, SWT.SHADOW_ETCHED_IN);
        optionComp.setLayout(new GridLayout(6, false));
        optionComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        optionComp.setText("Options");

        createLabel4Title(optionComp, "Replication Mode");
        mCmb4ReplMode = createCombo4Select(optionComp, IReplicationConstant.REPL_MODE_NAMES, IReplicationConstant.REPL_MODE_LAZY);
        createLabel4Tab(optionComp, 40);

        createLabel4Title(optionComp, "Conflict Resolution");
        mCmb4ReplConflict = createCombo4Select(optionComp, IReplicationConstant.REPL_CONFLICT_COMBO_NAMES, IReplicationConstant.REPL_CONFLICT_COMBO_NONE);
        createLabel4Tab(optionComp, 50);
        optionComp.setTabList(new Control[] {
                mCmb4ReplMode, mCmb4ReplConflict
        });
        return optionComp;
    }

    private Composite createReplTblsArea(Composite aParent) {
        Group orgComp = new Group(aParent, SWT.NONE);
        orgComp.setLayout(new GridLayout(2, false));
        orgComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // create Table UI
        Composite tableComp = new Composite(orgComp, SWT.NONE);
        tableComp.setLayout(new GridLayout(6, false));
        tableComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        mLabel4Hosts = new Label[2];
        mCmb4DbInstances = new Combo[2];
        // Each host uses three cells (title label, combo, spacer), so the two hosts fill the
        // six-column grid in one row.
        for (int i = 0; i < 2; i++) {
            mLabel4Hosts[i] = createLabel4Title(tableComp, "Host ",
                                                60, SWT.LEFT, SWT.CENTER,
                                                false, false, 1, 1);
            mCmb4DbInstances[i] = createCombo4Select(tableComp, mDbInstanceNames, 0);
            createLabel4Tab(tableComp, 10);
        }
        mReplTblUI = new Repl2EditTableListUI4Tv(tableComp);
        mReplTblUI.create(mRtnpList, 6,
                          new String[] {"Schema", "Table", "Schema", "Table"});
        tableComp.setTabList(new Control[] {
                mCmb4DbInstances[0], mCmb4DbInstances[1]
        });

        // Buttons
        mReplUI4Btns = new Repl2EditTableListUI4Btns();
        Composite btnsComp = mReplUI4Btns.create(orgComp);
        // Hands the button widgets to the table UI so it can drive them; the buttons must be
        // created first.
        mReplTblUI.setBtns(mReplUI4Btns.getButtons());
        orgComp.setTabList(new Control[] {
                tableComp, btnsComp
        });
        return orgComp;
    }

    private void setListener() {

        mCmb4ReplConflict.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // With no conflict resolution, both labels return to the neutral caption.
                // Otherwise side 0 becomes Master and side 1 Slave, and that text later reaches
                // the DDL.
                if (mCmb4ReplConflict.getSelectionIndex() == IReplicationConstant.REPL_CONFLICT_COMBO_NONE) {
                    for (int i = 0; i < 2; i++) {
                        mLabel4Hosts[i].setText("Host ");
                    }
                }
                else {
                    mLabel4Hosts[0].setText("Master");
                    mLabel4Hosts[1].setText("Slave");
                }
            }
        });

        mCmb4DbInstances[0].addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The combo index maps straight into mDbInstancesConnected because the combo items
                // were built from that array in the same order.
                mDbInstanceSelected[0] = mDbInstancesConnected[mCmb4DbInstances[0].getSelectionIndex()];
            }
        });
        mCmb4DbInstances[1].addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int index = mCmb4DbInstances[1].getSelectionIndex();
                mDbInstanceSelected[1] = mDbInstancesConnected[index];
                // Only the local instance's version decides whether the mode option applies, since
                // the statement runs there.
                setUi4DbVersion(mDbInstanceSelected[0]);
            }
        });
    }

    private void setUi4DbVersion(DbInstance aDbInstance) {
        // Only a version strictly below the threshold counts; an equal version keeps the mode
        // combo enabled.
        mIsA4 = aDbInstance.getDbVersion().compareTo(Repl2CreatePairDialog.VERSION_5_0_0_0) < 0;
        mCmb4ReplMode.setEnabled(!mIsA4);
    }

    protected void buttonPressed(int button) {
        switch (button) {
            case IDialogConstants.OK_ID:
                String errMsg = "";
                // Checks run in a fixed order: a non-blank name, then the table list, then
                // distinct instances. The first failure shows a warning and leaves the dialog
                // open.
                if (mTxt4Name.getText().trim().length() < 1) {
                    errMsg += "'Replication Name' required.";
                    UserMessage.openWarnMsgDlg("Unable to execute DDL.", errMsg,
                                               "Please fix the problem and try it again.");
                    return;
                }

                // check valid
                errMsg = mReplTblUI.isValid();
                if (errMsg.length() > 0) {
                    UserMessage.openWarnMsgDlg("Unable to execute DDL.", errMsg,
                                               "Please fix the problem and try it again.");
                    return;
                }

                // both sides must be distinct Telvirel instances
                if (mCmb4DbInstances[0].getSelectionIndex() == mCmb4DbInstances[1].getSelectionIndex()) {
                    UserMessage.openWarnMsgDlg("Unable to execute DDL.", "Same Telvirel selected at both sides to create replication.",
                            "Please select distinct Altibases and try it again.");
                    mCmb4DbInstances[0].setFocus();
                    return;
                }

                // execute CREATE REPLICATION
                try {
                    // Only side 0's statement is built and run, on the local instance's session.
                    // The remote address and port go into its WITH clause.
                    mDbInstanceSelected[0].getSession().executeUpdate(getDDL2CreateReplication(0));
                }
                catch (ArekaException e) {

                    // On failure, the database message is shown and the dialog stays open with its
                    // input kept, so the user can correct it and retry.
                    UserMessage.openWarnMsgDlg("Fail to create replication", e.getMessage(), "Please resolve the problem and try it again.");
                    return;
                }
                // The dialog closes with OK only after the DDL succeeded.
                super.okPressed();
                return;
            case IDialogConstants.CANCEL_ID:
                super.cancelPressed();
                return;
            // Other button ids are ignored and leave the dialog open.
            default:
        }
    }

    /*--------------------------------------------------------------------------------------------*
     * Method (private)
     *--------------------------------------------------------------------------------------------*/
    private String getDDL2CreateReplication(int aSide) {
        final String CR = SystemProperty.NEW_LINE;
        // retrieve Remote DbInstance
        DbInstance remoteDbInstance = mDbInstanceSelected[Math.abs((1 - aSide))];

        // Example with mode LAZY, conflict Master/Slave, name r1 and pairs s.a→s.b and s.c→s.d on
        // side 0: "CREATE LAZY REPLICATION r1", then " AS MASTER", then "WITH '<address>',<port>",
        // then "FROM s.a TO s.b", then ", FROM s.c TO s.d" and ";", each part on its own line.
        ArrayList<ReplTblNamePair> rtnpList = mReplTblUI.getReplTblNamePairList2Add();
        StringBuffer sql = new StringBuffer();
        StringBuffer sbTblNamePairs = new StringBuffer();
        sql.append("CREATE ");
        // When mIsA4 is true, no mode keyword is written, whatever the disabled combo shows.
        if (mIsA4 == false) {
            sql.append(mCmb4ReplMode.getText().toUpperCase());
        }
        sql.append(" REPLICATION ");
        sql.append(mTxt4Name.getText().trim());
        sql.append(CR);
        // The AS role comes from the host label text, so it relies on the conflict listener having
        // set the labels to Master and Slave.
        if (mCmb4ReplConflict.getSelectionIndex() == IReplicationConstant.REPL_CONFLICT_COMBO_MASTERSLAVE) { // Master/Slave conflict resolution
            sql.append(" AS ");
            sql.append(mLabel4Hosts[aSide].getText().toUpperCase());
        }
        sql.append(CR);
        sql.append("WITH ");
        sql.append("'");
        sql.append(remoteDbInstance.getDbAddress());
        sql.append("'");
        sql.append(",");
        sql.append(remoteDbInstance.getReplicationPort());
        sql.append(CR);
        for (ReplTblNamePair rtnp : rtnpList) {
            // The ", " separator goes before every pair except the first. Because it follows the
            // previous line break, each later pair line starts with it.
            if (sbTblNamePairs.length() > 0) {
                sbTblNamePairs.append(", ");
            }
            sbTblNamePairs.append("FROM ");
            // Side 0 replicates local to remote; side 1 reverses FROM and TO.
            sbTblNamePairs.append((aSide == 0) ? rtnp.getLocalSchemaDotTableName() : rtnp.getRemoteSchemaDotTableName());
            sbTblNamePairs.append(" TO ");
            sbTblNamePairs.append((aSide == 0) ? rtnp.getRemoteSchemaDotTableName() : rtnp.getLocalSchemaDotTableName());
            sbTblNamePairs.append(CR);
        }
        sql.append(sbTblNamePairs);
        sql.append(";");
        return sql.toString();
    }

    /*--------------------------------------------------------------------------------------------*
     * Method (public)
     *--------------------------------------------------------------------------------------------*/

    public DbInstance[] getDbInstances() {
        // Returns the dialog's own two-slot array, local at 0 and remote at 1, as the combo
        // listeners left it.
        return mDbInstanceSelected;
    }

}
