/*
 * Builds a multi-select tree over the connection model from ConnModelMgr and a context menu whose
 * actions depend on the type of the first selected node. The viewer is kept in a public static
 * field and the most recently constructed view in a static instance, so other code can reach both
 * without holding a reference to the part. Every action is created once, with the same window and
 * viewer, and fillContextMenu adds those same objects again on each display. Tree selections are
 * filtered down to DbInstance and Obj4Replication nodes and pushed to each viewer selection
 * listener that ConnModelMgr holds, unless the manager has turned propagation off.
 */
package com.telvirel.replmgr.views;

import com.telvirel.replmgr.actions.Ai2AddAction;
import com.telvirel.replmgr.actions.Ai2ConnectAction;
import com.telvirel.replmgr.actions.Ai2ConnectAllAction;
import com.telvirel.replmgr.actions.Ai2DisconnectAction;
import com.telvirel.replmgr.actions.Ai2DisconnectAllAction;
import com.telvirel.replmgr.actions.Ai2Drop4ReplObjAction;
import com.telvirel.replmgr.actions.Ai2EditAction;
import com.telvirel.replmgr.actions.Ai2RefreshAction;
import com.telvirel.replmgr.actions.Ai2RemoveAction;
import com.telvirel.replmgr.actions.Repl2CompareDDL4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2CreateAction;
import com.telvirel.replmgr.actions.Repl2CreatePairAction;
import com.telvirel.replmgr.actions.Repl2Drop4DbInstanceAction;
import com.telvirel.replmgr.actions.Repl2EditTableList4RepObjAction;
import com.telvirel.replmgr.actions.Repl2Monitor4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2QuickStart4AllAction;
import com.telvirel.replmgr.actions.Repl2QuickStart4DbInstanceAction;
import com.telvirel.replmgr.actions.Repl2QuickStart4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Remove4TblObjAction;
import com.telvirel.replmgr.actions.Repl2ShowDDL4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Start4AllAction;
import com.telvirel.replmgr.actions.Repl2Start4DbInstanceAction;
import com.telvirel.replmgr.actions.Repl2Start4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Stop4AllAction;
import com.telvirel.replmgr.actions.Repl2Stop4DbInstanceAction;
import com.telvirel.replmgr.actions.Repl2Stop4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Sync4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2SyncOnly4ReplObjAction;
import com.telvirel.replmgr.model.base.IViewerSelectionListener;
import com.telvirel.replmgr.model.base.NodeListener;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;

import java.util.ArrayList;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

/**
 * View showing the DB connection tree: DB instances, their replications and tables.
 */
public class ConnView extends ViewPart
{
	/**
	 * The fully qualified class name serves as the view ID and is also handed to most replication
	 * actions.
	 */
	public static final String ID = ConnView.class.getName();
	/**
	 * Public and static, so every ConnView shares one viewer; each createPartControl call replaces
	 * it.
	 */
	public static TreeViewer mTreeViewer;
	/**
	 * Set in the constructor, so it refers to the last view constructed, even one whose controls
	 * do not exist yet.
	 */
	private static ConnView mInstance;

	/**
	 * Actions for a selected DbInstanceGroup.
	 */
	private Ai2ConnectAllAction mAi2ConnectAllAction;
	private Ai2DisconnectAllAction mAi2DisconnectAllAction;
	private Ai2AddAction mAi2AddAction;
	private Repl2Start4AllAction mRepl2Start4AllAction;
	private Repl2Stop4AllAction mRepl2Stop4AllAction;
	private Repl2QuickStart4AllAction mRepl2QuickStart4AllAction;

	/**
	 * Actions for a selected DbInstance.
	 */
	private Ai2ConnectAction mAi2ConnectAction;
	private Ai2DisconnectAction mAi2DisconnectAction;
	private Ai2EditAction mAi2EditAction;
	private Ai2RemoveAction mAi2RemoveAction;
	private Ai2RefreshAction mAi2RefreshAction;
	private Repl2Start4DbInstanceAction mRepl2Start4DbInstanceAction;
	private Repl2Stop4DbInstanceAction mRepl2Stop4DbInstanceAction;
	private Repl2QuickStart4DbInstanceAction mRepl2QuickStart4DbInstanceAction;
	private Repl2CreateAction mRepl2CreateAction;
	private Repl2CreatePairAction mRepl2CreatePairAction;
	private Repl2Drop4DbInstanceAction mRepl2Drop4DbInstanceAction;

	/**
	 * Actions for a selected Obj4Replication.
	 */
	private Repl2Start4ReplObjAction mRepl2Start4ReplObjAction;
	private Repl2Stop4ReplObjAction mRepl2Stop4ReplObjAction;
	private Repl2QuickStart4ReplObjAction mRepl2QuickStart4ReplObjAction;
	private Repl2Sync4ReplObjAction mRepl2Sync4ReplObjAction;
	private Repl2SyncOnly4ReplObjAction mRepl2SyncOnly4ReplObjAction;
	private Repl2EditTableList4RepObjAction mRepl2EditTableList4RepObjAction;
	private Repl2Monitor4ReplObjAction mRepl2Monitor4ReplObjAction;
	private Repl2ShowDDL4ReplObjAction mRepl2ShowDDL4ReplObjAction;
	private Repl2CompareDDL4ReplObjAction mRepl2CompareDDL4ReplObjAction;
	private Ai2Drop4ReplObjAction mAi2Drop4ReplObjAction;

	/**
	 * The only action offered for an Obj4Table.
	 */
	private Repl2Remove4TblObjAction mRepl2Remove4TblObjAction;

	public ConnView()
	{
		// getInstance returns null until the first view is constructed.
		mInstance = this;
	}

	public static ConnView getInstance()
	{
		return mInstance;
	}

	public void createPartControl(Composite aParent)
	{
		// SWT.MULTI allows several nodes to be selected. The menu looks only at the first of them,
		// while the propagated selection keeps every DbInstance and Obj4Replication in it.
		mTreeViewer = new TreeViewer(aParent, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL);
		mTreeViewer.setContentProvider(new ConnContentProvider());
		mTreeViewer.setLabelProvider(new ConnLableProvider());
		// Hash lookup makes the viewer find items by the elements' equals and hashCode, so model
		// nodes must keep stable hashes while they are shown.
		mTreeViewer.setUseHashlookup(true);
		// The input is the hidden root, so "DB Connections" is the single visible root.
		mTreeViewer.setInput(ConnModelMgr.getInstance().getTop().getParent());

		// Every action listens to this part's selections, and the map reaches them through here.
		getSite().setSelectionProvider(mTreeViewer);

		// The listener gets this viewer and is registered on the visible top node, not on the
		// hidden root used as input.
		ConnModelMgr.getInstance().getTop().addNodeListener(new NodeListener(mTreeViewer));
		mTreeViewer.addDoubleClickListener(new ConnDoubleClickHandler());

		// makeActions needs the site's window and the viewer created above. The actions must exist
		// before the menu first shows, because fillContextMenu adds these fields.
		makeActions();
		hookContextMenu();

		// Expands two levels below the hidden input, so the top node is opened and its children
		// are visible at start.
		mTreeViewer.expandToLevel(2);

		mTreeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent aEvent)
			{
				// Off while ConnModelMgr sets the selection itself, so it is not echoed back.
				if (!ConnModelMgr.getInstance().isPropagatable()) return;
				// Starts with capacity 0 and grows only for nodes that pass the type filter.
				ArrayList<Object> lSelected = new ArrayList<Object>(0);
				for (Object lObj : ((IStructuredSelection) aEvent.getSelection()).toArray())
				{
					// Groups and tables are dropped, so a selection made only of them forwards an
					// empty array.
					if (lObj instanceof DbInstance || lObj instanceof Obj4Replication)
					{
						lSelected.add(lObj);
					}
				}
				// The try wraps the whole loop, so an ArrayIndexOutOfBoundsException from one
				// listener also skips every listener after it.
				try
				{
					for (IViewerSelectionListener lListener : ConnModelMgr.getInstance().getViewerSelectionListeners())
					{
						// toArray is called for each listener, so each one gets its own array.
						lListener.setSelection(lSelected.toArray());
					}
				}
				catch (ArrayIndexOutOfBoundsException aEx)
				{
					// PropModelMgr throws on an empty selection.
				}
			}
		});
	}

	private void makeActions()
	{
		// All actions share this window and the static viewer, so this method must run after the
		// viewer is created.
		IWorkbenchWindow lWindow = getSite().getWorkbenchWindow();

		mAi2ConnectAllAction = new Ai2ConnectAllAction(lWindow, mTreeViewer);
		mAi2DisconnectAllAction = new Ai2DisconnectAllAction(lWindow, mTreeViewer);
		mAi2AddAction = new Ai2AddAction(lWindow, mTreeViewer);
		// Most Repl2 actions and Ai2Drop4ReplObjAction also receive ID. Repl2CreatePairAction,
		// Repl2Drop4DbInstanceAction and the other Ai2 actions get only the window and the viewer.
		mRepl2Start4AllAction = new Repl2Start4AllAction(lWindow, mTreeViewer, ID);
		mRepl2Stop4AllAction = new Repl2Stop4AllAction(lWindow, mTreeViewer, ID);
		mRepl2QuickStart4AllAction = new Repl2QuickStart4AllAction(lWindow, mTreeViewer, ID);

		mAi2ConnectAction = new Ai2ConnectAction(lWindow, mTreeViewer);
		mAi2DisconnectAction = new Ai2DisconnectAction(lWindow, mTreeViewer);
		mAi2EditAction = new Ai2EditAction(lWindow, mTreeViewer);
		mAi2RemoveAction = new Ai2RemoveAction(lWindow, mTreeViewer);
		mAi2RefreshAction = new Ai2RefreshAction(lWindow, mTreeViewer);
		mRepl2Start4DbInstanceAction = new Repl2Start4DbInstanceAction(lWindow, mTreeViewer, ID);
		mRepl2Stop4DbInstanceAction = new Repl2Stop4DbInstanceAction(lWindow, mTreeViewer, ID);
		mRepl2QuickStart4DbInstanceAction = new Repl2QuickStart4DbInstanceAction(lWindow, mTreeViewer, ID);
		mRepl2CreateAction = new Repl2CreateAction(lWindow, mTreeViewer, ID);
		mRepl2CreatePairAction = new Repl2CreatePairAction(lWindow, mTreeViewer);
		mRepl2Drop4DbInstanceAction = new Repl2Drop4DbInstanceAction(lWindow, mTreeViewer);

		mRepl2Start4ReplObjAction = new Repl2Start4ReplObjAction(lWindow, mTreeViewer, ID);
		mRepl2Stop4ReplObjAction = new Repl2Stop4ReplObjAction(lWindow, mTreeViewer, ID);
		mRepl2QuickStart4ReplObjAction = new Repl2QuickStart4ReplObjAction(lWindow, mTreeViewer, ID);
		mRepl2Sync4ReplObjAction = new Repl2Sync4ReplObjAction(lWindow, mTreeViewer, ID);
		mRepl2SyncOnly4ReplObjAction = new Repl2SyncOnly4ReplObjAction(lWindow, mTreeViewer, ID);
		mRepl2EditTableList4RepObjAction = new Repl2EditTableList4RepObjAction(lWindow, mTreeViewer, ID);
		mRepl2Monitor4ReplObjAction = new Repl2Monitor4ReplObjAction(lWindow, mTreeViewer, ID);
		mRepl2ShowDDL4ReplObjAction = new Repl2ShowDDL4ReplObjAction(lWindow, mTreeViewer, ID);
		mRepl2CompareDDL4ReplObjAction = new Repl2CompareDDL4ReplObjAction(lWindow, mTreeViewer, ID);
		mAi2Drop4ReplObjAction = new Ai2Drop4ReplObjAction(lWindow, mTreeViewer, ID);

		mRepl2Remove4TblObjAction = new Repl2Remove4TblObjAction(lWindow, mTreeViewer, ID);
	}

	private void hookContextMenu()
	{
		// "#PopupMenu" is the ID under which registerContextMenu publishes this menu.
		MenuManager lMenuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each display, and menuAboutToShow rebuilds it from the
		// selection at that moment.
		lMenuMgr.setRemoveAllWhenShown(true);
		lMenuMgr.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager aMenuMgr)
			{
				fillContextMenu(aMenuMgr);
			}
		});
		mTreeViewer.getControl().setMenu(lMenuMgr.createContextMenu(mTreeViewer.getControl()));
		// Registering with the site, with the viewer as selection provider, lets extension
		// contributions add items to this menu.
		getSite().registerContextMenu(lMenuMgr, mTreeViewer);
	}

	/**
	 * The first selected element chooses the menu. Refresh is never offered on "DB Connections":
	 * refreshing that node removes every connection.
	 */
	private void fillContextMenu(IMenuManager aMenuMgr)
	{
		// An empty selection gives null here, no branch matches, and none of these branches adds
		// an item.
		Object lSelected = ((IStructuredSelection) mTreeViewer.getSelection()).getFirstElement();
		if (lSelected instanceof DbInstanceGroup)
		{
			aMenuMgr.add(mAi2ConnectAllAction);
			aMenuMgr.add(mAi2DisconnectAllAction);
			aMenuMgr.add(new Separator("additions"));
			aMenuMgr.add(mRepl2Start4AllAction);
			aMenuMgr.add(mRepl2Stop4AllAction);
			aMenuMgr.add(mRepl2QuickStart4AllAction);
			aMenuMgr.add(new Separator("additions"));
			aMenuMgr.add(mAi2AddAction);
		}
		else if (lSelected instanceof DbInstance)
		{
			aMenuMgr.add(mAi2ConnectAction);
			aMenuMgr.add(mAi2DisconnectAction);
			aMenuMgr.add(new Separator("additions"));
			aMenuMgr.add(mAi2EditAction);
			aMenuMgr.add(mAi2RemoveAction);
			// Refreshing a disconnected instance fails, since it has no session.
			if (((DbInstance) lSelected).isConnected())
			{
				aMenuMgr.add(mAi2RefreshAction);
			}
			aMenuMgr.add(new Separator("additions"));
			aMenuMgr.add(mRepl2Start4DbInstanceAction);
			aMenuMgr.add(mRepl2Stop4DbInstanceAction);
			aMenuMgr.add(mRepl2QuickStart4DbInstanceAction);
			aMenuMgr.add(new Separator("additions"));
			aMenuMgr.add(mRepl2CreateAction);
			aMenuMgr.add(mRepl2CreatePairAction);
			aMenuMgr.add(new Separator("additions"));
			aMenuMgr.add(mRepl2Drop4DbInstanceAction);
		}
		else if (lSelected instanceof Obj4Replication)
		{
			aMenuMgr.add(mRepl2Start4ReplObjAction);
			aMenuMgr.add(mRepl2Stop4ReplObjAction);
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
			aMenuMgr.add(mAi2Drop4ReplObjAction);
		}
		else if (lSelected instanceof Obj4Table)
		{
			aMenuMgr.add(mRepl2Remove4TblObjAction);
		}
	}

	/**
	 * Returns the static viewer, the same one that every ConnView shares.
	 */
	public TreeViewer getTreeViewer()
	{
		return mTreeViewer;
	}

	public void setFocus()
	{
		// Relies on createPartControl having set the static viewer first.
		mTreeViewer.getControl().setFocus();
	}
}
