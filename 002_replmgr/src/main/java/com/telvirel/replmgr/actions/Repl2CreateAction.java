/*
 * Action that opens Repl2CreateDialog for the DB instance selected in the connection tree. After
 * the dialog ends with OK, it refreshes the DB instances the dialog returns. selectionChanged
 * records the single selected DbInstance in mDbInstance, and run passes that instance's name to
 * the dialog.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.views.ConnView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2CreateAction 
    extends Template4ReplAction {

    /** ACTION ID */
    public static final String ID = Repl2CreateAction.class.getName();
    
    /** DB Instance  */
    protected DbInstance mDbInstance = null;
    
    /**
     * Constructor
     */
    public Repl2CreateAction(
        IWorkbenchWindow workbenchWindow, 
        TreeViewer treeViewer, 
        String id) {
        
        super(
            workbenchWindow, 
            treeViewer, 
            id);
    }
    
    @Override
    protected String getPartId2Register() {
        // Returns the connection view's ID as the part this action is registered with.
        return ConnView.ID;
    }

    /**
     * Returns action's text.
     */
    @Override
    protected String getTextInternal() {
        return "Create Replication Object";
    }

    /**
     * Getting action's tooltip text.
     */
    @Override
    protected String getToolTipTextInternal() {
        return "Create a new Replication Object";
    }
    
    /**
     * Getting action's image file name.
     */
    @Override
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_ADD.getFileName();
    }
    
    @Override
    public void selectionChanged(
        IWorkbenchPart aWorkbenchPart, 
        ISelection aSelection) {
        
        boolean enabled = false;
        
        // Enabled only when exactly one element is selected and it is a DbInstance. Otherwise the
        // action is disabled, but mDbInstance keeps its earlier value.
        if ((aSelection instanceof StructuredSelection) &&
            (((StructuredSelection)aSelection).size() == 1)) {
            
            Object obj = ((StructuredSelection) aSelection).getFirstElement();
            
            if (obj instanceof DbInstance) {
                mDbInstance = (DbInstance)obj;
                enabled = true;
            }
        }
        
        setEnabled(enabled);
    }

    @Override
    protected String getQuery2Execute(String objName) {
        // No query is run here; run opens a dialog instead.
        return "";
    }

    @Override
    public void run() {
        Repl2CreateDialog createReplObjDialog = null;
        DbInstance[] dbInstances = null;
        
        try {
            createReplObjDialog = new Repl2CreateDialog(mDbInstance.getName());
            
            int dlgResult = createReplObjDialog.open();
            
            // Cancel or any other non-OK result ends the action without refreshing anything.
            if (dlgResult != Window.OK) {
                return;
            }
            
            // Read only after OK, so the instances come from a completed dialog.
            dbInstances = createReplObjDialog.getDbInstances();

            
            // Null slots in the returned array are skipped. Only non-null instances are refreshed;
            // a failed refresh is shown and logged, and the next instance is still refreshed.
            for (DbInstance dbInstance : dbInstances) {
                if (dbInstance != null) {
                    try {
                        dbInstance.refresh();
                    } catch (Exception e) {
                        mLogger.error(e.getLocalizedMessage(), e);
                        UserMessage.openWarnMsgDlg("Fail to refresh " + dbInstance.getName(), String.valueOf(e),
                                "Please refresh it and try it again.");
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, e.g. in the dialog, is only logged.
            mLogger.error(e.getLocalizedMessage());
        }
    }
}
