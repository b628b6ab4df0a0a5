/*
 * Refreshes the node collections selected in the tree and then reselects them. On every selection
 * change, selectionChanged rebuilds mAbstractNodeCollectionList and enables the action only when
 * the selection passes isMultipleSelect and every selected object is an AbstractNodeCollection.
 * run then works on that stored list, so it depends on a prior selectionChanged call.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * An action implementation to refresh the selected node collections
 *
 */
public class Ai2RefreshAction extends Template4TelvirelAction 
{
    static public final String ID = Ai2RefreshAction.class.getName();
    
    //======================
    // Variables for custom
    //======================
    protected ArrayList<AbstractNodeCollection>    mAbstractNodeCollectionList;
    
    public Ai2RefreshAction(IWorkbenchWindow aWindow, TreeViewer aTreeViewer)
    {
        super( aWindow, aTreeViewer );
    }

    //======================
    // Implements for ISelectionListener Interface
    //======================
    @Override
    public void selectionChanged( IWorkbenchPart part, ISelection selection )
    {
        boolean isEnabled = false;
        
        if( isMultipleSelect(selection) == true)
        {
            // The list is rebuilt on each selection change so that run refreshes only the current
            // selection.
            mAbstractNodeCollectionList = new ArrayList<AbstractNodeCollection>(0); // initialize
            isEnabled = isValid4AbstractNodeCollection( selection );
        }

        this.setEnabled( isEnabled );
    }

    
    /**
     * Returns false at the first object that is not a collection. Collections added before that
     * point stay in the list, but the action is then disabled. An empty array returns true.
     */
    protected boolean isValid4AbstractNodeCollection( ISelection selection )
    {
        Object [] objects = getISelectionAsObjects(selection);

        for( Object obj: objects)
        {
            if ( obj instanceof AbstractNodeCollection )
            {
                mAbstractNodeCollectionList.add((AbstractNodeCollection) obj);
            }
            else
            {
                return false;
            }
        }
        
        return true; // every selected item is a node collection
    }
    
    //======================
    // Override for IAction Interface
    // as action functionality is coded
    //======================
    
    /**
     * {@inheritDoc}
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run()
    {
        // showWhile with a null display uses the current thread's display and runs the refresh
        // synchronously, showing the busy cursor meanwhile.
        BusyIndicator.showWhile(null, new Runnable(){

            public void run()
            {
                // refresh all selected collections
                for( AbstractNodeCollection item: mAbstractNodeCollectionList)
                {
                    item.refresh();
                }

                // Reselects the refreshed collections with reveal set to true, so after the
                // refresh they stay selected and are scrolled into view.
                mViewer.setSelection(new StructuredSelection(mAbstractNodeCollectionList), true);
            }
            
        });
    }
    
    
    //======================
    // Implement about this action
    //======================
    
    @Override
    protected String getTextInternal() { return "Refresh"; }

    @Override
    protected String getToolTipTextInternal() { return "Refresh selected items"; }

    @Override
    protected String getImageFileName() { return ReplMgrPlugin.IMAGE.IMG_NOTFOUND.getFileName(); }
}
