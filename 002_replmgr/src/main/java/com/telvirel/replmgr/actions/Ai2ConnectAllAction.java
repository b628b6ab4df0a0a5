/*
 * Connects every disconnected database instance under the top group of the connection model, with
 * a modal progress dialog showing one step per instance. The action is enabled only when a single
 * group node is selected and the top group holds an instance the base-class check accepts. run()
 * first gathers the disconnected instances so the task size is known, then connects them one by
 * one, adding failure text to mErrMsg. Exceptions from the dialog go into the same buffer.
 * Afterwards both the connection and replication trees are expanded, the top group is selected,
 * and any collected errors are shown in one warning dialog.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.views.ConnView;
import com.telvirel.replmgr.views.ReplView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * @category Action
 */
public class Ai2ConnectAllAction extends Template4TelvirelAction {

    public static final String ID =
            Ai2ConnectAllAction.class.getName();

    /**
     * Top group read from the model manager once, when the action is constructed. A top node that
     * is not a DbInstanceGroup makes construction fail with a ClassCastException.
     */
    protected DbInstanceGroup mTop = ((DbInstanceGroup)
            ConnModelMgr.getInstance().getTop());
    /**
     * Error buffer shared by the progress runnable and the catch blocks of run(); it is recreated
     * at the start of each run.
     */
    protected StringBuffer    mErrMsg;

    /**
     * Class constructor.
     */
    public Ai2ConnectAllAction(IWorkbenchWindow window, TreeViewer viewer) {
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
        return "Connect All";
    }

    /**
     * Get the tool tip text of the action.
     * @return tool tip text of the action.
     */
    protected String getToolTipTextInternal() {
        return "Connect to all databases";
    }

    /**
     * Get the image file name of the action.
     * @return image file name of the action.
     */
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_COMMON_CONNECT.getFileName();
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

        // Only a lone DbInstanceGroup selection can enable the action.
        if ( this.isSingleSelect(selection) &&
                ((IStructuredSelection)selection).getFirstElement() instanceof DbInstanceGroup ) {
            // update selection
            this.mDbInstanceList = new ArrayList<DbInstance>(0);
            // The instances checked are always those of mTop, not those of the group actually
            // selected.
            dbInsts = this.mTop.getDbInstances();

            flag = this.isValid4AnyStopped(dbInsts);
        }

        this.setEnabled(flag);
    }

    /**
     * Do connect actions inside a progress monitor dialog
     */
    public void run() {
        this.mErrMsg = new StringBuffer();
        ProgressMonitorDialog dialog =
                new ProgressMonitorDialog(ReplMgrPlugin.getDefault().getShell());

        try {
            // fork=false runs the runnable in the calling UI thread, and cancelable=false offers
            // no cancel button. The call returns only after the loop ends.
            dialog.run(false, false, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
                    String msgPrefix   = "Connecting to ";
                    String resultMsg;
                    ArrayList<DbInstance> dbInstList = new ArrayList<DbInstance>(0);

                    // Every top-level entry is cast to DbInstance. Only disconnected ones are
                    // kept, so instances already connected are left alone.
                    for (AbstractNode obj : Ai2ConnectAllAction.this.mTop.getEntries()) {
                        DbInstance dbInst = (DbInstance)obj;
                        if (dbInst.isDisconnected()) {
                            dbInstList.add(dbInst);
                        }
                    }

                    int arraySize = dbInstList.size();
                    // The total work equals the number of collected instances, and each instance
                    // adds 1 at monitor.worked. With 3 disconnected instances, the bar advances in
                    // thirds.
                    monitor.beginTask(msgPrefix + "Telvirel(s)...", arraySize);
                    Iterator<DbInstance> dbInstIter = dbInstList.iterator();
                    DbInstance dbInst;

                    while (dbInstIter.hasNext()) {
                        dbInst = dbInstIter.next();
                        monitor.subTask(msgPrefix + dbInst.getName());

                        // A non-empty result from connect() is an error. Unlike the
                        // single-selection connect action, the message is stored without the
                        // instance name, and a failure does not stop the remaining connections.
                        if ( (resultMsg = dbInst.connect()).length() > 0 ) {
                            Ai2ConnectAllAction.this.mErrMsg.append(resultMsg);
                            Ai2ConnectAllAction.this.mLogger.warn(resultMsg);
                            Ai2ConnectAllAction.this.mErrMsg.append(SystemProperty.NEW_LINE);
                        }

                        monitor.worked(1);
                    }

                    monitor.done();
                }
            });
        } catch (InvocationTargetException ite) {
            // The dialog wraps exceptions thrown by the runnable, so the underlying cause is what
            // gets logged and reported.
            String msg = ite.getCause().toString();

            this.mLogger.error(msg);

            this.mErrMsg.append(msg);
            this.mErrMsg.append(SystemProperty.NEW_LINE);
        } catch (InterruptedException ie) {
            String msg = ie.getMessage();

            this.mLogger.error(msg);

            this.mErrMsg.append(msg);
            this.mErrMsg.append(SystemProperty.NEW_LINE);
        }

        // update
        ConnView.mTreeViewer.expandToLevel(3);
        ReplView.mTreeViewer.expandToLevel(3);

        ConnView.mTreeViewer.setSelection(
                new StructuredSelection(Ai2ConnectAllAction.this.mTop), true);

        // The warning appears only when at least one message was collected, and it lists the raw
        // messages one per line.
        if ( this.mErrMsg.length() > 0 ) {
            UserMessage.openWarnMsgDlg(this.mErrMsg.toString());
        }
    }
}
