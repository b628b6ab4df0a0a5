/*
 * Stops every replication object under the model's top node. It mirrors Repl2Start4AllAction, but
 * enables the action when isValid4AnyStarted finds a started child and uses a STOP statement. run
 * lets the base class execute the statements, then selects the top node again.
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

public class Repl2Stop4AllAction extends Template4ReplAction {

    public static final String ID = Repl2Stop4AllAction.class.getName();
    
    public Repl2Stop4AllAction(final IWorkbenchWindow win, 
                            final TreeViewer theViewer,
                            final String theActionId) {

        super(win, theViewer, theActionId);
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

    
    public void selectionChanged(IWorkbenchPart workbenchPart, ISelection theSelection) {

        // mReplList is emptied before every check so that no earlier selection carries over into
        // the base class run.
        mReplList = new ArrayList<Obj4Replication>(0);
        
        Object[] children;
        boolean isEnabled;


        // The current selection is ignored; the check always covers the replication objects under
        // the top node.
        children  = getReplObjFromTop();

        isEnabled = isValid4AnyStarted(children);
        
        setEnabled(isEnabled);     
    }

    
    /**
     * For example, replication R1 gives "ALTER REPLICATION R1 STOP;".
     */
    protected String getQuery2Execute(final String theReplicationName) {

        StringBuffer sb = new StringBuffer();

        sb.append("ALTER REPLICATION ");
        sb.append(theReplicationName).append(" STOP;");

        return sb.toString();
    }

    
    public void run() {
        super.run();
        // After the base run, the top node is selected and revealed.
        mViewer.setSelection(new StructuredSelection(ReplModelMgr.getInstance().getTop()), true);        
    }

}
