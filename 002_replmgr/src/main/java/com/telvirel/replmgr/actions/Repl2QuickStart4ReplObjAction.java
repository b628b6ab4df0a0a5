/*
 * Quick-starts the replication objects chosen in the tree. selectionChanged enables the action
 * only when the selection is made of replication objects and at least one of them is stopped. run
 * asks isProceed before handing over to the inherited run, then sets the tree selection again from
 * mReplList. Each statement has the form ALTER REPLICATION <name> QUICKSTART;.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Replication Object에 대해 Quick Start 동작을 수행한다.
 */
public class Repl2QuickStart4ReplObjAction extends Template4ReplAction {
	public static final String ID = Repl2QuickStart4ReplObjAction.class.getName();
	
	public Repl2QuickStart4ReplObjAction(IWorkbenchWindow window, TreeViewer viewer, String pID) {
		super(window, viewer, pID);
	}

	/**
	 * Replication Object가 선택된 경우
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		boolean isValid = false;
		
		// Both checks must pass; for any other selection isValid stays false, the action is
		// disabled, and mReplList keeps its earlier value.
		if(isMultipleSelect(selection) && isReplObjSelected(selection)) {
			// A new list is made on each qualifying selection so that nothing from an earlier
			// selection stays in it.
			mReplList = new ArrayList<>(0);
			
			Object[] array = getISelectionAsObjects(selection);
			isValid = isValid4AnyStopped(array);
		}
		
		setEnabled(isValid);
	}
	
	@Override
	protected String getQuery2Execute(String pReplName) {
		StringBuffer query = new StringBuffer();
		query.append("ALTER REPLICATION ");
		query.append(pReplName);
		query.append(" QUICKSTART;");
		
		return query.toString();
	}

	@Override
	protected String getTextInternal() {
		return "Quick Start";
	}

	@Override
	protected String getToolTipTextInternal() {
		return "Quick Start the selected Replication Object(s)";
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
		// Returning here also leaves the tree selection as it was.
		if(!isProceed()) {
			return;
		}
		
		super.run();  // Replication 시작
		
		// Tree view의 선택을 재 지정한다.(주의할 점은 Viewer로부터 직접 Treeview의 입력 객체를 가져 올 수 없음)
		mViewer.setSelection(new StructuredSelection(mReplList), true);
	}
}
