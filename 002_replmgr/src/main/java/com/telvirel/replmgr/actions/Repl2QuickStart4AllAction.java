/*
 * Enables Quick Start for every replication object in the model, whatever is selected in the tree,
 * as long as at least one of them is stopped. When run, it asks isProceed first, hands the work to
 * the inherited run, and then moves the tree selection to the model's top node.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 모든 Replication을 Quick Start 한다.
 */
public class Repl2QuickStart4AllAction extends Template4ReplAction {
	public static final String ID = Repl2QuickStart4AllAction.class.getName();
	
	public Repl2QuickStart4AllAction(IWorkbenchWindow window, TreeViewer viewer, String id) {
		super(window, viewer, id);
	}

	@Override
	protected String getTextInternal() {
		return "Quick Start All";
	}

	@Override
	protected String getToolTipTextInternal() {
		return "Quick Start all Replication Objects";
	}

	@Override
	protected String getImageFileName() {
		return ReplMgrPlugin.IMAGE.IMG_REPL_QUICKSTART.getFileName();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// The selection argument is not used here; a new list replaces any left from an earlier
		// call, and the stopped check covers all objects reached from the top.
		mReplList = new ArrayList<>(0);
		boolean isValid = isValid4AnyStopped(getReplObjFromTop());
		
		setEnabled(isValid);
	}

	@Override
	protected String getQuery2Execute(String pReplName) {
		StringBuffer query = new StringBuffer();
		query.append("ALTER REPLICATION ");
		query.append(pReplName);
		// For a name R1 this builds ALTER REPLICATION R1 QUICKSTART;
		query.append(" QUICKSTART;");
		return query.toString();
	}			

	@Override
	public void run() {
		if(!isProceed()) {
			return;
		}
		
		super.run();
		
		mViewer.setSelection(new StructuredSelection(ReplModelMgr.getInstance().getTop()), true);
	}
}
