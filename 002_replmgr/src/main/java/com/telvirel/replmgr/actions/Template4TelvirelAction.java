/*
 * Base for actions on the database instances shown in the connection view, whose selection every
 * subclass listens to. Validation here tests connection state where the replication template tests
 * sender state, and appends the matching instances to mDbInstanceList.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.views.ConnView;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * For the actions applying to the Telvirel object.
 */

public abstract class Template4TelvirelAction extends Template4Action
{

    /**
     * Not created in this class; a subclass must assign a list before isValid4Any or isValid4All
     * runs, since both append to it.
     */
    protected ArrayList<DbInstance> mDbInstanceList;

    public Template4TelvirelAction(IWorkbenchWindow aIWorkbenchWindow,
                                   TreeViewer aViewer)
    {
        super(aIWorkbenchWindow, aViewer, ConnView.ID);
    }

    protected boolean isValid4Any(Object[] aObjs, boolean aStarted)
    {
        boolean lReturn = false;

        for (Object lObj : aObjs)
        {
            if (!(lObj instanceof DbInstance))
            {
                return false;
            }

            DbInstance lDbInstance = (DbInstance) lObj;
            // Connected counts as started, so aStarted false matches disconnected instances.
            boolean lValid = (lDbInstance.isConnected() == aStarted) ? true
                                                                    : false;

            if (lValid)
            {
                mDbInstanceList.add(lDbInstance);
            }

            lReturn = lReturn | lValid;
        }

        return lReturn;
    }

    /**
     * Empty input returns true; the first instance in the wrong state returns false after earlier
     * matches were added.
     */
    protected boolean isValid4All(Object[] aObjs, boolean aStarted)
    {
        for (Object lObj : aObjs)
        {
            if (!(lObj instanceof DbInstance))
            {
                return false;
            }

            DbInstance lDbInstance = (DbInstance) lObj;
            if (lDbInstance.isConnected() == aStarted)
            {
                mDbInstanceList.add(lDbInstance);
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * An empty selection returns true because no element fails the type test.
     */
    protected boolean isDbInstancesSelected(ISelection aISelection)
    {
        Object[] lObjs = getISelectionAsObjects(aISelection);

        for (Object lObj : lObjs)
        {
            if (lObj instanceof DbInstance)
            {
                continue;
            }
            return false;
        }
        return true;
    }
}
