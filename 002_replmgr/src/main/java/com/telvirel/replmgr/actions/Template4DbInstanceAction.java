/*
 * Adapts the replication action template to selections of database instances. selectionChanged
 * accepts only non-empty selections made entirely of DbInstance objects, gathers the replications
 * of every such instance, and checks them against one of four rules chosen by mSelectedObjState.
 * Subclasses pick that rule in setSelectedObjState, which the constructor calls once. run executes
 * the inherited query run, then reselects the remembered instances in the connection view tree.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.views.ConnView;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class Template4DbInstanceAction extends Template4ReplAction
{
    public static final int SELECTION_ANY_STARTED = 0;
    public static final int SELECTION_ANY_STOPPED = 1;
    public static final int SELECTION_ALL_STARTED = 2;
    public static final int SELECTION_ALL_STOPPED = 3;

    protected ArrayList<DbInstance> mDbInstanceList;
    protected int mState;
    /**
     * Holds one of the SELECTION_* constants; any other value makes selectionChanged throw an
     * AssertionError.
     */
    protected int mSelectedObjState;

    public Template4DbInstanceAction(IWorkbenchWindow aIWorkbenchWindow,
                                     TreeViewer aViewer,
                                     String aViewId)
    {
        super(aIWorkbenchWindow, aViewer, aViewId);
        // Runs after the base constructor has already registered this action as a selection
        // listener.
        setSelectedObjState();
    }

    protected abstract String getQuery2Execute(String aReplName);

    protected abstract void setSelectedObjState();

    public void selectionChanged(IWorkbenchPart aPart, ISelection aSelection)
    {
        boolean lEnabled = false;

        if (isMultipleSelect(aSelection) && isDbInstanceSelected(aSelection))
        {
            // Reset before validation because the isValid4* checks append every matching
            // replication to mReplList, which run later executes.
            mReplList = new ArrayList<Obj4Replication>(0);

            Object[] lObjs = ((IStructuredSelection) aSelection).toArray();
            Object[] lReplObjs = getReplObjFromDbInstances(lObjs);

            switch(mSelectedObjState)
            {
                case SELECTION_ANY_STARTED: lEnabled = isValid4AnyStarted(lReplObjs); break;
                case SELECTION_ANY_STOPPED: lEnabled = isValid4AnyStopped(lReplObjs); break;
                case SELECTION_ALL_STARTED: lEnabled = isValid4AllStarted(lReplObjs); break;
                case SELECTION_ALL_STOPPED: lEnabled = isValid4AllStopped(lReplObjs); break;
                default: throw new AssertionError("Should not happened");
            }
        }

        setEnabled(lEnabled);
    }

    protected boolean isDbInstanceSelected(ISelection aSelection)
    {
        // Rebuilt on every call as a side effect, for run to restore the selection; a
        // non-DbInstance ends the scan with false, leaving the instances seen before it in the
        // list.
        mDbInstanceList = new ArrayList<DbInstance>(0);

        Object[] lObjs = getISelectionAsObjects(aSelection);
        for (Object lObj : lObjs)
        {
            if (lObj instanceof DbInstance)
            {
                mDbInstanceList.add((DbInstance) lObj);
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    protected Object[] getReplObjFromDbInstances(Object[] aObjs)
    {
        ArrayList<Obj4Replication> lReturn = new ArrayList<Obj4Replication>(0);

        // The same list is handed to each instance's getReplications, so replications of all
        // selected instances end up in one array.
        for (Object lObj : aObjs)
        {
            ((DbInstance) lObj).getReplications(lReturn);
        }

        return lReturn.toArray();
    }

    public void run()
    {
        super.run();
        // Reselects the DbInstance objects from the last accepted selection, using the static tree
        // of ConnView.
        ConnView.mTreeViewer.setSelection(new StructuredSelection(mDbInstanceList));
    }
}
