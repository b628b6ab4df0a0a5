/*
 * Drops every replication object of one selected DbInstance. selectionChanged enables the action
 * only for a single DbInstance that has at least one replication and no replication with its
 * sender started. It stores the instance and its replications in fields that run reads. run asks
 * for confirmation, listing the names, then sends one DROP statement per replication through each
 * replication's own session. It removes from the instance only the entries whose drop succeeded.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.sql.executor.DDLExecutor4MultiSession;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

@SuppressWarnings("nls")
public class Repl2Drop4DbInstanceAction extends Template4TelvirelAction {

	protected DbInstance mDbInstance;
	/**
	 * Filled by selectionChanged and read by run, so run relies on a prior selection that enabled
	 * the action.
	 */
	protected ArrayList<Obj4Replication> mReplList;

	public Repl2Drop4DbInstanceAction (IWorkbenchWindow aWindow, TreeViewer aTv) {
		super(aWindow, aTv);
	}

	@Override
	public void selectionChanged (IWorkbenchPart part, ISelection selection) {

		boolean blnIsValid = false;
		if (isSingleSelect(selection) &&
			getISelectionAsObjects(selection)[0] instanceof DbInstance) {

			// A new list for each selection, so replications from an earlier selection are not
			// carried over.
			mReplList = new ArrayList<Obj4Replication>(0);
			mDbInstance = (DbInstance) getISelectionAsObjects(selection)[0];

			Obj4Replication[] replications = mDbInstance.getReplications();
			for (Obj4Replication repl: replications) {
				mReplList.add(repl);
			}

			// An instance with no replications leaves the action disabled.
			blnIsValid = (mReplList.size() > 0);
			if (blnIsValid) {
				// Sender가 손대고 있는 경우 제외.
				for (Obj4Replication repl: mReplList) {
					// A single replication with a started sender disables the whole action.
					blnIsValid &= !repl.isSenderStarted();
				}
			}

		}

		setEnabled(blnIsValid);

	}

	@Override
	protected String getTextInternal () {
		return ("Drop Replication Object(s)");
	}

	@Override
	protected String getToolTipTextInternal () {
		return ("Drop all Replication Object(s)");
	}

	@Override
	protected String getImageFileName () {
		return (ReplMgrPlugin.IMAGE.IMG_REPL_DROP.getFileName());
	}

	/**
	 * For example, the name R1 gives "DROP REPLICATION R1;".
	 */
	protected String getQuery2Execute (String aReplName) {

		StringBuffer sb = new StringBuffer();
		sb.append("DROP REPLICATION ").append(aReplName).append(";");
		return (sb.toString());

	}

	@Override
	public void run () {

		StringBuffer sb2Conf = new StringBuffer();

		sb2Conf.append("Are you sure you want to drop all Replication Objects on ");
		sb2Conf.append(mDbInstance.getDbInstance().getName()).append('?');
		sb2Conf.append(SystemProperty.NEW_LINE);
		for (Obj4Replication repl: mReplList) {
			sb2Conf.append(" * ").append(repl.getName()).append(SystemProperty.NEW_LINE);
		}

		// Only a return value of 0 proceeds; any other result cancels.
		int result = UserMessage.opendMessageDialog(UserMessage.MESSAGE_QUESTION, sb2Conf.toString());

		if (result != 0) {
			return;
		}

		StringBuffer sbQuery = new StringBuffer();
		try {

			final int cnt = mReplList.size();

			String[] strNameInfos = new String[cnt];
			ISession[] ss = new ISession[cnt];

			// Index i links a name, its session and its statement; the result flags are read back
			// by the same index.
			for (int i = 0; i < cnt; i++) {
				strNameInfos[i] = mReplList.get(i).getName();
				ss[i] = mReplList.get(i).getSession();
				sbQuery.append(getQuery2Execute(strNameInfos[i]));
				sbQuery.append(SystemProperty.NEW_LINE);
			}

			if (mLogger.isDebugEnabled()) {
				mLogger.debug("To be executed DDLs: " + sbQuery);
			}

			DDLExecutor4MultiSession de2 = new DDLExecutor4MultiSession(new String[cnt], ss, strNameInfos, sbQuery.toString());

			de2.execute();

			boolean[] bln4Results = de2.getResultStatusArray();

			// Walks a copy in mReplList's order so idx stays aligned with the result flags.
			ArrayList<Obj4Replication> list2Drop = new ArrayList<Obj4Replication>(mReplList);

			int idx = 0;
			for (Obj4Replication obj: list2Drop) {

				// Only drops that succeeded are removed from the instance; failed ones stay
				// listed.
				if (bln4Results[idx++]) {
					mDbInstance.removeEntry(obj, true);
				}

			}

		} catch (Exception ne) {
			// A failure here is logged and shown; the tree is left as it is.
			String strErrMsg = "Drop replications at " + mDbInstance.getDbInstance().getName() + " has failed: " + ne.getMessage();
			mLogger.warn(strErrMsg);
			UserMessage.openWarnMsgDlg(strErrMsg);
		}

	}

}
