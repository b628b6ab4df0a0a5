/*
 * Provides a menu action that, for exactly one selected replication object whose sender is
 * stopped, asks for confirmation and then opens a sync-only dialog instead of running a query.
 * selectionChanged fills the inherited mReplList and sets enablement. run reads the first entry of
 * that list, so it depends on selectionChanged having run for the current selection. After the
 * dialog returns OK, the object is reselected in the viewer and the map model is refreshed.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Sync only a single, stopped replication object.
 */
public class Repl2SyncOnly4ReplObjAction extends Template4ReplAction
{
    public static final String ID = Repl2SyncOnly4ReplObjAction.class
            .getName();

    public Repl2SyncOnly4ReplObjAction(IWorkbenchWindow aIWorkbenchWindow,
                                       TreeViewer aViewer,
                                       String aViewID)
    {
        super(aIWorkbenchWindow, aViewer, aViewID);
    }

    public void selectionChanged(IWorkbenchPart aPart, ISelection aSelection)
    {
        boolean lEnabled = false;

        if (isSingleSelect(aSelection) && isReplObjSelected(aSelection))
        {
            // A fresh list is needed because isValid4AllStopped appends each matching object to
            // mReplList; reusing the old list would keep objects from earlier selections.
            mReplList = new ArrayList<Obj4Replication>(0);
            lEnabled = isValid4AllStopped(getISelectionAsObjects(aSelection));
        }

        setEnabled(lEnabled);
    }

    /**
     * run below never calls the template's run, which is where this query would be used, so no
     * query is built here.
     */
    protected String getQuery2Execute(String aReplName)
    {
        return null;
    }

    protected String getTextInternal()
    {
        return "Sync Only";
    }

    protected String getToolTipTextInternal()
    {
        return "Sync the selected Replication Object(s)";
    }

    protected String getImageFileName()
    {
        return ReplMgrPlugin.IMAGE.IMG_REPL_SYNCONLY.getFileName();
    }

    public void run()
    {
        if (!isProceed())
        {
            return;
        }

        // Enablement requires a single stopped Obj4Replication, so the list holds exactly that one
        // object here.
        Obj4Replication lObj = mReplList.get(0);

        try
        {
            // No need to execute template's run; the dialog does the sync.
            int lResult = new Repl2Sync4ReplObjDialog(lObj, true /* SYNC ONLY */)
                    .open();

            // Cancelling the dialog skips both the reselection and the model refresh.
            if (lResult != Window.OK) return;

            if (mViewer != null)
                mViewer.setSelection(new StructuredSelection(lObj));

            MapModelMgr.getInstance().updateAllRepls();
        }
        catch (Exception aEx)
        {
            StringBuilder lMsg = new StringBuilder(128)
                                    .append("Failed to sync only replication,")
                                    .append(lObj).append(": ")
                                    .append(aEx.getMessage());
            mLogger.error(lMsg.toString());
        }
    }
}
