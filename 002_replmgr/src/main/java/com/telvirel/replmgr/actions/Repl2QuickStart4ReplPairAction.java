/*
 * Quick-starts the replication objects that belong to the replication sets selected in the tree.
 * selectionChanged expands the selected sets into their objects with getReplObjFromSet and enables
 * the action only if any of those objects is stopped; only then are the selected sets kept in
 * mReplObjGroupList. run asks isProceed, calls the inherited run, and then selects the same sets
 * again in the tree.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.repl.ReplPair;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 선택된 Replication Set에 속한 Replication Object를 시작된 상태로 변환하는 역할을 한다.
 */
public class Repl2QuickStart4ReplPairAction extends Template4ReplAction {
	public static final String ID = Repl2QuickStart4ReplPairAction.class.getName();
	/**
	 * Holds the selected replication sets so run can restore them as the tree selection; it is
	 * empty when the last qualifying check found nothing stopped.
	 */
	protected ArrayList<ReplPair> mReplObjGroupList;
	
	public Repl2QuickStart4ReplPairAction(IWorkbenchWindow window, TreeViewer viewer, String pID) {
		super(window, viewer, pID);
	}

	/**
	 * Replication Set이 선택된 경우
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		boolean isValid = false;
		
		if(isMultipleSelect(selection) && isReplSetSelected(selection)) {
			mReplList = new ArrayList<>(0);
			// Cleared first so that a failed stopped check leaves no sets from an earlier
			// selection.
			mReplObjGroupList = new ArrayList<ReplPair>(0);
			Object[] array = getISelectionAsObjects(selection);  // Object Array로 전환
			isValid = isValid4AnyStopped(getReplObjFromSet(array));
			
			if(isValid) {
				// 사용자가 선택한 Replication Set 목록을 유지함.
				mReplObjGroupList = getReplObjSetSelected(selection);  
			}
		}
		
		setEnabled(isValid);
	}
	
	@Override
	protected String getQuery2Execute(String pReplName) {
		StringBuffer query = new StringBuffer();
		query.append("ALTER REPLICATION ");
		query.append(pReplName);
		// For a name R1 this yields ALTER REPLICATION R1 QUICKSTART;
		query.append(" QUICKSTART;");
		
		return query.toString();
	}

	@Override
	protected String getTextInternal() {
		return "Quick Start All";
	}

	@Override
	protected String getToolTipTextInternal() {
		return "Quick Start all Replication Object(s)";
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
		if(!isProceed()) {
			return;
		}
		
		super.run();
		
		mViewer.setSelection(new StructuredSelection(mReplObjGroupList), true);
	}
}
