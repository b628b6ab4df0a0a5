/*
 * Quick-starts the replication objects that belong to a DbInstance by supplying the inherited
 * template with an ALTER REPLICATION <name> QUICKSTART; statement, the text, tooltip and image,
 * and the selection state it works with.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * DbInstance에 속한 Replication Object들에 대해 Quick Start 작업을 한다.
 */
public class Repl2QuickStart4DbInstanceAction extends Template4DbInstanceAction {
	public static final String ID = Repl2QuickStart4DbInstanceAction.class.getName();

	public Repl2QuickStart4DbInstanceAction(IWorkbenchWindow window, TreeViewer viewer, String pId) {
		super(window, viewer, pId);
	}

	/**
	 * 리플리케이션 Quick Start 쿼리문을 만들어 낸다.
	 */
	@Override
	protected String getQuery2Execute(String pRepl) {
		StringBuffer query = new StringBuffer();
		query.append("ALTER REPLICATION ");
		query.append(pRepl);
		query.append(" QUICKSTART;");

		return query.toString();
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
	protected void setSelectedObjState() {
		// Picks the any-stopped selection state, which matches an action whose job is to start
		// objects that are not running.
		mSelectedObjState = SELECTION_ANY_STOPPED;
	}

	@Override
	protected String getImageFileName() {
		return ReplMgrPlugin.IMAGE.IMG_REPL_QUICKSTART.getFileName();
	}
	
	/**
	 * 모든 Replication 항목을 Started로 변환한다.
	 */
	@Override
	public void run() {
		// If isProceed returns false, the inherited run is skipped and nothing is executed.
		if(!isProceed()) {
			return;
		}
		
		super.run();
	}
}
