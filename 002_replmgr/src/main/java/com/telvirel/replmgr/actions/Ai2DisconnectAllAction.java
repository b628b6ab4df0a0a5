/*
 * Disconnects every connected database instance under the top group of the connection model,
 * behind a busy cursor. The action is enabled when a single DbInstanceGroup is selected and the
 * base-class check finds a started instance among the top group's instances. run() does not use
 * the selection. It reads the top group's instances afresh, disconnects those still connected,
 * expands each one that succeeded, and reports failures in one warning dialog before selecting the
 * top group.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * @category Action
 */
public class Ai2DisconnectAllAction extends Template4TelvirelAction {

    public static final String ID =
            Ai2DisconnectAllAction.class.getName();

    /**
     * Top group fetched once, when the action is constructed. A top node that is not a
     * DbInstanceGroup makes construction fail with a ClassCastException.
     */
    protected DbInstanceGroup mTop = ((DbInstanceGroup)
            ConnModelMgr.getInstance().getTop());

    /**
     * Class constructor.
     */
    public Ai2DisconnectAllAction(IWorkbenchWindow window, TreeViewer viewer) {
        super(window, viewer);
    }

    /***************************************************************************
     * Action Abstracts
     **************************************************************************/
    /**
     * Get the label text of the action.
     * @return label text of the action.
     */
    protected String getTextInternal() {
        return "Disconnect All";
    }

    /**
     * Get the tool tip text of the action.
     * @return tool tip text of the action.
     */
    protected String getToolTipTextInternal() {
        return "Disconnect from all databases";
    }

    /**
     * Get the image file name of the action.
     * @return image file name of the action.
     */
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_COMMON_DISCONNECT.getFileName();
    }

    /***************************************************************************
     * Listener, Provider, Labeler Actions.
     **************************************************************************/
    /**
     * Infomation update after Selection changed.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        boolean flag = false;
        DbInstance[] dbInsts;

        // Only a lone DbInstanceGroup selection can enable the action; any other selection
        // disables it.
        if ( this.isSingleSelect(selection) &&
                ((IStructuredSelection)selection).getFirstElement() instanceof DbInstanceGroup ) {
            // update selection
            this.mDbInstanceList = new ArrayList<DbInstance>(0);
            // The instances always come from mTop, whichever group was actually selected.
            dbInsts = this.mTop.getDbInstances();

            flag = this.isValid4AnyStarted(dbInsts);
        }

        this.setEnabled(flag);
    }

    /**
     * Do disconnect actions while showing a busy indicator
     */
    public void run() {
        BusyIndicator.showWhile(null, new Runnable() {
            public void run() {
                DbInstance[] dbInsts       = null;
                DbInstance dbInst          = null;
                StringBuffer errMsg        = new StringBuffer();
                String       theResultMsg  = null;

                ConnModelMgr.getInstance();
                // The instances are read again at run time, so state changes since the last
                // selection event are taken into account.
                dbInsts = Ai2DisconnectAllAction.this.mTop.getDbInstances();
                for (int j = 0; j < dbInsts.length; j++) {
                    dbInst = dbInsts[j];

                    // Instances already disconnected are skipped, so they produce neither an error
                    // line nor an expansion.
                    if (dbInst.isConnected()) {
                        // A non-empty result from disconnect() is an error, recorded as " * name:
                        // reason"; the loop still tries the remaining instances.
                        if ( (theResultMsg = dbInst.disconnect()).length() > 0 ) {
                            errMsg.append(" * ");
                            errMsg.append(dbInst.getName());
                            errMsg.append(": ");
                            errMsg.append(theResultMsg);
                            errMsg.append(SystemProperty.NEW_LINE);
                        } else {
                            // The whole subtree of each cleanly disconnected instance is expanded
                            // in a tree viewer.
                            if (Ai2DisconnectAllAction.this.mViewer instanceof TreeViewer) {
                                ((TreeViewer)Ai2DisconnectAllAction.this.mViewer).expandToLevel(dbInst, TreeViewer.ALL_LEVELS);
                            }
                        }
                    }
                }

                // One dialog summarises every failure once the loop has finished.
                if ( errMsg.length() > 0 ) {
                    theResultMsg = UserMessage.getWarnMessage(
                            "Failed to disconnect from Telvirel(s)",
                            errMsg.toString(),
                            "Please resolve the [CAUSE] and try it again.");

                    UserMessage.openWarnMsgDlg(theResultMsg);
                    Ai2DisconnectAllAction.this.mLogger.warn(theResultMsg);
                } else {
                    Ai2DisconnectAllAction.this.mLogger.info("Successfully disconntected from Telvirel(s)");
                }

                // The top group is selected and revealed whatever the outcome of the disconnects.
                Ai2DisconnectAllAction.this.mViewer.setSelection(
                        new StructuredSelection(Ai2DisconnectAllAction.this.mTop), true);
            }

        });
    }
}
