package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.sql.executor.DDLExecutor;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.views.ConnView;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * @category Action
 */
public class Ai2Drop4ReplObjAction extends Template4ReplAction {

    public static final String ID =
            Ai2Drop4ReplObjAction.class.getName();

    /**
     * Class constructor.
     */
    public Ai2Drop4ReplObjAction(IWorkbenchWindow window, TreeViewer viewer, String position) {
        super(window, viewer, position);
    }

    /***************************************************************************
     * Action Abstracts
     **************************************************************************/
    /**
     * Get the label text of the action.
     * @return label text of the action.
     */
    protected String getTextInternal() {
        return "Drop";
    }

    /**
     * Get the tool tip text of the action.
     * @return tool tip text of the action.
     */
    protected String getToolTipTextInternal() {
        return "Drop the selected Replication Object(s)";
    }

    /**
     * Get the image file name of the action.
     * @return image file name of the action.
     */
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_DROP.getFileName();
    }

    /**
     * Get the id of the view part this action is registered with.
     */
    protected String getPartId2Register() {
        return ConnView.ID;
    }

    /***************************************************************************
     * Listener, Provider, Labeler Actions.
     **************************************************************************/
    /**
     * Infomation update after Selection changed.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        boolean flag = false;

        if ( this.isMultipleSelect(selection) &&
                this.isReplObjSelected(selection) ) {
            // update selection
            this.mReplList = new ArrayList<Obj4Replication>(0);
            // mReplList is reset before the check, so run() acts only on replications taken from
            // the latest passing selection.
            flag = this.isValid4AllStopped(this.getISelectionAsObjects(selection));
        }

        this.setEnabled(flag);
    }

    /**
     * Drop the selected replications after the user confirms.
     */
    public void run() {
        String[]       info    = null;
        StringBuffer   sb      = new StringBuffer();

        // Any answer other than OK returns before a single statement is run.
        if (UserMessage.opendMessageDialog(UserMessage.MESSAGE_QUESTION,
                "Are you sure to drop selected replication(s)?")
                != IDialogConstants.OK_ID) {
            return;
        }

        // A copy is iterated, so the loop is not disturbed if mReplList changes as entries are
        // removed.
        Iterator itor = (new ArrayList<Obj4Replication>(this.mReplList)).iterator();
        while (itor.hasNext()) {
            Obj4Replication repl = (Obj4Replication)itor.next();

            // The buffer is reused, so it is cleared each pass. For a replication named R1 it then
            // holds "DROP REPLICATION R1;" plus a line break.
            sb.delete(0, sb.length());
            info = new String[1];
            info[0] = repl.getName();

            sb.append("DROP REPLICATION ");
            sb.append(info[0]);
            sb.append(';');
            sb.append(SystemProperty.NEW_LINE);

            if ( new DDLExecutor(repl.getSession(),
                    info,
                    sb.toString(),
                    "")
                    .execute() ) {
                // The node is removed from its parent only when execute() returns true. A failed
                // drop leaves it in the tree, and the loop goes on.
                repl.getParent().removeEntry(repl, true);
            }
        }
    }

    /**
     * Get the executable query of the action.
     * @param replName - replication name
     * @return always an empty string.
     */
    protected String getQuery2Execute(String replName) {
        // Unused by run(), which builds its own statement for each replication.
        return "";
    }
}
