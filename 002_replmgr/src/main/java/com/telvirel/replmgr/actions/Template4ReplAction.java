/*
 * Specializes the action base for replication objects. Selection validation collects the
 * qualifying Obj4Replication objects into mReplList, and run turns each of them into a query from
 * getQuery2Execute and executes all the queries through one multi-session DDL executor. The
 * default selectionChanged enables the action when at least one selected object has a started
 * sender. Helpers flatten ReplPair entries into object arrays, and isProceed asks a yes/no
 * question before risky work. run relies on selectionChanged having filled mReplList for the
 * current selection, and finishes by refreshing the map model.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.sql.executor.DDLExecutor4MultiSession;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.model.repl.ReplPair;
import com.telvirel.replmgr.views.ConnView;
import com.telvirel.replmgr.views.ReplView;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class Template4ReplAction extends Template4Action
{
    /**
     * Shared between the validation methods, which append to it, and run, which reads it; each
     * selectionChanged replaces it with an empty list before validating.
     */
    protected ArrayList<Obj4Replication> mReplList;

    protected abstract String getQuery2Execute(String aReplName);

    public Template4ReplAction(IWorkbenchWindow aIWorkbenchWindow,
                               TreeViewer aViewer,
                               String aViewId)
    {
        super(aIWorkbenchWindow, aViewer, aViewId);
    }

    protected String getPartId2Register()
    {
        return ReplView.ID;
    }

    /**
     * 각 엑션이 등록된 View 로 부터 모델이 변화되었다는 통보를 받음.<br>
     * <br>
     * 해당 객체가 변경될 여지가 있으므로 배열을 새롭게 생성함. <br>
     */
    public void selectionChanged(IWorkbenchPart aPart, ISelection aSelection)
    {
        boolean lEnabled = false;

        // Only non-empty structured selections are considered.
        if (isMultipleSelect(aSelection))
        {
            mReplList = new ArrayList<Obj4Replication>(0);

            lEnabled = isValid4AnyStarted(((IStructuredSelection) aSelection).toArray());
        }

        setEnabled(lEnabled);
    }

    /**
     * The bitwise | keeps the loop going after the first match, so every matching object is
     * collected. For example, started A and stopped B with aStarted true leave mReplList = [A] and
     * return true. An empty array returns false, and a non-replication element returns false at
     * once while earlier matches stay in the list.
     */
    protected boolean isValid4Any(Object[] aObjs, boolean aStarted)
    {
        boolean lReturn = false;

        for (Object lObj : aObjs)
        {
            if (!(lObj instanceof Obj4Replication))
            {
                return false;
            }

            Obj4Replication lRepl = (Obj4Replication) lObj;
            boolean lValid = lRepl.isSenderStarted() == aStarted ? true
                                                                : false;
            if (lValid) // only valid objects.
            {
                mReplList.add(lRepl);
            }

            lReturn = lReturn | lValid;
        }

        return lReturn;
    }

    /**
     * Unlike isValid4Any, an empty array returns true, and the first object whose sender state
     * differs returns false after earlier matches have already been added.
     */
    protected boolean isValid4All(Object[] aObjs, boolean aStarted)
    {
        for (Object lObj : aObjs)
        {
            if (!(lObj instanceof Obj4Replication))
            {
                return false;
            }

            Obj4Replication lRepl = (Obj4Replication) lObj;
            if (lRepl.isSenderStarted() == aStarted)
            {
                mReplList.add(lRepl);
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * An object matches only when sender and receiver are both in the requested state; a stopped
     * sender with a started receiver fails the stopped check.
     */
    protected boolean isValid4AllSenderReceiver(Object[] aObjs,
                                                boolean aStarted)
    {
        for (Object lObj : aObjs)
        {
            if (!(lObj instanceof Obj4Replication))
            {
                return false;
            }

            Obj4Replication lRepl = (Obj4Replication) lObj;
            boolean lValid = ((lRepl.isSenderStarted() == aStarted) && (lRepl.isReceiverStarted() == aStarted)) ? true
                                                                                                               : false;
            if (lValid) // only valid objects.
            {
                mReplList.add(lRepl);
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    protected boolean isValid4AllSenderReceiverStopped(Object[] aObjs)
    {
        return isValid4AllSenderReceiver(aObjs, false);
    }

    protected boolean isReplSetSelected(ISelection aISelection)
    {

        Object[] lObjs = getISelectionAsObjects(aISelection);

        for (Object lObj : lObjs)
        {
            if (lObj instanceof ReplPair)
            {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * Elements that are not ReplPair are skipped without error, so only the entries of ReplPair
     * objects reach the result.
     */
    protected Object[] getReplObjFromSet(Object[] aObjs)
    {
        ArrayList<Object> lReplObjs = new ArrayList<Object>(0);

        for (Object lObj : aObjs)
        {
            if (lObj instanceof ReplPair)
            {
                for (AbstractNode lAbstractObj : ((ReplPair) lObj).getEntries())
                {
                    lReplObjs.add(lAbstractObj);
                }
            }

        }

        return lReplObjs.toArray(new Object[lReplObjs.size()]);
    }

    /**
     * Takes the entries of the top model node and keeps the flattened entries of those that are
     * ReplPair objects.
     */
    protected Object[] getReplObjFromTop()
    {
        ArrayList<Object> lReplObjs = new ArrayList<Object>(0);

        for (Object lObj : getReplObjFromSet(ReplModelMgr.getInstance()
                                                         .getTop()
                                                         .getEntries()))
        {
            lReplObjs.add(lObj);
        }

        return lReplObjs.toArray(new Object[lReplObjs.size()]);
    }

    /**
     * Casts every element, so callers should first check isReplSetSelected.
     */
    protected ArrayList<ReplPair> getReplObjSetSelected(ISelection aISelection)
    {
        ArrayList<ReplPair> lReturn = new ArrayList<ReplPair>(0);
        for (Object lObj : getISelectionAsObjects(aISelection))
        {
            lReturn.add((ReplPair) lObj);
        }
        return lReturn;
    }

    protected boolean isProceed()
    {
        // Default message.
        StringBuilder lMsg = new StringBuilder(128)
                .append("This action may cause some data loss due to unsent XLogs.")
                .append(SystemProperty.NEW_LINE)
                .append(" Are you sure you want to proceed?");
        return isProceed(lMsg.toString());
    }

    /**
     * Returns true only when the question dialog reports 0; any other answer cancels.
     */
    protected boolean isProceed(String aMsg)
    {
        // Question dialog; an answer of 0 means proceed.
        return (UserMessage.opendMessageDialog(UserMessage.MESSAGE_QUESTION, aMsg) == 0) ? true
                : false;
    }

    public void run()
    {
        StringBuffer lQueries = new StringBuffer();

        int lSize = mReplList.size();
        // Keys and sessions are parallel arrays: index i holds the name and session of mReplList
        // entry i.
        String[] lReplKeys = new String[lSize];
        ISession[] lSessions = new ISession[lSize];

        for (int i = 0; i < lSize; i++)
        {
            lReplKeys[i] = mReplList.get(i).getName();
            lSessions[i] = mReplList.get(i).getSession();

            // Queries are joined one per line; for replications r1 and r2 the text is the query
            // for r1, a newline, the query for r2, then a newline.
            lQueries.append(getQuery2Execute(lReplKeys[i]));
            lQueries.append(SystemProperty.NEW_LINE);
        }

        if (mLogger.isDebugEnabled())
        {
            mLogger.debug(lQueries);
        }

        // The outcome is only logged; a failure does not stop the viewer update and model refresh
        // below.
        if (new DDLExecutor4MultiSession(new String[lSize], lSessions,
                lReplKeys, lQueries.toString()).execute())
        {
            mLogger.info(getMsg4Success());
        }
        else
        {
            mLogger.info(getMsg4Fail());
        }

        // Picks the static tree of whichever view this action was registered on; other view ids
        // keep the current mViewer.
        if (mViewId.equalsIgnoreCase(ConnView.ID))
            mViewer = ConnView.mTreeViewer;
        else if (mViewId.equalsIgnoreCase(ReplView.ID))
            mViewer = ReplView.mTreeViewer;

        MapModelMgr.getInstance().updateAllRepls();
    }
}
