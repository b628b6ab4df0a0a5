/*
 * Removes the selected tables from their replication objects. selectionChanged records the
 * selected tables in mReplTblList and collects their distinct parent replications. It enables the
 * action only when isValid4AllSenderReceiverStopped accepts those parents. After the user
 * confirms, run looks up each table's local/remote name pair with a metadata query and issues one
 * ALTER REPLICATION ... DROP TABLE statement per table. It then refreshes the affected tree nodes
 * and selects mReplList. run works on the lists captured at the last enabling selection change, so
 * selectionChanged must have run first.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.datamodel.UnifiedModel;
import com.telvirel.replmgr.actions.model.ReplTblNamePair;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2Remove4TblObjAction extends Template4ReplAction {

    public static final String ID = Repl2Remove4TblObjAction.class.getName();
     
    /**
     * Tables captured by the last qualifying selection change; run iterates this list rather than
     * reading the current selection.
     */
    private ArrayList<Obj4Table> mReplTblList;
    
    
    public Repl2Remove4TblObjAction(final IWorkbenchWindow win, 
                            final TreeViewer theViewer,
                            final String theActionId) {
        
        super(win, theViewer, theActionId);   
    }
    
    
    @Override
    public void selectionChanged(final IWorkbenchPart part, final ISelection theSelection) {
        
        boolean isEnabled = false;
        Object[] replList;
        
        do {
            // On this early break both lists keep their previous contents, but the action is
            // disabled, so run cannot use them.
            if (!(isMultipleSelect(theSelection) && isReplTblSelected(theSelection))) {
                break;
            }
            
            // Both lists are replaced before each qualifying check, so tables from an earlier
            // selection never leak into the next run.
            mReplList    = new ArrayList<Obj4Replication>(0);
            mReplTblList = new ArrayList<Obj4Table>(0);
            
            replList = getReplObjsFromTbl(theSelection);
            
            isEnabled = isValid4AllSenderReceiverStopped(replList);

            if (mLogger.isDebugEnabled()) {
                StringBuffer sb = new StringBuffer("Selected table list to be removed" + SystemProperty.NEW_LINE);
                for(Obj4Table objTable : mReplTblList) {
                    sb.append("[REPL: " + objTable.getParent().getName());
                    sb.append("(" + objTable.getDbInstance().getAddressWithReplPort() + ")");
                    sb.append(", TABLE: " + objTable.getName() + "]" + SystemProperty.NEW_LINE);
                }
                mLogger.debug(sb);
            }

        } while(false);
        
        setEnabled(isEnabled);

    }
    
    /**
     * Adds every selected element to mReplTblList and returns each parent replication once. For
     * example, tables A and B under replication R1 plus table C under R2 give a two-element array
     * {R1, R2}.
     */
    private Object[] getReplObjsFromTbl(final ISelection theSelection) {

        Obj4Table objTable;
        Obj4Replication objRepl;
        // The set collapses duplicate parents according to HashSet equality, so a replication
        // holding several selected tables is checked only once.
        HashSet<Obj4Replication> hsRepl = new HashSet<Obj4Replication>(0);
        Object[] objs = getISelectionAsObjects(theSelection);

        for(Object obj : objs) {
            // Each selected element is cast to Obj4Table; any other element type would throw
            // ClassCastException.
            objTable = (Obj4Table) obj;
            mReplTblList.add(objTable);
            objRepl = (Obj4Replication)objTable.getParent();
            hsRepl.add(objRepl);
        }

        return hsRepl.toArray(new Object[hsRepl.size()]);
    }
    
    
    /**
     * Overloads the one-argument form and builds the drop statement from both sides of the pair.
     * For example, replication R1 with left S.T and right S2.T2 gives "ALTER REPLICATION R1 DROP
     * TABLE FROM S.T TO S2.T2;".
     */
    protected String getQuery2Execute(final String theReplicationName, final ReplTblNamePair theTblNamePair) {

        StringBuffer sb = new StringBuffer();

        sb.append("ALTER REPLICATION ");
        sb.append(theReplicationName).append(" DROP ");
        sb.append("TABLE ");
        sb.append("FROM ").append(
                theTblNamePair.getName(ReplTblNamePair.LEFT_SCHEMA) + '.' + theTblNamePair.getName(ReplTblNamePair.LEFT_TABLE)).append(" ");
        sb.append("TO ").append(
                theTblNamePair.getName(ReplTblNamePair.RIGHT_SCHEMA) + '.' + theTblNamePair.getName(ReplTblNamePair.RIGHT_TABLE));
        sb.append(';');

        return sb.toString();
    }
    

    @Override
    protected String getTextInternal() {
        return "Remove";
    }

    
    @Override
    protected String getToolTipTextInternal() {
        return "Remove the selected table(s) from the replication table list";
    }

    
    @Override
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_DBOBJINSTANCE_TABLE_REMOVE.getFileName();
    }

    
    public void run () {
        Obj4Replication parent;
        ReplTblNamePair rtnp;
        String replName;

        try {
            // Only a return value of 0 from the question dialog proceeds; any other answer cancels
            // without touching the database.
            if (UserMessage.opendMessageDialog(UserMessage.MESSAGE_QUESTION, 
                    "Are you sure you want to remove the selected table(s) from the replication object?") != 0) {
                return;
            }

            parent    = null;
            replName = "";
            // Each parent is refreshed right after its own drop, and a table without a name pair
            // is skipped. The first exception ends the loop, so tables after it are not dropped.
            for (Obj4Table table : mReplTblList) {
                parent     = (Obj4Replication) table.getParent();
                replName = parent.getName();
                rtnp = getReplTableNamePair(parent, table);
                if (rtnp == null) continue;
                parent.getSession().executeUpdate(getQuery2Execute(replName, rtnp));
                parent.refresh();
            }
        } catch (Exception e) {
            mLogger.error("Fail to drop replication table(s): " + e.getMessage());
            UserMessage.openWarnMsgDlg("Fail to drop replication table(s)", e.getMessage(), "Please resolve the problem and try it again.");
        }

        // This block runs even after a failed drop, so the tree reflects whatever was already
        // removed. A parent holding several tables is refreshed once per table.
        TreeViewer tv = (mViewer instanceof TreeViewer) ? (TreeViewer) mViewer : null;
        for(Obj4Table child : mReplTblList) {
            if (tv != null) {
                tv.refresh(child.getParent(), true);
            }
        }

        // Selects the contents of mReplList, which selectionChanged reset before the last enabling
        // check.
        mViewer.setSelection(new StructuredSelection(mReplList), true);
    }
    

    /**
     * Runs the metadata query with the replication name, schema and table name as bind values and
     * builds the pair from the result. It returns null on error or when no row comes back; run
     * skips such tables. If several rows come back, the last row wins.
     */
    private ReplTblNamePair getReplTableNamePair(final Obj4Replication theRepl, final Obj4Table theTable) {
        ReplTblNamePair ret;
        UnifiedModel um;
        String[] sqlVals; 
        String result;
        String sql;
        
        ret = null;

        do {
            sql = theRepl.getDbMeta().getReplTableNamePairByLocalTableName();

            um = new UnifiedModel();

            sqlVals = new String[] {theRepl.getName(),
                                   theTable.getSchemaName(),
                                   theTable.getTableName()};

            // A non-empty returned string is treated as an error message. An empty string means
            // the rows were loaded into um.
            result = theRepl.getSession().executeSelect(sql, sqlVals, um);
            
            if (result.length() > 0) {
                UserMessage.openWarnMsgDlg("Fail to retrieve replication table information at " + theRepl.getName());
                break;
            }
            
            for(Object objRow : um.getDataModel().getDBRows()) {
                ret = new ReplTblNamePair((Object[]) objRow);
            }
            
        } while(false);

        return ret;
    }
    

    /**
     * Returns an empty string because this class's own run method builds its statements with the
     * two-argument overload.
     */
    @Override
    protected String getQuery2Execute(final String theReplicationName) {
        return "";
    }
    
}
