/*
 * Starts the selected replication objects. The action is enabled only when the selection passes
 * isMultipleSelect and isReplObjSelected and isValid4AnyStopped finds a stopped object among the
 * selected elements. run delegates statement execution to the base class, then selects mReplList
 * again in the viewer.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2Start4ReplObjAction extends Template4ReplAction {
    
    public static final String ID = Repl2Start4ReplObjAction.class.getName();

    public Repl2Start4ReplObjAction(final IWorkbenchWindow theWorkbenchWindow, 
                           final TreeViewer theViewer,
                           final String theActionId) {

        super(theWorkbenchWindow, theViewer, theActionId);
    }


    @Override
    public void selectionChanged(final IWorkbenchPart workbenchPart, final ISelection theSelection) {

        boolean isEnabled = false;

        do {
            if (!(isMultipleSelect(theSelection) && isReplObjSelected(theSelection))) {
                break;
            }

            // mReplList is emptied before each check, so entries from an earlier selection never
            // reach run.
            mReplList = new ArrayList<Obj4Replication>(0);
            Object[] objs = getISelectionAsObjects(theSelection);

            // The raw selected elements are passed straight to the stopped-state check.
            isEnabled = isValid4AnyStopped(objs);
        } while(false);

        setEnabled(isEnabled);
    }

    
    /**
     * For example, replication R1 gives "ALTER REPLICATION R1 START;".
     */
    @Override
    protected String getQuery2Execute(final String theReplicationName) {

        StringBuffer sb = new StringBuffer();

        sb.append("ALTER REPLICATION ");
        sb.append(theReplicationName).append(" START;");

        return sb.toString();
    }

   
    @Override
    protected String getTextInternal() {
        return "Start";
    }

    
    @Override
    protected String getToolTipTextInternal() {
        return "Start the selected Replication Object(s)";
    }

    
    @Override
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_START.getFileName();
    }

    public void run () {
        super.run();

        // The guard skips re-selection when no viewer was supplied.
        if (mViewer != null) { 
            mViewer.setSelection(new StructuredSelection(mReplList), true);
        }
    }
}
