/*
 * Provides the "Drop" action for replication pairs. selectionChanged enables it only when several
 * replication sets are selected and all of their replication objects are stopped. run asks for
 * confirmation and builds one DROP REPLICATION statement per entry in mReplList. It runs each
 * statement on that entry's own session and then removes from the parent DbInstance only the
 * entries whose drop succeeded.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.sql.executor.DDLExecutor4MultiSession;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.repl.ReplPair;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2Drop4ReplPairAction extends Template4ReplAction
{
	public static final String ID = Repl2Drop4ReplPairAction.class.getName();
	protected ArrayList<ReplPair> mReplObjGroupList;
	
	public Repl2Drop4ReplPairAction(IWorkbenchWindow aWindow, TreeViewer aViewer, String aMenuID)
	{
		super(aWindow, aViewer, aMenuID);
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart aTargetPart, ISelection aSelection)
	{
		boolean ret = false;
		
		// Any other selection leaves ret false, so the action stays disabled.
		if(isMultipleSelect(aSelection) && isReplSetSelected(aSelection))
		{
			// All selected instance should be 'stopped'.
			mReplList = new ArrayList<Obj4Replication>(0);
			mReplObjGroupList = new ArrayList<ReplPair>(0);
			// The selected sets are expanded into their replication objects, and the action is
			// enabled only if every one of them is stopped.
			ret = isValid4AllStopped(getReplObjFromSet(getISelectionAsObjects(aSelection)));
			if(ret)
			{
				mReplObjGroupList = getReplObjSetSelected(aSelection);
			}
		}
		
		setEnabled(ret);
	}
	
	/**
	 * The name is appended as given, with no quoting, so "R1" yields "DROP REPLICATION R1;".
	 */
	protected String getQuery2Execute(String aReplName)
	{
		StringBuffer query = new StringBuffer();
		query.append("DROP REPLICATION ");
		query.append(aReplName);
		query.append(";");
		return query.toString();
	}
	
	protected String getTextInternal()
	{
		return "Drop";
	}
	
	protected String getToolTipTextInternal()
	{
		return "Drop the selected Replication Pair(s)";
	}
	
	protected String getImageFileName()
	{
		return ReplMgrPlugin.IMAGE.IMG_REPL_DROP.getFileName();
	}
	
	@Override
	public void run()
	{
		String message = "Are you sure you want to drop selected Replication Pair(s)"
			+ " including the underlying Replication Object(s)?";
		// Only a dialog result of 0 goes on; any other answer returns before any DDL is built.
		if(UserMessage.opendMessageDialog(UserMessage.MESSAGE_QUESTION, message) != 0) return;
		
		// Replication 객체로 부터 "DROP REPLICATION..." 문장을 생성한다.
		StringBuffer ddls = new StringBuffer();
		
		// labels, dsifs and the statements in ddls share the order of mReplList, so statement i
		// runs on session i under label i.
		int size = mReplList.size();
		String[] labels = new String[size];
		ISession[] dsifs = new ISession[size];
		for(int i=0; i<size; i++)
		{
			labels[i] = mReplList.get(i).getName();
			dsifs[i] = mReplList.get(i).getSession();
			ddls.append(getQuery2Execute(labels[i]));
			ddls.append(SystemProperty.NEW_LINE);
		}
		
		if(mLogger.isDebugEnabled())
			mLogger.debug(ddls);
		
		DDLExecutor4MultiSession handler = new DDLExecutor4MultiSession(new String[size], dsifs, labels, ddls.toString());
		handler.execute();
		
		// The status array follows the same index order as labels, which is why a simple counter
		// pairs it with each replication object below.
		boolean[] statusArray = handler.getResultStatusArray();
		
		int i = 0;
		ArrayList<Obj4Replication> replList = new ArrayList<Obj4Replication>(mReplList);
		for(Obj4Replication repl : replList)
		{
			// Failed drops stay in the tree, and only successfully dropped objects are removed
			// from their DbInstance.
			if(statusArray[i++]) ((DbInstance)repl.getParent()).removeEntry(repl, true);
		}
	}
}
