/*
 * Defines the toolbar or menu action that removes the selected database connections from the
 * connection model and then saves the model. The action is enabled only when several database
 * instances are selected and `isValid4AnyStopped` approves them. `run` asks for confirmation,
 * removes each entry in `mDbInstanceList` from the top of the `ConnModelMgr` tree, and saves once
 * through `ReplStorageMgr`.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.storage.ReplStorageMgr;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Ai2RemoveAction extends Template4TelvirelAction {
    public static final String ID = Ai2RemoveAction.class.getName();

    public Ai2RemoveAction(IWorkbenchWindow window, TreeViewer treeViewer) {
        super(window, treeViewer);
    }

    /**
     * Called when the selection has changed.
     * 
     * @param part
     *      the workbench part that provided the selection.
     * @param selection
     *      the selection
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        boolean bResult = false;

        // Both checks must pass before the list is rebuilt and validated; otherwise `bResult`
        // stays false and the action is disabled.
        if (isMultipleSelect(selection) == true && isDbInstancesSelected(selection) == true) {
            // The list is reset on each qualifying selection change, because `run` later removes
            // whatever the list holds at that moment.
            mDbInstanceList = new ArrayList<>(0);
            bResult = isValid4AnyStopped(getISelectionAsObjects(selection));
        }

        setEnabled(bResult);
    }

    @Override
    public void run() {
        try {
            // the question dialog asks for confirmation; 0 means the user agreed
            if (UserMessage.opendMessageDialog(UserMessage.MESSAGE_QUESTION, "Are you sure you want to remove the selected database connection(s)?") != 0) {
                return;
            }

            // An exception from any removal ends the loop and skips the save below; the catch only
            // logs it.
            for (DbInstance dbInstance : mDbInstanceList) {
                ConnModelMgr.getInstance().getTop().removeEntry(dbInstance, true);
            }

            // The save runs once, after all entries are removed, rather than once per removal.
            ReplStorageMgr.getInstance().save();
        } catch (Exception e) {
            mLogger.error("Error on Adding Telvirel Instance.", e);
        }
    }

    @Override
    protected String getTextInternal() {
        return "Remove";
    }

    @Override
    protected String getToolTipTextInternal() {
        return "Remove the selected DB Connection(s)";
    }

    @Override
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_AI_REMOVE.getFileName();
    }

}
