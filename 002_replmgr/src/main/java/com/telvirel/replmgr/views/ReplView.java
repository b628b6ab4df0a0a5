/*
 * Shows the replication model in a multi-selection tree and ties it to the workbench.
 * createPartControl builds the viewer, subscribes to model changes so that changed nodes are
 * redrawn, creates the actions, hooks the context menu and forwards tree selections to the model
 * manager's selection listeners. Each time the context menu opens it is rebuilt from the first
 * selected element, with one action set for the top node, a pair, a replication object or a table
 * object. The viewer sits in a static field that the actions receive when they are built, so
 * createPartControl must run before any other method here touches it.
 */
package com.telvirel.replmgr.views;

import com.telvirel.replmgr.actions.Repl2CompareDDL4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2CreatePairAction;
import com.telvirel.replmgr.actions.Repl2Drop4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Drop4ReplPairAction;
import com.telvirel.replmgr.actions.Repl2EditTableList4RepObjAction;
import com.telvirel.replmgr.actions.Repl2Monitor4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2QuickStart4AllAction;
import com.telvirel.replmgr.actions.Repl2QuickStart4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2QuickStart4ReplPairAction;
import com.telvirel.replmgr.actions.Repl2Refresh4TopAction;
import com.telvirel.replmgr.actions.Repl2Remove4TblObjAction;
import com.telvirel.replmgr.actions.Repl2ShowDDL4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Start4AllAction;
import com.telvirel.replmgr.actions.Repl2Start4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Start4ReplPairAction;
import com.telvirel.replmgr.actions.Repl2Stop4AllAction;
import com.telvirel.replmgr.actions.Repl2Stop4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Stop4ReplPairAction;
import com.telvirel.replmgr.actions.Repl2Sync4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2SyncOnly4ReplObjAction;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.base.INodeListener;
import com.telvirel.replmgr.model.base.IViewerSelectionListener;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.model.repl.ReplObjTop;
import com.telvirel.replmgr.model.repl.ReplPair;

import java.util.ArrayList;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

/**
 * View showing the replication tree
 *
 */
public class ReplView extends ViewPart 
{
	/**
	 * Fully qualified class name, passed as the view id to every action except the create-pair
	 * action.
	 */
	public static final String ID                  = ReplView.class.getName();
	/**
	 * Static, so every ReplView instance shares it and each createPartControl call overwrites it;
	 * the methods and listeners here read whichever viewer was stored last.
	 */
	public static TreeViewer mTreeViewer;
	
	/**
	 * Used when the view opens and again by expandTree2DefaultLevel.
	 */
	public static final int DEFAULT_EXPAND_LEVEL   = 2;

    private Repl2Start4AllAction mReplStartAllAction;
    private Repl2Start4ReplPairAction mReplStart4ReplPairAction;
    private Repl2Start4ReplObjAction mReplStart4ReplObjAction;

    private Repl2QuickStart4AllAction mReplQuickStart4AllAction;
    private Repl2QuickStart4ReplPairAction mReplQuickStart4ReplPairAction;
    private Repl2QuickStart4ReplObjAction mRepl2QuickStart4ReplObjAction;

    private Repl2Stop4AllAction mReplStopAllAction;
    private Repl2Stop4ReplPairAction mReplStop4ReplPairAction;
    private Repl2Stop4ReplObjAction mReplStop4ReplObjAction;

    private Repl2Drop4ReplPairAction mRepl2Drop4ReplPairAction;
    private Repl2Drop4ReplObjAction mRepl2Drop4ReplObjAction;

    private Repl2EditTableList4RepObjAction mRepl2EditTableList4RepObjAction;
    private Repl2Remove4TblObjAction mRepl2Remove4TblObjAction;

    private Repl2CreatePairAction mRepl2CreatePairAction;

    private Repl2Sync4ReplObjAction mRepl2Sync4ReplObjAction;
    private Repl2SyncOnly4ReplObjAction mRepl2SyncOnly4ReplObjAction;

    private Repl2ShowDDL4ReplObjAction mRepl2ShowDDL4ReplObjAction;
    private Repl2CompareDDL4ReplObjAction mRepl2CompareDDL4ReplObjAction;
    private Repl2Monitor4ReplObjAction mRepl2Monitor4ReplObjAction;
    private Repl2Refresh4TopAction mRepl2Refresh4TopAction;

    /** Added to the model in createPartControl and removed again in dispose. */
    private INodeListener mNodeListener;

    public void createPartControl(Composite aParent)
	{
		// MULTI lets several items be selected at once, which is why the selection listener below
		// walks a whole array.
		mTreeViewer = new TreeViewer(aParent, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL);
		mTreeViewer.setContentProvider( new ReplContentProvider());
		mTreeViewer.setLabelProvider( new ReplLableProvider());
		// With hash lookup, refresh(element) finds tree items through the model elements' equals
		// and hashCode.
		mTreeViewer.setUseHashlookup(true);
		mTreeViewer.setInput(ReplModelMgr.getInstance().getTop().getParent());

		// Publishing the viewer as the site's selection provider lets workbench selection
		// listeners follow the tree selection.
		getSite().setSelectionProvider( mTreeViewer );

		mNodeListener = new INodeListener()
		{
			// Refreshes the collection that reported the change, labels included, and also the
			// changed node when it is a different object, so both its children and its own label
			// are current.
			public void nodeChanged(AbstractNodeCollection aNode, final AbstractNode aChangedNode) 
			{
				mTreeViewer.refresh(aNode, true);
				if ( aNode != aChangedNode ) 
				{
					mTreeViewer.refresh(aChangedNode, true);
				}
			}
		};
		ReplModelMgr.getInstance().getTop().addNodeListener(mNodeListener);
		
		// makeActions must come after mTreeViewer is assigned, because every action is built with
		// it; hookContextMenu then wires the menu that shows those actions.
		makeActions();
		hookContextMenu();

		mTreeViewer.expandToLevel(DEFAULT_EXPAND_LEVEL);
		
		mTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() 
		{
		    public void selectionChanged(SelectionChangedEvent aEvent) 
            {
		        // When the model manager says selections are not propagatable, nothing is
		        // forwarded.
		        if (!ReplModelMgr.getInstance().isPropagatable()) return;
		        // An ArrayIndexOutOfBoundsException raised while gathering or notifying ends the
		        // forwarding silently, and listeners after the failing point are not called.
		        try {
                    Object[] sSelection    = ((IStructuredSelection)aEvent.getSelection()).toArray();
                    // Builds a flat list: DbInstance and Obj4Replication elements pass through, a
                    // ReplPair is replaced by the replications of its group, and other types such
                    // as the top node or table objects are dropped. For example, one DbInstance
                    // plus a pair holding three replications gives four elements, and a pair with
                    // an empty group adds none.
                    ArrayList sSelectedReplOrNodes = new ArrayList(0);

                    for (Object sEachSelected : sSelection) {
                        if (sEachSelected instanceof DbInstance ||
                            sEachSelected instanceof Obj4Replication) {
                            sSelectedReplOrNodes.add(sEachSelected);
                        }
                        else if (sEachSelected instanceof ReplPair) {
                            Obj4Replication[] sReplsInGroup = ReplModelMgr.getInstance().getReplsInGroup((ReplPair)sEachSelected);

                            for (Obj4Replication sRepl : sReplsInGroup ) {
                                sSelectedReplOrNodes.add(sRepl);
                            }
                        }
                    }
                    
                    ArrayList<IViewerSelectionListener> sSelectionListeners = ReplModelMgr.getInstance().getViewerSelectionListeners();
                    // Each registered listener gets its own array built from the same list.
                    for (IViewerSelectionListener sListener : sSelectionListeners) {
                        sListener.setSelection(sSelectedReplOrNodes.toArray());
                    }
                }
                catch (ArrayIndexOutOfBoundsException aEx) 
                {
                    // do nothing 
                }
            }
		});
	}

	/**
	 * Creates one action per menu entry, each bound to the window and the shared viewer; only the
	 * refresh action is also put on the view toolbar, and the rest are reachable only through
	 * fillContextMenu.
	 */
	private void makeActions()
	{
        IWorkbenchWindow sWindow = getSite().getWorkbenchWindow();

        mReplStartAllAction        = new Repl2Start4AllAction(sWindow, mTreeViewer, ID);
        mReplStart4ReplPairAction  = new Repl2Start4ReplPairAction(sWindow, mTreeViewer, ID);
        mReplStart4ReplObjAction   = new Repl2Start4ReplObjAction(sWindow, mTreeViewer, ID);

        mReplQuickStart4AllAction       = new Repl2QuickStart4AllAction(sWindow, mTreeViewer, ID);
        mReplQuickStart4ReplPairAction  = new Repl2QuickStart4ReplPairAction(sWindow, mTreeViewer, ID);
        mRepl2QuickStart4ReplObjAction  = new Repl2QuickStart4ReplObjAction(sWindow, mTreeViewer, ID);

        mReplStopAllAction       = new Repl2Stop4AllAction(sWindow, mTreeViewer, ID);
        mReplStop4ReplPairAction = new Repl2Stop4ReplPairAction(sWindow, mTreeViewer, ID);
        mReplStop4ReplObjAction  = new Repl2Stop4ReplObjAction(sWindow, mTreeViewer, ID);

        mRepl2Drop4ReplPairAction = new Repl2Drop4ReplPairAction(sWindow, mTreeViewer, ID);
        mRepl2Drop4ReplObjAction  = new Repl2Drop4ReplObjAction(sWindow, mTreeViewer, ID);

        mRepl2EditTableList4RepObjAction = new Repl2EditTableList4RepObjAction(sWindow, mTreeViewer, ID);
        mRepl2Remove4TblObjAction   = new Repl2Remove4TblObjAction(sWindow, mTreeViewer, ID);

        // The only action built without the view id.
        mRepl2CreatePairAction  = new Repl2CreatePairAction(sWindow, mTreeViewer);

        mRepl2Sync4ReplObjAction  = new Repl2Sync4ReplObjAction(sWindow, mTreeViewer, ID);
        mRepl2SyncOnly4ReplObjAction  = new Repl2SyncOnly4ReplObjAction(sWindow, mTreeViewer, ID);

        mRepl2ShowDDL4ReplObjAction  = new Repl2ShowDDL4ReplObjAction(sWindow, mTreeViewer, ID);
        mRepl2CompareDDL4ReplObjAction  = new Repl2CompareDDL4ReplObjAction(sWindow, mTreeViewer, ID);

        mRepl2Monitor4ReplObjAction = new Repl2Monitor4ReplObjAction(sWindow, mTreeViewer, ID);

        mRepl2Refresh4TopAction = new Repl2Refresh4TopAction(sWindow, mTreeViewer, ID);
        getViewSite().getActionBars().getToolBarManager().add(mRepl2Refresh4TopAction);
    }

	private void hookContextMenu()
	{
		MenuManager sMenuMgr = new MenuManager("#PopupMenu");
		// The manager is emptied before each showing, so fillContextMenu rebuilds the entries from
		// the current selection every time the menu opens.
		sMenuMgr.setRemoveAllWhenShown(true);
		sMenuMgr.addMenuListener(new IMenuListener() 
        {
			public void menuAboutToShow(IMenuManager aMenuMgr) 
            {
				fillContextMenu(aMenuMgr);
			}
		});
		
		Menu sMenu = sMenuMgr.createContextMenu(mTreeViewer.getControl());
		mTreeViewer.getControl().setMenu(sMenu);
		// Registering with the site lets menu contributions from elsewhere be added to this menu,
		// with the tree as their selection source.
		getSite().registerContextMenu(sMenuMgr, mTreeViewer);
	}
	
	/**
	 * Chooses actions by the type of the first selected element only, so a mixed multi-selection
	 * gets the menu of whichever element comes first. Any other type, or an empty selection where
	 * the first element is null, leaves the menu empty.
	 */
	private void fillContextMenu(IMenuManager aMenuMgr)
	{
		ISelection sSelection = mTreeViewer.getSelection();
		// A selection that is not structured also leaves the menu empty.
		if ( sSelection instanceof IStructuredSelection == false )
		{
			return;
		}
		IStructuredSelection sStructuredSelection = (IStructuredSelection)sSelection;

		Object sSelectedObject = sStructuredSelection.getFirstElement();
		// Every branch returns as soon as it has filled the menu, so at most one action set is
		// added.
		if ( sSelectedObject instanceof ReplObjTop ) 
        {
            aMenuMgr.add(mReplStartAllAction);
            aMenuMgr.add(mReplStopAllAction);

            // The separators named "additions" divide the entries into visual groups.
            aMenuMgr.add(new Separator("additions"));

            aMenuMgr.add(mReplQuickStart4AllAction);

            aMenuMgr.add(new Separator("additions"));

            aMenuMgr.add(mRepl2CreatePairAction);
            return;
		} 
		else if ( sSelectedObject instanceof ReplPair )
		{
            aMenuMgr.add(mReplStart4ReplPairAction);
            aMenuMgr.add(mReplStop4ReplPairAction);

            aMenuMgr.add(new Separator("additions"));
            
            aMenuMgr.add(mReplQuickStart4ReplPairAction);

            aMenuMgr.add(new Separator("additions"));

            aMenuMgr.add(mRepl2Drop4ReplPairAction);
            return;
		}
        else if ( sSelectedObject instanceof Obj4Replication ) 
        {
            aMenuMgr.add(mReplStart4ReplObjAction);
            aMenuMgr.add(mReplStop4ReplObjAction);

            aMenuMgr.add(new Separator("additions"));

            aMenuMgr.add(mRepl2QuickStart4ReplObjAction);

            aMenuMgr.add(mRepl2Sync4ReplObjAction);
            aMenuMgr.add(mRepl2SyncOnly4ReplObjAction);

            aMenuMgr.add(new Separator("additions"));

            aMenuMgr.add(mRepl2EditTableList4RepObjAction);

            aMenuMgr.add(new Separator("additions"));

            aMenuMgr.add(mRepl2Monitor4ReplObjAction);

            aMenuMgr.add(new Separator("additions"));

            aMenuMgr.add(mRepl2ShowDDL4ReplObjAction);
            aMenuMgr.add(mRepl2CompareDDL4ReplObjAction);

            aMenuMgr.add(new Separator("additions"));

            aMenuMgr.add(mRepl2Drop4ReplObjAction);                
            return;
        }
        else if ( sSelectedObject instanceof Obj4Table ) 
        {
            aMenuMgr.add(mRepl2Remove4TblObjAction);                
            return;
        }
	}

	public TreeViewer getTreeViewer()
	{
		return mTreeViewer;
	}

	/**
	 * Applies the same expansion as at opening; items already expanded deeper stay expanded.
	 */
	public void expandTree2DefaultLevel()
	{
		mTreeViewer.expandToLevel(DEFAULT_EXPAND_LEVEL);
	}

	public void setFocus() 
    {
		mTreeViewer.getControl().setFocus();
	}

	/**
	 * Detaches the node listener before the part goes away, so later model changes no longer call
	 * refresh on this view's viewer.
	 */
	public void dispose()
	{
		ReplModelMgr.getInstance().getTop().removeNodeListener(mNodeListener);
		super.dispose();
	}
}
