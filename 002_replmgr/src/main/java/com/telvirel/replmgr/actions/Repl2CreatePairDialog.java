/*
 * Shows a dialog that collects a replication name, a mode, a conflict option, two hosts and a list
 * of table pairs. On OK it runs one CREATE REPLICATION statement on each of the two hosts, and
 * each statement points at the other host. createDialogArea calls init before it builds any
 * widgets, then attaches the listeners, then fires a selection on both host combos so
 * mDbInstanceSelected is filled before OK can be pressed. OK checks run in a fixed order: the
 * name, distinct hosts, the table UI's own check, and the table lookup in each database; no DDL
 * runs until all four pass. close disposes the helper UIs and widgets before closing the dialog
 * itself.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.DbVersion;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.actions.model.IReplicationConstant;
import com.telvirel.replmgr.actions.model.ReplTblNamePair;
import com.telvirel.replmgr.connection.Session;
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

@SuppressWarnings("nls")
public class Repl2CreatePairDialog extends Template4CommonDialog {

	protected Logger mLogger = Logger.getLogger(this.getClass());
	/**
	 * Hosts older than this version get no mode keyword in their DDL, and selecting one disables
	 * the mode combo.
	 */
	public static final DbVersion VERSION_5_0_0_0 = new DbVersion("5.0.0");

	/**
	 * Created empty by init and handed to the table UI; this class never adds to it directly.
	 */
	private ArrayList<ReplTblNamePair> mRtnpList;

	/** selected DB주소 목록 */
	private DbInstance[] mDbInstances;
	/**
	 * Built in the same order as mDbInstances, so a host combo's selection index is also an index
	 * into mDbInstances.
	 */
	private String[] mDbInstanceNames;
	/**
	 * Slot 0 belongs to the first host combo and slot 1 to the second; the slots stay null until a
	 * selection event fires for that combo.
	 */
	private DbInstance[] mDbInstanceSelected;
	/**
	 * Holds the result for whichever host combo fired last, because both listeners overwrite it.
	 * It only enables the mode combo; getDDL2CreateReplication checks each statement's own host.
	 */
	private boolean mIsA4;

	/** 기본정보 영역 */
	private Text mTxt4Name;

	/** Option 영역 */
	private Combo mCmb4ReplMode;
	private Combo mCmb4ReplConflict;

	/** Table 영역 */
	private Combo[] mCmb4DbInstances;
	/**
	 * The label texts are read back into the DDL's AS clause when master/slave conflict resolution
	 * is chosen.
	 */
	private Label[] mLabel4Hosts;
	private Repl2EditTableListUI4Tv mReplTblUI;

	/** Button영역 */
	private Repl2EditTableListUI4Btns mReplUI4Btns;

	/**
	 * @wbp.parser.constructor
	 */
	public Repl2CreatePairDialog (DbInstance[] aDbInstances) {
		super(ReplMgrPlugin.getDefault().getShell());
		mDbInstances = aDbInstances;
		mIsA4 = false;
	}

	protected void setDialogSize () {
		mWidth4Dlg  = 800;
		mHeight4Dlg = 600;
	}

	@Override
	public boolean close () {

		boolean rv = true;
		// A compound &= evaluates its right side every time, so every widget is disposed even
		// after an earlier step returns false; rv stays true only if all steps succeed.
		rv &= mReplUI4Btns.closeWidgets();
		rv &= mReplTblUI.closeWidgets();

		// Relies on createReplTblsArea having built both two-element arrays.
		for (int i = 0; i < 2; i++) {
			rv &= disposeWidget(mLabel4Hosts[i]);
		}
		for (int i = 0; i < 2; i++) {
			rv &= disposeWidget(mCmb4DbInstances[i]);
		}

		rv &= disposeWidget(mCmb4ReplMode);
		rv &= disposeWidget(mCmb4ReplConflict);

		rv &= disposeWidget(mTxt4Name);

		rv &= super.close();

		return (rv);

	}

	protected void setTitle4Dialog () {
		mTitle4Dialog = "Create Replication";
	}

	/**
	 * Must run before any widget is built, because createReplTblsArea reads mDbInstanceNames and
	 * passes mRtnpList to the table UI.
	 */
	private void init () {

		mRtnpList = new ArrayList<>(0);

		mDbInstanceNames = new String[mDbInstances.length];
		for (int i = 0; i < mDbInstanceNames.length; i++) {
			mDbInstanceNames[i] = mDbInstances[i].getName();
		}

		mDbInstanceSelected = new DbInstance[2];

	}

	protected Control createDialogArea (Composite parent) {

		init();

		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayout(new GridLayout(1, false));
		dlgArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));

		Composite cmpNameArea    = createNameArea(dlgArea);
		Composite cmpOptionArea  = createOptionArea(dlgArea);
		Composite cmpReplTblArea = createReplTblsArea(dlgArea);

		dlgArea.setTabList(new Control[] {cmpNameArea, cmpOptionArea, cmpReplTblArea});

		// Listeners are attached only after all three areas exist, because they touch widgets in
		// both the option area and the host area.
		setListener();

		// 양쪽 Host 모두 초기 선택 상태를 반영
		for (int i = 0; i < 2; i++) {
			// In SWT, a programmatic select does not fire a Selection event, so notifyListeners is
			// needed to run the listeners that fill mDbInstanceSelected. Both combos start on
			// index 0, so the hosts match until the user changes one, and OK rejects that case.
			mCmb4DbInstances[i].select(0);
			mCmb4DbInstances[i].notifyListeners(SWT.Selection, new Event());
		}

		mTxt4Name.setFocus();

		return (dlgArea);

	}

	private Composite createNameArea (Composite parent) {

		Composite cmpArea = new Composite(parent, SWT.NONE);
		cmpArea.setLayout(new GridLayout(3, false));
		cmpArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		createLabel4Title(cmpArea, "Replication Name");
		mTxt4Name = createText4Content(cmpArea, "");

		createLabel4Tab(cmpArea, 50);

		cmpArea.setTabList(new Control[] {mTxt4Name});

		return (cmpArea);

	}

	private Composite createOptionArea (Composite parent) {

		Group cmpArea = new Group(parent, SWT.SHADOW_ETCHED_IN);
		// Six columns hold a title, a combo and a spacer for each of the two options on one row.
		cmpArea.setLayout(new GridLayout(6, false));
		cmpArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		cmpArea.setText("Options");

		createLabel4Title(cmpArea, "Replication Mode");
		mCmb4ReplMode = createCombo4Select(cmpArea,
				IReplicationConstant.REPL_MODE_NAMES,
				IReplicationConstant.REPL_MODE_LAZY);

		createLabel4Tab(cmpArea, 40);

		createLabel4Title(cmpArea, "Conflict Resolution");
		// Starts at the no-conflict entry, which matches the initial "Host " label text.
		mCmb4ReplConflict = createCombo4Select(cmpArea,
				IReplicationConstant.REPL_CONFLICT_COMBO_NAMES,
				IReplicationConstant.REPL_CONFLICT_COMBO_NONE);

		createLabel4Tab(cmpArea, 50);

		cmpArea.setTabList(new Control[] {mCmb4ReplMode, mCmb4ReplConflict});

		return (cmpArea);

	}

	private Composite createReplTblsArea (Composite parent) {

		Group cmpArea = new Group(parent, SWT.NONE);
		cmpArea.setLayout(new GridLayout(2, false));
		cmpArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite cmpHostsArea = new Composite(cmpArea, SWT.NONE);
		// Six columns give each host a label, a combo and a spacer, so both hosts share one row
		// above the table list.
		cmpHostsArea.setLayout(new GridLayout(6, false));
		cmpHostsArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		mLabel4Hosts     = new Label[2];
		mCmb4DbInstances = new Combo[2];

		for (int i = 0; i < 2; i++) {
			mLabel4Hosts[i]     = createLabel4Title(cmpHostsArea, "Host ", 60, SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			mCmb4DbInstances[i] = createCombo4Select(cmpHostsArea, mDbInstanceNames, 0);
			createLabel4Tab(cmpHostsArea, 10);
		}

		mReplTblUI = new Repl2EditTableListUI4Tv(cmpHostsArea);
		// The first Schema/Table column pair is the local side, used for host 0, and the second is
		// the remote side, used for host 1, as validateTablesInDb and getDDL2CreateReplication
		// show.
		mReplTblUI.create(mRtnpList,
				          6,
				          new String[] {"Schema", "Table", "Schema", "Table"});

		cmpHostsArea.setTabList(new Control[] {mCmb4DbInstances[0], mCmb4DbInstances[1]});

		mReplUI4Btns = new Repl2EditTableListUI4Btns();
		Composite cmpBtnsArea = mReplUI4Btns.create(cmpArea);
		// Hands the button widgets to the table UI so it can act on them.
		mReplTblUI.setBtns(mReplUI4Btns.getButtons());

		cmpArea.setTabList(new Control[] {cmpHostsArea, cmpBtnsArea});

		return (cmpArea);

	}

	private void setListener () {

		mCmb4ReplConflict.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			public void widgetSelected (SelectionEvent e) {
				// With no conflict resolution, neither host has a role, so both labels go back to
				// the neutral text.
				if (mCmb4ReplConflict.getSelectionIndex() == IReplicationConstant.REPL_CONFLICT_COMBO_NONE) {
					for (int i = 0; i < 2; i++) {
						mLabel4Hosts[i].setText("Host ");
					}
					return;
				}
				// Host 0 becomes Master and host 1 becomes Slave; getDDL2CreateReplication turns
				// these into AS MASTER and AS SLAVE.
				mLabel4Hosts[0].setText("Master");
				mLabel4Hosts[1].setText("Slave");
			}
		});

		mCmb4DbInstances[0].addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			public void widgetSelected (SelectionEvent e) {
				// The combo index maps straight into mDbInstances because mDbInstanceNames was
				// built in the same order.
				mDbInstanceSelected[0] = mDbInstances[mCmb4DbInstances[0].getSelectionIndex()];
				setUi4DbVersion(mDbInstanceSelected[0]);
			}
		});

		mCmb4DbInstances[1].addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			public void widgetSelected (SelectionEvent e) {
				mDbInstanceSelected[1] = mDbInstances[mCmb4DbInstances[1].getSelectionIndex()];
				setUi4DbVersion(mDbInstanceSelected[1]);
			}
		});

	}

	private void setUi4DbVersion (DbInstance aDbInstance) {
		// compareTo below zero means the host is older than 5.0.0, so the mode combo is disabled.
		mIsA4 = (aDbInstance.getDbVersion().compareTo(VERSION_5_0_0_0) < 0);
		mCmb4ReplMode.setEnabled(!mIsA4);
	}

	protected void buttonPressed(int buttonId) {

		switch (buttonId) {

			case IDialogConstants.OK_ID:

				// trim means a name of only spaces is rejected like an empty one.
				if (mTxt4Name.getText().trim().length() < 1) {
					UserMessage.openWarnMsgDlg("Unable to execute DDL.", "'Replication Name' required.",
							"Please input 'Replication Name' and try it again.");
					return;
				}

				// The same index means the same DbInstance, since both combos list
				// mDbInstanceNames in one order.
				if (mCmb4DbInstances[0].getSelectionIndex() == mCmb4DbInstances[1].getSelectionIndex()) {
					UserMessage.openWarnMsgDlg("Unable to execute DDL.",
							"Same Telvirel selected at both sides to create replication.",
							"Please select distinct Altibases and try it again.");
					mCmb4DbInstances[0].setFocus();
					return;
				}

				// An empty string means valid; any other text is the message to show.
				String strErrMsg = mReplTblUI.isValid();
				if (strErrMsg.length() > 0) {
					UserMessage.openWarnMsgDlg("Unable to execute DDL.", strErrMsg,
							"Please fix the problem and try it again.");
					return;
				}

				// Runs only after the checks that need no database, because it queries both hosts.
				strErrMsg = validateTablesInDb();
				if (strErrMsg.length() > 0) {
					UserMessage.openWarnMsgDlg("Unable to execute DDL.", strErrMsg,
							"Please fix the problem and try it again.");
					return;
				}

				try {
					// Host 0 runs first; an exception ends the loop and keeps the dialog open, so
					// a statement that already ran on host 0 stays in effect.
					for (int i = 0; i < 2; i++) {
						mDbInstanceSelected[i].getSession().executeUpdate(getDDL2CreateReplication(i));
					}
				} catch (ArekaException aae) {
					UserMessage.openWarnMsgDlg("Fail to create replication", aae.getMessage(),
							"Please resolve the problem and try it again.");
					return;
				}

				// The dialog closes only after both statements succeed.
				super.okPressed();

				break;
			case IDialogConstants.CANCEL_ID:
				super.cancelPressed();
				break;
		}

	}

	/**
	 * Builds one error block per host that is missing tables and joins the blocks; the result is
	 * empty when every checked table exists on both sides.
	 */
	private String validateTablesInDb () {

		StringBuffer sb2Ret = new StringBuffer();

		// The count query must return exactly "1", compared as text ignoring case.
		final int EXPECTED_COUNT    = 1;
		final String HORIZONTAL_BAR = SystemProperty.getHorizontalLine4MsgBox();
		final String NEW_LINE = SystemProperty.NEW_LINE;

		ArrayList<ReplTblNamePair> rtnpList = mReplTblUI.getReplTblNamePairList2Add();
		for (int i = 0; i < 2; i++) {

			boolean blnIsAllFound = true;
			StringBuffer sb2Err   = new StringBuffer();
			int cntDetail         = 0;

			Session ss = mDbInstanceSelected[i].getSession();

			sb2Err.append(HORIZONTAL_BAR).append(NEW_LINE);
			sb2Err.append("Unable to find the following table(s) at ");
			sb2Err.append(mDbInstanceSelected[i].getName()).append(NEW_LINE);
			sb2Err.append(HORIZONTAL_BAR).append(NEW_LINE);

			String[] strSchemaTableName = new String[2];
			// The count SQL comes from each host's own metadata and is run with the schema and
			// table name as its arguments.
			String strBaseQuery4Count = ss.getDbInstance().getDbMeta().getReplTableCount();
			for (ReplTblNamePair repltp: rtnpList) {
				// The counter goes up before the skip, so invalid pairs still use a number and the
				// numbers follow row positions; for example, a missing table in the third pair is
				// listed as "3. SCHEMA.TABLE".
				cntDetail++;
				// Pairs that fail their own check are left out, since the table UI check has
				// already reported them.
				if (repltp.isValid().length() > 0) {
					continue;
				}
				// Host 0 is checked against the local names and host 1 against the remote names.
				strSchemaTableName = ((i == 0) ? repltp.getLocalSchemaTableNames() : repltp.getRemoteSchemaTableNames());
				if (!ss.executeCount(strBaseQuery4Count, strSchemaTableName).equalsIgnoreCase(String.valueOf(EXPECTED_COUNT))) {
					blnIsAllFound = false;
					sb2Err.append(cntDetail).append(". ");
					sb2Err.append(strSchemaTableName[0]).append(".").append(strSchemaTableName[1]);
					sb2Err.append(NEW_LINE);
				}
			}

			// The header is added only when at least one table is missing on this host.
			if (!blnIsAllFound) {
				sb2Ret.append(sb2Err);
			}

		}

		return (sb2Ret.toString());

	}

	/**
	 * aIdx4Master picks the host whose statement is built; the other host becomes the WITH target.
	 */
	private String getDDL2CreateReplication (int aIdx4Master) {

		final String NEW_LINE = SystemProperty.NEW_LINE;

		// Maps 0 to 1 and 1 to 0.
		int idxSlave = Math.abs(1 - aIdx4Master);
		DbInstance dbSlave = mDbInstanceSelected[idxSlave];

		ArrayList<ReplTblNamePair> rtnpList = mReplTblUI.getReplTblNamePairList2Add();

		StringBuffer sb2Query = new StringBuffer();
		StringBuffer sb2TblNames = new StringBuffer();

		sb2Query.append("CREATE ");

		/** Replication Mode */
		if (mDbInstanceSelected[aIdx4Master].getDbVersion().compareTo(VERSION_5_0_0_0) >= 0) {
			// For example, mode text "m" gives "CREATE M REPLICATION name". On a host of the older
			// version the result is "CREATE  REPLICATION name".
			sb2Query.append(mCmb4ReplMode.getText().toUpperCase());
		}

		sb2Query.append(" REPLICATION ");

		/** 이름 */
		sb2Query.append(mTxt4Name.getText().trim());
		sb2Query.append(NEW_LINE);

		/** 충돌 해결 방안 */
		if (mCmb4ReplConflict.getSelectionIndex() == IReplicationConstant.REPL_CONFLICT_COMBO_MASTERSLAVE) {
			// For example, with labels Master and Slave, host 0 gets "AS MASTER" and host 1 gets
			// "AS SLAVE".
			sb2Query.append(" AS ").append(mLabel4Hosts[aIdx4Master].getText().toUpperCase());
		}
		// The line break is added even without an AS clause, which leaves an empty line.
		sb2Query.append(NEW_LINE);

		// 상대편(Slave)의 주소와 Replication 포트로 접속 정보를 지정한다.
		// WITH 'host',replicationPort

		sb2Query.append("WITH ");
		sb2Query.append("'").append(dbSlave.getDbAddress()).append("',").append(dbSlave.getReplicationPort());
		sb2Query.append(NEW_LINE);

		// Each pair becomes "FROM x TO y" on its own line, and ", " starts every pair after the
		// first; two pairs give "FROM a TO b", a line break, then ", FROM c TO d".
		for (ReplTblNamePair repltp: rtnpList) {

			if (sb2TblNames.length() > 0) {
				sb2TblNames.append(", ");
			}

			sb2TblNames.append("FROM ");
			// Host 0 copies local to remote and host 1 copies remote to local, so each statement
			// names its own host's table first.
			sb2TblNames.append((aIdx4Master == 0) ? repltp.getLocalSchemaDotTableName() : repltp.getRemoteSchemaDotTableName());
			sb2TblNames.append(" TO ");
			sb2TblNames.append((aIdx4Master == 0) ? repltp.getRemoteSchemaDotTableName() : repltp.getLocalSchemaDotTableName());
			sb2TblNames.append(NEW_LINE);

		}

		sb2Query.append(sb2TblNames);
		sb2Query.append(";");

		return (sb2Query.toString());

	}

	/**
	 * @return the mDbInstanceSelected
	 */
	public DbInstance[] getDbInstanceSelected () {
		// Returns the dialog's own array, filled by the host combo listeners.
		return (mDbInstanceSelected);
	}

}
