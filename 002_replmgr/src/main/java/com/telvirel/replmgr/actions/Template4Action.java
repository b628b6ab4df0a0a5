/*
 * Supplies the shared base for workbench actions that enable themselves from the selection of one
 * view. The constructor sets id, label, tooltip and icon from the subclass hooks, then registers
 * the action as a selection listener on the given view id; dispose removes that listener.
 * Subclasses decide enablement in selectionChanged using the selection tests and the
 * isValid4Any/isValid4All hooks, whose started/stopped wrappers here only fix the boolean
 * argument. The success and failure messages are built from the tooltip text.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.sql.executor.DDLExecutor;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.plugin.ImageCacheMgr;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action 클래스들에 대한 Base 클래스.
 */
public abstract class Template4Action extends Action
        implements ActionFactory.IWorkbenchAction, ISelectionListener
{

    /** ID should be overided with the fully qualified name of the class.*/
    public static final String ID = "";

    /**
     * getClass() gives the concrete subclass, so log output is filed under each action's own
     * class.
     */
    protected Logger mLogger = Logger.getLogger(this.getClass());
    
    protected IWorkbenchWindow mIWorkbenchWindow;
    protected Viewer mViewer;
    protected DDLExecutor mDDLExecutor;
    protected String mViewId;

    protected abstract String getTextInternal();

    protected abstract String getToolTipTextInternal();

    protected abstract String getImageFileName();

    protected abstract boolean isValid4Any(Object[] aObj, boolean aStarted);

    protected abstract boolean isValid4All(Object[] aObj, boolean aStarted);

    public Template4Action(IWorkbenchWindow aIWorkbenchWindow,
                           Viewer aViewer,
                           String aViewId)
    {
        // The text, tooltip and image hooks run inside this constructor, before any subclass field
        // initializers, so overrides must return values that do not depend on subclass instance
        // fields.
        this.setId(getClass().getName());
        this.setText(getTextInternal());
        this.setToolTipText(getToolTipTextInternal());
        // A null file name leaves the action without an image instead of asking the image cache.
        this.setImageDescriptor(getImageFileName() == null ? null
                                                          : ImageCacheMgr.getInstance()
                                                                         .getImageDescriptor(getImageFileName()));

        this.mIWorkbenchWindow = aIWorkbenchWindow;
        this.mViewer = aViewer;
        this.mViewId = aViewId;
        // Registration comes last, after mViewer and mViewId are set, and listens only to
        // selections from the part named by aViewId.
        this.mIWorkbenchWindow.getSelectionService()
                              .addSelectionListener(this.mViewId, this);
    }

    public void dispose()
    {
        mIWorkbenchWindow.getSelectionService()
                         .removeSelectionListener(mViewId, this);
    }

    protected Object[] getISelectionAsObjects(ISelection aISelection)
    {
        // Casts without a check: callers must pass an IStructuredSelection, or a
        // ClassCastException is thrown.
        return ((IStructuredSelection) aISelection).toArray();
    }

    /**
     * True for any non-empty structured selection, including a single element; a selection of size
     * 1 passes both this and isSingleSelect.
     */
    protected boolean isMultipleSelect(ISelection aISelection)
    {
        if (aISelection instanceof IStructuredSelection)
        {
            IStructuredSelection lIStructuredSelection = (IStructuredSelection) aISelection;

            if (lIStructuredSelection.size() > 0)
            {
                return true;
            }
        }

        return false;
    }

    protected boolean isSingleSelect(ISelection aISelection)
    {
        if (aISelection instanceof IStructuredSelection)
        {
            IStructuredSelection lIStructuredSelection = (IStructuredSelection) aISelection;

            if (lIStructuredSelection.size() == 1)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty selection yields true, since the loop never meets a non-replication element;
     * callers pair this with a size check.
     */
    protected boolean isReplObjSelected(ISelection aISelection)
    {
        Object[] lObjs = getISelectionAsObjects(aISelection);

        for (Object lObj : lObjs)
        {
            if (lObj instanceof Obj4Replication)
            {
                continue;
            }
            return false;
        }

        return true;
    }

    protected boolean isReplTblSelected(ISelection aISelection)
    {
        Object[] lObjs = getISelectionAsObjects(aISelection);

        for (Object lObj : lObjs)
        {
            if (lObj instanceof Obj4Table)
            {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * Casts every element, so callers should first confirm with isReplTblSelected that all
     * elements are Obj4Table.
     */
    protected ArrayList<Obj4Table> getTblObjSelected(ISelection aISelection)
    {
        ArrayList<Obj4Table> lReturn = new ArrayList<Obj4Table>(0);
        for (Object lObj : getISelectionAsObjects(aISelection))
        {
            lReturn.add((Obj4Table) lObj);
        }
        return lReturn;
    }

    protected boolean isValid4AnyStarted(Object[] aObjs)
    {
        return isValid4Any(aObjs, true);
    }

    protected boolean isValid4AnyStopped(Object[] aObjs)
    {
        return isValid4Any(aObjs, false);
    }

    protected boolean isValid4AllStarted(Object[] aObjs)
    {
        return isValid4All(aObjs, true);
    }

    protected boolean isValid4AllStopped(Object[] aObjs)
    {
        return isValid4All(aObjs, false);
    }

    /**
     * For example, a tooltip of "Start" gives "Successfully Start...".
     */
    protected String getMsg4Success()
    {
        return "Successfully " + getToolTipTextInternal() + "...";
    }

    protected String getMsg4Fail()
    {
        return "Failed to " + getToolTipTextInternal() + "...";
    }
}
