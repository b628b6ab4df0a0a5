/*
 * Supplies the labels "Start All" and "Start all Replication Object(s)" and the start image to its
 * base class. The text, tooltip, image and statement match Repl2Start4AllAction, so both appear
 * the same to the user.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Supplies the START statement and state SELECTION_ANY_STOPPED to Template4DbInstanceAction.
 */
public class Repl2Start4DbInstanceAction extends Template4DbInstanceAction {

    public static final String ID = Repl2Start4DbInstanceAction.class.getName();

    public Repl2Start4DbInstanceAction(final IWorkbenchWindow win, 
                            final TreeViewer theViewer,
                            final String theActionId) {

        super(win, theViewer, theActionId);
    }

    
    /**
     * For example, replication R1 gives "ALTER REPLICATION R1 START;".
     */
    protected String getQuery2Execute(final String theReplicationName) {

    	StringBuffer sb = new StringBuffer();

    	sb.append("ALTER REPLICATION ");
        sb.append(theReplicationName).append(" START;");

    	return sb.toString();
    }

    
    protected void setSelectedObjState() {
    	// SELECTION_ANY_STOPPED is handed to the base class unchanged; its meaning is defined there.
    	mSelectedObjState = SELECTION_ANY_STOPPED;
    }

    /**
     * This label is shared with Repl2Start4AllAction and Repl2Start4ReplPairAction.
     */
    protected String getTextInternal() {
        return "Start All";
    }

    
    protected String getToolTipTextInternal() {
        return "Start all Replication Object(s)";
    }

    
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_START.getFileName();
    }
    
}
