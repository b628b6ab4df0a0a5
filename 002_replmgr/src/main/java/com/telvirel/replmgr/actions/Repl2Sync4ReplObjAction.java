/*
 * Opens the sync dialog for one replication object and, when the user confirms, refreshes that
 * replication's status, reselects it in the tree and updates all replications in the map model.
 * selectionChanged fills in whether the action is enabled, and run relies on the first entry of
 * mReplList.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <p>
 * Replication 객체의 'Sync' action
 * </p>
 *
 */
public class Repl2Sync4ReplObjAction extends Template4ReplAction {
    /** ID */
    public static final String ID = Repl2Sync4ReplObjAction.class.getName();

    
    /**
     * Constructor
     * @param window Workbench Window
     * @param viewer TreeViewer
     * @param viewId View ID
     */
    public Repl2Sync4ReplObjAction(IWorkbenchWindow window, TreeViewer viewer, String viewId) {
        super(window, viewer, viewId);
    }

    /**
     * Workbench Selection changed event handler
     * @param part IWorkbenchPart
     * @param sel ISelection
     */
    public void selectionChanged(IWorkbenchPart part, ISelection sel) {
        boolean enable = false;
        // Enabled only for a single selected replication object whose replications all pass the
        // stopped check.
        if (isSingleSelect(sel)    && isReplObjSelected(sel)) {
            mReplList = new ArrayList<Obj4Replication>(0);
            enable = isValid4AllStopped(getISelectionAsObjects(sel));
        }
        setEnabled(enable);
    }

    protected String getQuery2Execute(String objName) {
        // No statement is built here, because run overrides the base flow and the dialog builds
        // and schedules the SYNC statement itself.
        return null;
    }
    
    protected String getTextInternal() {
        return "Sync";
    }

    protected String getToolTipTextInternal() {
        return "Sync the selected Replication Object(s) and start Replication";
    }

    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_SYNC.getFileName();
    }

    public void run() {
        // When isProceed returns false, run leaves before any dialog is shown.
        if (!isProceed()) {
            return;
        }

        int result = Template4CommonDialog.CANCEL;
        // With a single selection, the first entry in mReplList is the replication to sync.
        Obj4Replication repl = mReplList.get(0);
        try {
            // Passing false makes the dialog issue a plain SYNC rather than SYNC ONLY.
            Repl2Sync4ReplObjDialog dlg = new Repl2Sync4ReplObjDialog(repl, false);
            result = dlg.open();
            // If the dialog is cancelled or closed, nothing is refreshed.
            if (result != Template4CommonDialog.OK) {
                return;
            }
            //get UI action status
            repl.updateStatus();
            if (mViewer != null) {
                mViewer.setSelection(new StructuredSelection(repl));
            }
            // Every replication in the map model is refreshed, not just the one that was synced.
            MapModelMgr.getInstance().updateAllRepls();
        }
        catch (Exception e) {
            String msg = new StringBuilder("Failed to sync replication,")
                                                                          .append(repl).append(": ")
                                                                          .append(e.getMessage()).toString();
            mLogger.error(msg);
        }
    }

}
