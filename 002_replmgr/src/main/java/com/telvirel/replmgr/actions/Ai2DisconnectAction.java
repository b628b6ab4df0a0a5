/*
 * Disconnects the database instances gathered from the current selection and reports any failures
 * in one warning dialog. selectionChanged enables the action for a non-empty selection of database
 * instances, emptying mDbInstanceList before the base-class started-instance check. run() then
 * disconnects each listed instance behind a busy cursor. Each instance that disconnects cleanly
 * has its whole subtree expanded, failures are logged and shown together, and finally the
 * processed instances are selected again.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * @category Action
 */
public class Ai2DisconnectAction extends Template4TelvirelAction {

    public static final String ID =
            Ai2DisconnectAction.class.getName();

    /**
     * Class constructor.
     */
    public Ai2DisconnectAction(IWorkbenchWindow window, TreeViewer viewer) {
        super(window, viewer);
    }

    /***************************************************************************
     * Listener, Provider, Labeler Actions.
     **************************************************************************/
    /**
     * Infomation update after Selection changed.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        boolean flag = false;

        // The list is emptied before isValid4AnyStarted runs, so only instances of this selection
        // can remain in it. Any other selection leaves flag false and disables the action.
        if ( this.isMultipleSelect(selection) &&
                this.isDbInstancesSelected(selection) ) {
            // update selection
            this.mDbInstanceList = new ArrayList<DbInstance>(0);
            flag = this.isValid4AnyStarted(this.getISelectionAsObjects(selection));
        }

        this.setEnabled(flag);
    }

    /***************************************************************************
     * Action Abstracts
     **************************************************************************/
    /**
     * Do disconnect actions while showing a busy indicator
     */
    public void run() {
        // A null display lets SWT use the display of the current thread while the loop runs.
        BusyIndicator.showWhile(null, new Runnable() {
            public void run() {
                DbInstance dbInst          = null;
                StringBuffer errMsg        = new StringBuffer();
                String       theResultMsg  = null;

                ConnModelMgr.getInstance();
                for (int j = 0; j < Ai2DisconnectAction.this.mDbInstanceList.size(); j++) {
                    dbInst = Ai2DisconnectAction.this.mDbInstanceList.get(j);

                    // disconnect() returns an empty string on success and an error text otherwise.
                    // Each failure becomes a line such as " * db1: reason", and the loop continues
                    // with the next instance.
                    if ( (theResultMsg = dbInst.disconnect()).length() > 0 ) {
                        errMsg.append(" * ");
                        errMsg.append(dbInst.getName());
                        errMsg.append(": ");
                        errMsg.append(theResultMsg);
                        errMsg.append(SystemProperty.NEW_LINE);
                    } else {
                        // ALL_LEVELS expands the whole subtree under the instance, not just one
                        // level.
                        if (Ai2DisconnectAction.this.mViewer instanceof TreeViewer) {
                            ((TreeViewer)Ai2DisconnectAction.this.mViewer).expandToLevel(dbInst, TreeViewer.ALL_LEVELS);
                        }
                    }
                }

                // Errors are reported once, after every listed instance has been tried.
                if ( errMsg.length() > 0 ) {
                    theResultMsg = UserMessage.getWarnMessage(
                            "Failed to disconnect from Telvirel(s)",
                            errMsg.toString(),
                            "Please resolve the [CAUSE] and try it again.");

                    UserMessage.openWarnMsgDlg(theResultMsg);
                    Ai2DisconnectAction.this.mLogger.warn(theResultMsg);
                } else {
                    Ai2DisconnectAction.this.mLogger.info("Successfully disconnected from Telvirel(s)");
                }

                // The processed instances are selected and revealed whatever the outcome.
                Ai2DisconnectAction.this.mViewer.setSelection(
                        new StructuredSelection(Ai2DisconnectAction.this.mDbInstanceList), true);
            }

        });
    }

    /**
     * Get the label text of the action.
     * @return label text of the action.
     */
    protected String getTextInternal() {
        return "Disconnect";
    }

    /**
     * Get the tool tip text of the action.
     * @return tool tip text of the action.
     */
    protected String getToolTipTextInternal() {
        return "Disconnect from selected databases";
    }

    /**
     * Get the image file name of the action.
     * @return image file name of the action.
     */
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_COMMON_DISCONNECT.getFileName();
    }
}
