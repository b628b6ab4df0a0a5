/*
 * Defines the workbench action that opens the JDBC driver manager dialog (`DriverEditDialog`). The
 * constructor sets the label, tooltip and icon. It also registers the action as a selection
 * listener on the window; `dispose` removes that listener again. Every selection change enables
 * the action. `run` opens the dialog, and any exception thrown while doing so is shown to the user
 * and logged as a warning.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class DriverEditAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {
    public static final String ID = DriverEditAction.class.getName();

    private Logger                   mLogger = Logger.getLogger(getClass());
    private IWorkbenchWindow mIWorkbenchWindow;

    public DriverEditAction(IWorkbenchWindow window) {
        setId(ID);
        setText("JDBC Driver Manager");
        setToolTipText("JDBC Driver Manager");
        setImageDescriptor(ImageCacheMgr.getInstance().getImageDescriptor(ReplMgrPlugin.IMAGE.IMG_COMMON_JDBC.getFileName()));

        mIWorkbenchWindow = window;
        // This registration must be paired with the removal in `dispose`; otherwise the window
        // keeps calling this action after it is discarded.
        mIWorkbenchWindow.getSelectionService().addSelectionListener(this);
    }

    /**
     * Executes the action.
     */
    @Override
    public void run() {
        try {
            DriverEditDialog dlg = new DriverEditDialog();
            int result = dlg.open();
            // The dialog saves its own changes, so the OK and non-OK results both end here with
            // nothing more to do.
            if ( result  != Dialog.OK) {
                return;
            }
        } catch (Exception e) {
            // `[CAUSE]` in the hint refers to the exception's localized message, which is passed
            // as the detail text.
            String message = UserMessage.getWarnMessage("Fail to update JDBC driver manager",
                                                        e.getLocalizedMessage(), 
                                                        "Please resolve the [CAUSE] and try it again.");
            UserMessage.openWarnMsgDlg(message);
            mLogger.warn(message);
        }
    }

    /*
     * ======================================
     * interface IWorkbenchAction
     * ======================================
     */
    @Override
    public void dispose() {
        mIWorkbenchWindow.getSelectionService().removeSelectionListener(this);
    }

    /*
     * ======================================
     * interface ISelectionListener
     * ======================================
     */
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // The action is enabled whatever the selection holds, because managing drivers does not
        // depend on it.
        setEnabled(true);
    }
}
