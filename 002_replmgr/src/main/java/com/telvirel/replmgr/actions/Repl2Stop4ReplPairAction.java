/*
 * Stops every replication in the selected replication pairs. selectionChanged enables the action
 * only when the selection passes the multiple-select and replication-set checks and at least one
 * replication inside those sets is started. In that case it also records the selected pairs, and
 * run reselects them in the tree after the base action has run.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.repl.ReplPair;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <p>
 * 선택된 Replication(set)에 대한 Stop Replication action
 * </p>
 *
 */
public class Repl2Stop4ReplPairAction extends Template4ReplAction {
    /** ID */
    public static final String ID = Repl2Stop4ReplPairAction.class.getName();
    /**
     * Replication pairs to reselect after run. It stays an empty list whenever the last qualifying
     * selection did not enable the action.
     */
    protected ArrayList<ReplPair> mReplObjGroupList;
    
    /**
     * Constructor
     * @param window Workbench Window
     * @param viewer TreeViewer
     * @param viewId View ID
     */
    public Repl2Stop4ReplPairAction(IWorkbenchWindow window, TreeViewer viewer, String viewId) {
        super(window, viewer, viewId);
    }

    /**
     * Workbench Selection changed event handler
     * @param part IWorkbenchPart
     * @param sel ISelection
     */
    public void selectionChanged(IWorkbenchPart part, ISelection sel) {
        boolean enable = false;
        if (isMultipleSelect(sel)    && isReplSetSelected(sel)) {
            // Both lists are replaced with fresh empty ones on every qualifying selection, so
            // nothing from an earlier selection carries over.
            mReplList = new ArrayList<Obj4Replication>(0);
            mReplObjGroupList = new ArrayList<ReplPair>(0);
            // The started check looks at the replications contained in the selected sets, not at
            // the set nodes themselves.
            enable = isValid4AnyStarted(getReplObjFromSet(getISelectionAsObjects(sel)));
            if (enable)    { mReplObjGroupList = getReplObjSetSelected(sel); }
        }
        setEnabled(enable);
    }

    /**
     * Builds the stop statement for one name; "R1" gives "ALTER REPLICATION R1 STOP;".
     */
    protected String getQuery2Execute(String objName) {
        StringBuffer sb = new StringBuffer();
        sb.append("ALTER REPLICATION ");
        sb.append(objName);
        sb.append(" STOP;");
            
        return sb.toString();
    }
    
    protected String getTextInternal() {
        return "Stop All";
    }

    protected String getToolTipTextInternal() {
        return "Stop all Replication Object(s)";
    }

    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_STOP.getFileName();
    }
    
    @Override
    public void run() {
        super.run();
        // The second argument asks the viewer to reveal the reselected pairs.
        mViewer.setSelection(new StructuredSelection(mReplObjGroupList), true);
    }
}
