package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaException;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.monitor.MonitorDialog;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 선택된 Replication Object에 대한 모니터 창을 여는 액션
 */
public class Repl2Monitor4ReplObjAction extends Template4ReplAction {
	public static final String ID = Repl2Monitor4ReplObjAction.class.getName();

	public Repl2Monitor4ReplObjAction(IWorkbenchWindow window, TreeViewer viewer, String pId) {
		super(window, viewer, pId);
	}

	/**
	 * Replication Object가 선택되고 그 중 Started 상태인 항목이 있는 경우만 활성화한다.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		boolean isValid = false;
		
		// mReplList is recreated empty on each qualifying selection, so objects from an earlier
		// selection never reach run().
		if(isMultipleSelect(selection) && isReplObjSelected(selection)) {
			mReplList = new ArrayList<Obj4Replication>(0);
			Object[] array = getISelectionAsObjects(selection);
			isValid = isValid4AnyStarted(array);
		}
		
		setEnabled(isValid);
	}

	/**
	 * 이 Template Method에서는 별도로 사용하지 않으므로 빈 문자열이 된다.
	 */
	@Override
	protected String getQuery2Execute(String pRepl) {
		// run() is overridden and never calls super.run(), so no query is built for this action.
		return "";
	}

	@Override
	protected String getTextInternal() {
		return "Monitor";
	}

	@Override
	protected String getToolTipTextInternal() {
		return "Monitor";
	}

	@Override
	protected String getImageFileName() {
		return ReplMgrPlugin.IMAGE.IMG_COMMON_CHART.getFileName();
	}

	/**
	 * Monitor 실행시 사용한다.
	 */
	@Override
	public void run() {
		// 대상 Replication Object마다 모니터 창을 연다.
		for(Obj4Replication repl : mReplList) {
			// When opening a monitor fails, the failure is logged and the loop continues with the
			// remaining objects.
			try {
				MonitorDialog monitorDlg = new MonitorDialog(repl);
				monitorDlg.setBlockOnOpen(false);  // 모니터 창이 열려 있는 동안에도 다른 작업을 할 수 있도록 한다.
				monitorDlg.open();
			}
			catch(ArekaException e) {
				mLogger.warn("Fail to open monitor on " + repl.getLabel4Prop());
			}
		}
	}
}
