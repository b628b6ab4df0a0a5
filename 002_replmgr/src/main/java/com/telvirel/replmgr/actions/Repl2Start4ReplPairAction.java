/*
 * Starts the replication objects inside the selected replication pairs. selectionChanged accepts a
 * selection that passes isMultipleSelect and isReplSetSelected. It expands the pairs into their
 * replication objects with getReplObjFromSet and enables the action when any of them is stopped.
 * It keeps the selected pairs in mReplObjGroupList only when the action is enabled. run executes
 * the base START logic and then selects those pairs again.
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

public class Repl2Start4ReplPairAction extends Template4ReplAction {

    public static final String ID = Repl2Start4ReplPairAction.class.getName();
       
    /**
     * Pairs captured at the last enabling selection change; run selects them again afterwards.
     */
    protected ArrayList<ReplPair> mReplObjGroupList;
    
    public Repl2Start4ReplPairAction(final IWorkbenchWindow win, 
                            final TreeViewer theViewer,
                            final String theActionId) {
        super(win, theViewer, theActionId);
    }
    

    @Override
    public void selectionChanged(final IWorkbenchPart part, final ISelection theSelection) {
        
        boolean isEnabled = false;

        do {
            if (!(isMultipleSelect(theSelection) && isReplSetSelected(theSelection))) {
                break;
            }

            mReplList = new ArrayList<Obj4Replication>(0);
            // The list is reset to empty first, so a disabled result never keeps pairs from an
            // earlier selection.
            mReplObjGroupList = new ArrayList<ReplPair>(0);
                        
            Object[] replObjs = getReplObjFromSet(getISelectionAsObjects(theSelection));

            isEnabled = isValid4AnyStopped(replObjs);

            // The pair list is filled only on success, and the action stays disabled otherwise.
            if (isEnabled == true) {
                mReplObjGroupList = getReplObjSetSelected(theSelection);
            }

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
        return "Start All";
    }
    
    
    @Override
    protected String getToolTipTextInternal() {
        return "Start all Replication Object(s)";
    }
    
    
    @Override
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_START.getFileName();
    }

    
    public void run () {
        super.run();
        mViewer.setSelection(new StructuredSelection(mReplObjGroupList), true);
    }
}
