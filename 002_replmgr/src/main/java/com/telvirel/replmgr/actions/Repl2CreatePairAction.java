/*
 * Offers a workbench action that opens the replication-pair dialog over all connected database
 * instances, refreshes the instances it reports, and selects them in the viewer. The action
 * listens to the workbench selection service from construction until dispose. On each selection
 * change, it re-enables itself only when more than one instance is connected. Any exception thrown
 * while run executes is logged and shown as a warning.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Create Replication Pair
 */
public class Repl2CreatePairAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {
    public final static String ID = Repl2CreatePairAction.class.getName();

    private Logger mLogger = Logger.getLogger(getClass());

    private IWorkbenchWindow   mIWorkbenchWindow;
    private Viewer             mViewer;

    public Repl2CreatePairAction(IWorkbenchWindow aWindow, Viewer aViewer) {
        setId(ID);
        setText("Create Replication Pair");
        setToolTipText("Create Replication Pair");
        setImageDescriptor(ImageCacheMgr.getInstance().getImageDescriptor(ReplMgrPlugin.IMAGE.IMG_REPL_ADD.getFileName()));
        mViewer = aViewer;
        this.mIWorkbenchWindow = aWindow;
        // This registration must be undone by dispose, or the selection service keeps a reference
        // to the action.
        mIWorkbenchWindow.getSelectionService().addSelectionListener(this);
    }

    public void dispose() {
        mIWorkbenchWindow.getSelectionService().removeSelectionListener(this);
    }

    public void selectionChanged(IWorkbenchPart aPart, ISelection aSelection) {
        // A pair needs two distinct instances, so one connection or none disables the action.
        setEnabled(ConnModelMgr.getInstance().getConnectedDbInstances().length > 1);
    }

    @Override
    public void run() {
        try {

            // create the pair dialog
            Repl2CreatePairDialog pairDlg = new Repl2CreatePairDialog(ConnModelMgr.getInstance().getConnectedDbInstances());

            // On cancel, nothing is refreshed or selected.
            if (pairDlg.open() != Window.OK) {
                return;
            }

            for (DbInstance dbInstance : pairDlg.getDbInstanceSelected()) {
                // Slots in the returned array may be empty, so null entries are skipped.
                if (dbInstance != null) {
                    dbInstance.refresh();
                }
            }

            // The viewer is optional; without one, the instances are still refreshed.
            if (mViewer != null) {
                mViewer.setSelection(new StructuredSelection(pairDlg.getDbInstanceSelected()));
            }
        }
        catch (Exception e) {
            String errMsg;
            // The exception's message is appended to a fixed prefix, and that text is both logged
            // with the stack trace and shown to the user.
            errMsg = "Failed to create a new Replication pair: " + e.getMessage();
            mLogger.error(errMsg, e);
            UserMessage.openWarnMsgDlg(errMsg);
        }
    }

}
