/*
 * Disconnects connected database instances picked in either a tree viewer or a Zest graph viewer,
 * where graph nodes are ReplDb objects that each lead to a DbInstance. The constructor registers
 * the action with the window's selection service, and dispose() removes it. On each selection
 * event, a non-empty selection of DbInstance and ReplDb objects has its connected instances
 * collected into mDbInstanceList without duplicates. The action is enabled if at least one was
 * found. run() disconnects the collected instances behind a busy cursor, reports failures in one
 * dialog, and selects them again in the form the viewer shows.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.map.ReplDb;
import com.telvirel.replmgr.model.map.ReplDb4Unregistered;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.zest.core.viewers.GraphViewer;

/**
 * @category Action
 */
public class Ai2DisconnectAction2 extends Action
        implements ISelectionListener, ActionFactory.IWorkbenchAction {

    /** Java Application Logger */
    private Logger mLogger = Logger.getLogger(this.getClass());
    
    /**
     * Window whose selection service drives selectionChanged; it is kept so dispose() can remove
     * the listener.
     */
    private IWorkbenchWindow mIWorkbenchWindow;
    /**
     * May be a TreeViewer or a GraphViewer; run() branches on its type for expansion and
     * reselection.
     */
    private Viewer           mViewer;

    /**
     * Instances that run() will disconnect, rebuilt on each selection event that passes both
     * checks.
     */
    private ArrayList<DbInstance> mDbInstanceList;

    public static final String ID =
            Ai2DisconnectAction2.class.getName();

    /**
     * Class constructor.
     */
    public Ai2DisconnectAction2(IWorkbenchWindow window, Viewer viewer) {
        super();

        this.setId(ID);
        this.setText("Disconnect");
        this.setToolTipText("Disconnect from selected databases");

        this.setImageDescriptor(ImageCacheMgr.getInstance()
                .getImageDescriptor(ReplMgrPlugin.IMAGE.IMG_COMMON_DISCONNECT.getFileName()));

        this.mIWorkbenchWindow = window;
        // From here on, every selection change in the window reaches selectionChanged until
        // dispose() is called.
        this.mIWorkbenchWindow.getSelectionService().addSelectionListener(this);

        this.mViewer = viewer;
        // The action starts enabled, so run() may come before the first selection event.
        this.mDbInstanceList = new ArrayList<DbInstance>(0);
    }

    /**
     * Class destructor.
     */
    public void dispose()
    {
        this.mIWorkbenchWindow.getSelectionService().removeSelectionListener(this);
    }

    /***************************************************************************
     * Listener, Provider, Labeler Actions.
     **************************************************************************/
    /**
     * Infomation update after Selection changed.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        boolean flag = false;

        // The && order matters: isDbInstancesSelected casts the selection to IStructuredSelection,
        // which isMultipleSelect has already confirmed.
        if ( this.isMultipleSelect(selection) &&
                this.isDbInstancesSelected(selection) ) {
            // update selection
            this.mDbInstanceList = new ArrayList<DbInstance>(0);
            // Passing true keeps only connected instances. A selection of a connected db1 and a
            // disconnected db2 leaves the list as [db1] and enables the action; db2 alone leaves
            // it empty and disables the action.
            flag = this.isValid4Any(this.getISelectionAsObjects(selection), true);
        }

        this.setEnabled(flag);
    }

    /**
     * Collect the instances whose connected state equals the given flag.
     * @return true if any instance matched; false if an unsupported object is selected.
     */
    protected boolean isValid4Any(Object[] objs, boolean connected) {
        // A ReplDb stands for its DbInstance. A selection holding both a DbInstance and a ReplDb
        // of that same instance adds it to the list once. Any other kind of object returns false
        // at once, but instances already added stay in the list.
        boolean result = false;
        boolean isValid = false;
        
        for (Object obj : objs) {
            if (obj instanceof DbInstance) {
                DbInstance db = (DbInstance)obj;
                isValid = (db.isConnected() == connected);

                if (isValid && !this.mDbInstanceList.contains(db)) {
                    this.mDbInstanceList.add(db);
                }
                
                // result turns true at the first matching element and stays true for the rest of
                // the loop.
                result |= isValid;
            } else if (obj instanceof ReplDb4Unregistered) {
                // Do nothing.
                result |= false;
            } else if (obj instanceof ReplDb) {
                // A selected ReplDb is checked and collected through its DbInstance, in the same
                // way as a directly selected instance.
                DbInstance db = ((ReplDb)obj).getDbInstance();
                isValid = (db.isConnected() == connected);

                if (isValid && !this.mDbInstanceList.contains(db)) {
                    this.mDbInstanceList.add(db);
                }
                
                result |= isValid;
            } else {
                // The caller then disables the action, even if earlier elements were added to the
                // list.
                return false;
            }
        }

        return result;
    }
    
    /**
     * Despite the name, this returns true for any non-empty structured selection, a single element
     * included.
     */
    protected boolean isMultipleSelect( ISelection select ) {
        if ( select instanceof IStructuredSelection &&
                ((IStructuredSelection)select).size() > 0 ) {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * An empty selection yields true because the loop has nothing to reject; selectionChanged
     * calls this only after isMultipleSelect has ruled that case out.
     */
    protected boolean isDbInstancesSelected( ISelection select ) {
        Object[] objs = this.getISelectionAsObjects(select);
        
        for (Object obj : objs) {
            if ( !(obj instanceof DbInstance) && !(obj instanceof ReplDb) ) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * The cast fails for a selection that is not an IStructuredSelection, so callers check the
     * type first.
     */
    protected Object[] getISelectionAsObjects(ISelection select) {
        return ((IStructuredSelection)select).toArray();
    }

    /***************************************************************************
     * Action Abstracts
     **************************************************************************/
    /**
     * Do disconnect actions while showing a busy indicator
     */
    public void run() {
        BusyIndicator.showWhile(null, new Runnable() {
            public void run() {
                DbInstance dbInst          = null;
                StringBuffer errMsg        = new StringBuffer();
                String       theResultMsg  = null;

                ConnModelMgr.getInstance();
                for (int j = 0; j < Ai2DisconnectAction2.this.mDbInstanceList.size(); j++) {
                    dbInst = Ai2DisconnectAction2.this.mDbInstanceList.get(j);

                    // An empty result from disconnect() means success; otherwise a " * name:
                    // reason" line is collected and the loop moves on.
                    if ( (theResultMsg = dbInst.disconnect()).length() > 0 ) {
                        errMsg.append(" * ");
                        errMsg.append(dbInst.getName());
                        errMsg.append(": ");
                        errMsg.append(theResultMsg);
                        errMsg.append(SystemProperty.NEW_LINE);
                    } else {
                        // Only a tree viewer expands the disconnected instance; graph viewers skip
                        // this step.
                        if (Ai2DisconnectAction2.this.mViewer instanceof TreeViewer) {
                            ((TreeViewer)Ai2DisconnectAction2.this.mViewer).expandToLevel(dbInst, TreeViewer.ALL_LEVELS);
                        }
                    }
                }

                if ( errMsg.length() > 0 ) {
                    theResultMsg = UserMessage.getWarnMessage(
                            "Failed to disconnect from Telvirel(s)",
                            errMsg.toString(),
                            "Please resolve the [CAUSE] and try it again.");

                    UserMessage.openWarnMsgDlg(theResultMsg);
                    Ai2DisconnectAction2.this.mLogger.warn(theResultMsg);
                } else {
                    Ai2DisconnectAction2.this.mLogger.info("Successfully disconnected from Telvirel(s)");
                }
                
                // A tree gets the instances themselves as its new selection; a viewer of any other
                // kind than tree or graph gets no reselection.
                if (Ai2DisconnectAction2.this.mViewer instanceof TreeViewer) {
                    Ai2DisconnectAction2.this.mViewer.setSelection(
                            new StructuredSelection(Ai2DisconnectAction2.this.mDbInstanceList), true);
                } else if (Ai2DisconnectAction2.this.mViewer instanceof GraphViewer) {
                    // The graph holds ReplDb nodes, so each instance is looked up in MapModelMgr
                    // by its replication-port address. The new selection keeps the order of
                    // mDbInstanceList.
                    ArrayList<ReplDb> array = new ArrayList<ReplDb>(0);
                    
                    for (DbInstance db : Ai2DisconnectAction2.this.mDbInstanceList) {
                        array.add(MapModelMgr.getInstance().getReplDb(db.getAddressWithReplPort()));
                    }
                    
                    Ai2DisconnectAction2.this.mViewer.setSelection(
                            new StructuredSelection(array), true);
                    return;
                }
            }
        });
    }
}
