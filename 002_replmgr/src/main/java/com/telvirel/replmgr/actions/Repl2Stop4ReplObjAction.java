package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <p>
 * Replication객체의 'Stop' action
 * </p>
 *
 */
public class Repl2Stop4ReplObjAction extends Template4ReplAction {
    /** ID */
    public static final String ID = Repl2Stop4ReplObjAction.class.getName();

    /**
     * Constructor
     * @param window Workbench Window
     * @param viewer TreeViewer
     * @param viewId View ID
     */
    public Repl2Stop4ReplObjAction(IWorkbenchWindow window, TreeViewer viewer, String viewId) {
        // The caller's view id is passed straight to the base action.
        super(window, viewer, viewId);
    }

    /**
     * Workbench Selection changed event handler
     * @param part IWorkbenchPart
     * @param sel ISelection
     */
    public void selectionChanged(IWorkbenchPart part, ISelection sel) {
        boolean enable = false;
        // The action is enabled only when the selection passes the multi-select check, holds
        // replication objects, and passes isValid4AnyStarted. Any other selection leaves it
        // disabled.
        if (isMultipleSelect(sel)    && isReplObjSelected(sel)) {
            // Reset before validation, so no entries from an earlier selection remain.
            mReplList = new ArrayList<Obj4Replication>(0);
            enable = isValid4AnyStarted(getISelectionAsObjects(sel));
        }
        setEnabled(enable);
    }

    /**
     * Example: "R1" gives "ALTER REPLICATION R1 STOP;".
     */
    protected String getQuery2Execute(String objName) {
        StringBuffer sb = new StringBuffer();
        sb.append("ALTER REPLICATION ");
        sb.append(objName);
        sb.append(" STOP;");
            
        return sb.toString();
    }
    
    protected String getTextInternal() {
        return "Stop";
    }

    protected String getToolTipTextInternal() {
        return "Stop the selected Replication Object(s)";
    }

    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_STOP.getFileName();
    }
    
    @Override
    public void run() {
        super.run();
        // After stopping, the handled objects are selected again and revealed. Nothing is done
        // without a viewer.
        if (mViewer != null) {
            mViewer.setSelection(new StructuredSelection(mReplList), true);
        }
    }
}
