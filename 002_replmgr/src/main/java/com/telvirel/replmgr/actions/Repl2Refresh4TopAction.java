/*
 * Enables the action only when exactly one element is selected and that element is a ReplObjTop.
 * Running it selects and reveals the model's top node in the viewer. The run method is overridden
 * without calling super.run, so the statement returned by getQuery2Execute is not used on this
 * path.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.model.repl.ReplObjTop;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2Refresh4TopAction extends Template4ReplAction {

    public static final String ID = Repl2Refresh4TopAction.class.getName();

    public Repl2Refresh4TopAction(final IWorkbenchWindow win, 
                            final TreeViewer theViewer,
                            final String theActionId) {

        super(win, theViewer, theActionId);
    }
    
    @Override
    protected String getTextInternal() {
        return "Refresh";
    }
    
    
    @Override
    protected String getToolTipTextInternal() {
        return "Refresh";
    }
    
    @Override
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_NOTFOUND.getFileName();
    }
    
    /**
     * Returns null because this class's run method never builds a statement.
     */
    @Override
    protected String getQuery2Execute(String theReplicationName) {
        return null;
    }
    
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection theSelection) {
        
        boolean isEnabled = false;
        
        do {
            // Because of the short-circuit ||, the cast to IStructuredSelection is evaluated only
            // once isSingleSelect has returned true.
            if((!isSingleSelect(theSelection)) ||
               !(((IStructuredSelection) theSelection).getFirstElement() instanceof ReplObjTop)) {
                isEnabled = false;
                break;
            }

            isEnabled = true;
            
        } while(false);
        
        
        setEnabled(isEnabled);
    }
    
    @Override
    public void run()  {
        // The second argument, true, asks the viewer to reveal the top node as well as select it.
        mViewer.setSelection(new StructuredSelection(ReplModelMgr.getInstance().getTop()), true);
    }
}
