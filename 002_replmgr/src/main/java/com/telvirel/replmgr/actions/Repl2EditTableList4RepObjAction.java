/*
 * Provides the "Edit Table List" action for one stopped replication object. selectionChanged
 * enables it only for a single selected, stopped replication object. run opens the table-editing
 * dialog for that object. When the dialog finishes, it reselects the object, reloads it and
 * refreshes and expands its tree node.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2EditTableList4RepObjAction extends Template4ReplAction
{
	public static final String ID = Repl2EditTableList4RepObjAction.class.getName();
	
	public Repl2EditTableList4RepObjAction(IWorkbenchWindow aWindow, TreeViewer aViewer, String aMenuID)
	{
		super(aWindow, aViewer, aMenuID);
	}
	
	public void selectionChanged(IWorkbenchPart aTargetPart, ISelection aSelection)
	{
		boolean ret = false;
		
		if(isSingleSelect(aSelection) && isReplObjSelected(aSelection))
		{
			// The list is cleared before validation so that get(0) in run sees only the current
			// selection.
			mReplList = new ArrayList<Obj4Replication>(0);
			// This action is possible only if the selected object is stopped.
			ret = isValid4AllStopped(getISelectionAsObjects(aSelection));
		}
		setEnabled(ret);
	}
	
	/**
	 * No DDL is produced here, because the dialog runs the add/remove statements itself.
	 */
	protected String getQuery2Execute(String aReplName)
	{
		return "";
	}

	protected String getTextInternal()
	{
		return "Edit Table List";
	}
	
	protected String getToolTipTextInternal()
	{
		return "Add/Remove Replication Target Tables";
	}
	
	protected String getImageFileName()
	{
		return ReplMgrPlugin.IMAGE.IMG_DBOBJINSTANCE_TABLELIST_EDIT.getFileName();
	}
	
	@Override
	public void run()
	{
		// This relies on selectionChanged having enabled the action only for exactly one object.
		Obj4Replication replObj = mReplList.get(0);
		try
		{
			Repl2EditTableList4RepObjDialog dlg = new Repl2EditTableList4RepObjDialog(replObj);
			int ret = dlg.open();
			// Cancelling skips the refresh. An exception is only logged and falls through to the
			// refresh below.
			if(ret != Window.OK) return;
		}
		catch(Exception ex)
		{
			mLogger.error(ex.getLocalizedMessage());
		}
		
		// The object is reselected and reloaded, and its node is refreshed and expanded one level
		// so the edited table list shows.
		mViewer.setSelection(new StructuredSelection(replObj), true);
		replObj.refresh();
		
		if(mViewer instanceof TreeViewer)
		{
			((TreeViewer)mViewer).refresh(replObj, true);
			((TreeViewer)mViewer).expandToLevel(replObj, 1);
		}
	}
}
