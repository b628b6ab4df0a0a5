/*
 * Starts every replication object under the model's top node. The current selection is ignored.
 * The action is enabled whenever isValid4AnyStopped finds a stopped replication among the top
 * node's children. run lets the base class execute the START statement, then selects the top node
 * again.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2Start4AllAction extends Template4ReplAction {    
    public static final String ID = Repl2Start4AllAction.class.getName();

    public Repl2Start4AllAction(final IWorkbenchWindow theWorkbenchWindow, 
                           final TreeViewer theViewer,
                           final String theActionId) {

        super(theWorkbenchWindow, theViewer, theActionId);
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
    
    
    @Override
    public void selectionChanged(final IWorkbenchPart workbenchPart, final ISelection theSelection) {
         // mReplList is emptied before every check so that no earlier selection carries over into
         // the base class run.
         mReplList = new ArrayList<Obj4Replication>(0);

         setEnabled(isValid4AnyStopped(getReplObjFromTop()));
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


    public void run () {
        super.run();
        // After the base run, the top node is selected and revealed.
        mViewer.setSelection(new StructuredSelection(ReplModelMgr.getInstance().getTop()), true);
    }
    
}
