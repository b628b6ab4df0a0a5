/*
 * Toolbar or menu action that adds a new database connection under a connection group in the
 * connections tree. When it runs, it hands off to `Ai2AddCommand`, which opens the entry dialog
 * and saves storage on OK. After that it selects the new instance in the `ConnView` tree. The
 * action is enabled only while the selection is a single `DbInstanceGroup`.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.views.ConnView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Ai2AddAction extends Template4TelvirelAction {

    /**
     * The ID is the fully qualified class name, so it is unique without a separate literal.
     */
    public static final String ID = Ai2AddAction.class.getName();

    public Ai2AddAction(IWorkbenchWindow window, TreeViewer treeViewer) {
        super(window, treeViewer);
    }

    @Override
    public void run() {
        Ai2AddCommand command = null;

        try {

            command = new Ai2AddCommand();

            // Per `Ai2AddCommand`, this is null when the dialog was cancelled, because the dialog
            // only fills its instance on OK.
            DbInstance dbInstance = command.run();
            if(dbInstance != null) {
                // Selecting the new node makes it visible to the user right away.
                ConnView.getInstance().getTreeViewer().setSelection( new StructuredSelection(dbInstance) );
            }
        } catch (Exception e) {
            String messageToUser = null;

            // Any failure from opening the dialog or saving storage ends up here; the user gets a
            // warning dialog and the same text is logged.
            messageToUser = UserMessage.getWarnMessage("Fail to add Telvirel", e.getLocalizedMessage(), "Please resolve the [CAUSE] and try it again.");
            UserMessage.openWarnMsgDlg(messageToUser);
            mLogger.warn(messageToUser);
        }
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // When the selection is not a single item, the action is disabled.
        boolean isSingleSelect = isSingleSelect(selection);
        if(isSingleSelect == false) {
            setEnabled(false);
            return;
        }

        Object firstObject = ((IStructuredSelection) selection).getFirstElement();
        // Enabled only when the single element is a connection group, the node that new
        // connections are added under.
        if(firstObject instanceof DbInstanceGroup) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

	@Override
	protected String getTextInternal() {
		// The label and tooltip are written here as literals with the same text as
		// `ActionConstants.DbConnections_NewDbConnection`, so editing that constant does not
		// change them.
		return "New DB Connection";
	}

	@Override
	protected String getToolTipTextInternal() {
		return "New DB Connection";
	}

	@Override
	protected String getImageFileName() {
		return ReplMgrPlugin.IMAGE.IMG_AI_ADD.getFileName();
	}

}
