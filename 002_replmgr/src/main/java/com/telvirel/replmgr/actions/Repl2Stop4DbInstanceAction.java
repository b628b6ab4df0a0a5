package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <p>
 * DB Instance객체에 대한 'Stop All' Replication Action
 * </p>
 */
public class Repl2Stop4DbInstanceAction extends Template4DbInstanceAction
                                                     {
    /** ID */
    public static final String ID = Repl2Stop4DbInstanceAction.class.getName();

    /**
     * Constructor
     * @param window Workbench Window
     * @param viewer TreeViewer
     * @param viewId View ID
     */
    public Repl2Stop4DbInstanceAction(IWorkbenchWindow window, TreeViewer viewer, String viewId) {
        // The caller's view id is passed straight to the base action.
        super(window, viewer, viewId);
    }

    /**
     * Builds one statement per object name, with the name appended as-is. Example: "R1" gives
     * "ALTER REPLICATION R1 STOP;".
     */
    protected String getQuery2Execute(String objName) {
        StringBuffer sb = new StringBuffer();
        sb.append("ALTER REPLICATION ");
        sb.append(objName);
        sb.append(" STOP;");
            
        return sb.toString();
    }
    
    /**
     * Every instance-level stop sets the inherited state to SELECTION_ANY_STARTED.
     */
    protected void setSelectedObjState() {
        mSelectedObjState = SELECTION_ANY_STARTED;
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
}
