/*
 * Drops the replication objects the user has selected in the tree. selectionChanged resets the
 * inherited mReplList and enables the action only for a multiple selection of replication objects
 * that passes isValid4AllStopped. run confirms with the user, builds one DROP statement per entry
 * in mReplList, and runs them through each object's own session. It logs the overall outcome and
 * removes each successful object from its parent DbInstance.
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
public class Repl2Drop4ReplObjAction extends Template4ReplAction {

	/**
	 * The fully qualified class name serves as the action ID.
	 */
	public static final String ID = Repl2Drop4ReplObjAction.class.getName();

	public Repl2Drop4ReplObjAction(IWorkbenchWindow aWindow, TreeViewer aTv, String id) {
		super(aWindow, aTv, id);
	}

	@Override
	public void selectionChanged (IWorkbenchPart part, ISelection selection) {

		boolean blnIsValid = false;

		if ( isMultipleSelect(selection) &&
			 isReplObjSelected(selection)) {

			// run reads mReplList, so it is reset on every selection before isValid4AllStopped
			// checks the selected objects.
			mReplList = new ArrayList<Obj4Replication>(0);
			blnIsValid = isValid4AllStopped(getISelectionAsObjects(selection));

		}

		setEnabled(blnIsValid);

	}

	/**
	 * Each statement carries its own line break, and run adds another, so a blank line follows
	 * every DROP.
	 */
	@Override
	protected String getQuery2Execute (String aReplName) {

		StringBuffer sb = new StringBuffer();
		sb.append("DROP REPLICATION ").append(aReplName).append(';');
		sb.append(SystemProperty.NEW_LINE);

		return (sb.toString());

	}

	@Override
	protected String getTextInternal () {
		return ("Drop");
	}

	@Override
	protected String getToolTipTextInternal () {
		return ("Drop the selected Replication Object(s)");
	}

	@Override
	protected String getImageFileName () {
		return (ReplMgrPlugin.IMAGE.IMG_REPL_DROP.getFileName());
	}

	@Override
	public void run () {

		StringBuffer sb = new StringBuffer();

		/** 삭제 전에 사용자 확인 */
		int result = UserMessage.opendMessageDialog(UserMessage.MESSAGE_QUESTION, "Are you sure to drop selected replication(s)?");
		// Only a return value of 0 proceeds.
		if (result != 0) {
			return;
		}

		final int cnt = mReplList.size();

		String[] strNameInfos = new String[cnt];
		ISession[] ss = new ISession[cnt];

		for (int i = 0; i < cnt; i++) {
			strNameInfos[i] = mReplList.get(i).getName();
			ss[i] = mReplList.get(i).getSession();
			sb.append(getQuery2Execute(strNameInfos[i]));
			sb.append(SystemProperty.NEW_LINE);
		}

		if (mLogger.isDebugEnabled()) {
			mLogger.debug(sb);
		}

		DDLExecutor4MultiSession de2 = new DDLExecutor4MultiSession(new String[cnt], ss, strNameInfos, sb.toString());

		// The overall flag only picks the log message; the per-object flags decide what is
		// removed.
		boolean success = de2.execute();

		if (success) {
			mLogger.info(getMsg4Success());
		} else {
			mLogger.info(getMsg4Fail());
		}

		boolean[] bln4Results = de2.getResultStatusArray();

		ArrayList<Obj4Replication> list2Drop = new ArrayList<Obj4Replication>(mReplList);
		int idx = 0;
		for (Obj4Replication obj: list2Drop) {

			// The parent is cast to DbInstance, and each object is removed from its own parent, so
			// a selection can span several instances.
			if (bln4Results[idx]) {
				((DbInstance) obj.getParent()).removeEntry(obj, true);
			}

			// idx advances for failures too, so it stays aligned with the flags.
			idx++;
		}

	}

}
