/*
 * Connects the database instances gathered from the current selection and reports the outcome to
 * the user. selectionChanged enables the action only for a non-empty selection made of database
 * instances, emptying mDbInstanceList before the base-class stopped-instance check. run() then
 * walks that list behind a busy cursor: it connects each entry, expands the tree under each one
 * that succeeded, and collects failures into one warning dialog. A selection event has to come
 * before run(), since run() reads only the list left behind by selectionChanged.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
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
public class Ai2ConnectAction extends Template4TelvirelAction {

    /**
     * Identifier of the action: the fully qualified class name.
     */
    public static final String ID =
            Ai2ConnectAction.class.getName();

    /**
     * Class constructor.
     */
    public Ai2ConnectAction(IWorkbenchWindow window, TreeViewer viewer) {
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

        // Both checks must pass. The list is replaced with an empty one before isValid4AnyStopped
        // runs, so instances from an earlier selection do not linger in it.
        if ( this.isMultipleSelect(selection)
                && this.isDbInstancesSelected(selection) ) {
            // update selection
            this.mDbInstanceList = new ArrayList<DbInstance>(0);
            flag = this.isValid4AnyStopped(this.getISelectionAsObjects(selection));
        }

        // With a mixed or empty selection, flag stays false and the action is disabled.
        this.setEnabled(flag);
    }

    /***************************************************************************
     * Action Abstracts
     **************************************************************************/
    /**
     * Do connect actions while showing a busy indicator
     */
    public void run() {
        // A null display lets SWT use the display of the current thread; the busy cursor stays up
        // until the runnable returns.
        BusyIndicator.showWhile(null, new Runnable() {
            public void run() {
                DbInstance dbInst          = null;
                StringBuffer errMsg        = new StringBuffer();
                String       theResultMsg  = null;

                for (int j = 0; j < Ai2ConnectAction.this.mDbInstanceList.size(); j++) {
                    dbInst = Ai2ConnectAction.this.mDbInstanceList.get(j);

					// connect() reports failure by a non-empty message and success by an empty
					// one. A failure for db1 with message "timeout" adds the line " * db1:
					// timeout", and the loop goes on to the next instance.
					if ((theResultMsg = dbInst.connect()).length() > 0) {
                        errMsg.append(" * ");
                        errMsg.append(dbInst.getName());
                        errMsg.append(": ");
                        errMsg.append(theResultMsg);
                        errMsg.append(SystemProperty.NEW_LINE);
                    } else {
                        // Expanding one level shows the children of the newly connected instance;
                        // viewers that are not trees skip this.
                        if (Ai2ConnectAction.this.mViewer instanceof TreeViewer) {
                            ((TreeViewer)Ai2ConnectAction.this.mViewer).expandToLevel(dbInst, 1);
                        }
                    }
                }

                // All failures are summarised in one dialog after the loop, so a partial failure
                // still leaves the successful connections in place.
                if ( errMsg.length() > 0 ) {
                    theResultMsg = UserMessage.getWarnMessage(
                            "Failed to connect to Telvirel(s)",
                            errMsg.toString(),
                            "Please resolve the [CAUSE] and try it again.");

                    UserMessage.openWarnMsgDlg(theResultMsg);
                    Ai2ConnectAction.this.mLogger.warn(theResultMsg);
                } else {
                    Ai2ConnectAction.this.mLogger.info("Successfully conntected to Telvirel(s)");
                }

                // The processed instances are selected again and revealed, whether or not their
                // connections succeeded.
                Ai2ConnectAction.this.mViewer.setSelection(
                        new StructuredSelection(Ai2ConnectAction.this.mDbInstanceList), true);
            }
        });

    }

    /**
     * Get the label text of the action.
     * @return label text of the action.
     */
    protected String getTextInternal() {
        return "Connect";
    }

    /**
     * Get the tool tip text of the action.
     * @return tool tip text of the action.
     */
    protected String getToolTipTextInternal() {
        return "Connect to selected databases";
    }

    /**
     * Get the image file name of the action.
     * @return image file name of the action.
     */
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_COMMON_CONNECT.getFileName();
    }
}
