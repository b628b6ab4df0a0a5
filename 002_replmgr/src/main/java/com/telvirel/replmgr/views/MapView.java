/*
 * Shows replication databases and their connections as a zoomable Zest graph, with a toolbar for
 * manual or timed status refresh and a context menu of replication actions. createPartControl
 * builds the actions first, then the coolbars, then the graph viewer, so the viewer can be
 * attached below the first coolbar and the menu can be hooked onto its control. A status refresh
 * asks every connected database's connections to update and then redraws the graph. The timer
 * runnable reschedules itself on the display only while the automatic radio button is selected.
 * Graph selections are mapped to model objects and pushed to the listeners registered with
 * MapModelMgr.
 */
package com.telvirel.replmgr.views;

import com.telvirel.replmgr.actions.Ai2ConnectAction;
import com.telvirel.replmgr.actions.Ai2DisconnectAction2;
import com.telvirel.replmgr.actions.Ai2Drop4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2CompareDDL4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2CreateAction;
import com.telvirel.replmgr.actions.Repl2CreatePairAction;
import com.telvirel.replmgr.actions.Repl2Drop4DbInstanceAction;
import com.telvirel.replmgr.actions.Repl2EditTableList4RepObjAction;
import com.telvirel.replmgr.actions.Repl2Monitor4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2QuickStart4DbInstanceAction;
import com.telvirel.replmgr.actions.Repl2QuickStart4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2ShowDDL4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Start4DbInstanceAction;
import com.telvirel.replmgr.actions.Repl2Start4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Stop4DbInstanceAction;
import com.telvirel.replmgr.actions.Repl2Stop4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2Sync4ReplObjAction;
import com.telvirel.replmgr.actions.Repl2SyncOnly4ReplObjAction;
import com.telvirel.replmgr.model.base.IViewerSelectionListener;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.map.ReplConn;
import com.telvirel.replmgr.model.map.ReplDb;
import com.telvirel.replmgr.model.map.ReplDb4Unregistered;
import com.telvirel.replmgr.views.actions.MapViewLegendAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.zest.core.viewers.AbstractZoomableViewer;
import org.eclipse.zest.core.viewers.GraphViewer;
import org.eclipse.zest.core.viewers.IZoomableWorkbenchPart;
import org.eclipse.zest.core.viewers.ZoomContributionViewItem;
import org.eclipse.zest.layouts.LayoutAlgorithm;
import org.eclipse.zest.layouts.LayoutStyles;
import org.eclipse.zest.layouts.algorithms.RadialLayoutAlgorithm;

/**
 * 맵 뷰는 Zest를 써서 구현한다.
 * 
 */
public class MapView extends ViewPart implements IZoomableWorkbenchPart
{
  private Logger mLogger = Logger.getLogger(this.getClass());

  /**
   * Static, so each createPartControl call overwrites it; the selection provider, zoom item,
   * context menu and refresh code all reach the graph through this field.
   */
  public static GraphViewer mViewer;

  /**
   * Left coolbar holding the refresh controls; the graph viewer's top edge and the second
   * coolbar's left edge are both attached to it.
   */
  private CoolBar mCoolbar;
  private CoolBar mCoolbar2;
  private Button mBtn4Refresh;
  /**
   * Index 0 is "Manually" and index 1 is "Automatically every"; getIntervalInMilliSeconds only
   * checks index 0 to choose between them.
   */
  private Button[] mBtns4RefreshMethods;
  private Combo mCmb4Timer;
  /**
   * Built in createActions before any widget exists, and scheduled only through timerExec on the
   * display it captured.
   */
  private Runnable mUpdator; // 타이머로 등록된 작업 : 상태를 주기적으로 업데이트한다.

  /**
   * Values are in seconds and appear in this order in the combo, so index 0 (5 seconds) is the
   * default; getIntervalInMilliSeconds multiplies the chosen value by 1000.
   */
  private int[] mIntervals = { 5, 10, 30, 60 }; // 갱신 주기

  private MenuManager mContextMenuMgr;

  /**
   * Created once in makeActions and reused on every menu rebuild; which of them appear depends on
   * the type of the first selected graph element.
   */
  private Ai2ConnectAction mAi2ConnectAction;
  private Ai2DisconnectAction2 mAi2DisconnectAction2;
  private Repl2Start4DbInstanceAction mRepl2Start4DbInstanceAction;
  private Repl2QuickStart4DbInstanceAction mRepl2QuickStart4DbInstanceAction;
  private Repl2Stop4DbInstanceAction mReplStop4DbInstanceAction;
  private Repl2Drop4DbInstanceAction mRepl2Drop4DbInstanceAction; // 인스턴스 삭제
  private Repl2CreateAction mRepl2CreateAction;
  private Repl2CreatePairAction mRepl2CreatePairAction;
  private Repl2Start4ReplObjAction mRepl2Start4ReplObjAction;
  private Repl2QuickStart4ReplObjAction mRepl2QuickStart4ReplObjAction;
  private Repl2Stop4ReplObjAction mRepl2Stop4ReplObjAction;
  private Repl2Sync4ReplObjAction mRepl2Sync4ReplObjAction;
  private Repl2SyncOnly4ReplObjAction mRepl2SyncOnly4ReplObjAction;
  private Repl2EditTableList4RepObjAction mRepl2EditTableList4RepObjAction;
  private Repl2ShowDDL4ReplObjAction mRepl2ShowDDL4ReplObjAction;
  private Repl2CompareDDL4ReplObjAction mRepl2CompareDDL4ReplObjAction;
  private Repl2Monitor4ReplObjAction mRepl2Monitor4ReplObjAction;
  private Ai2Drop4ReplObjAction mAi2Drop4ReplObjAction; // 복제 객체 삭제

  private MapViewLegendAction mMapView2OpenLegendAction;

  /**
   * The ID of the view as specified by the extension.
   */
  public static final String ID = MapView.class.getName();

  /**
   * This is a callback that will allow us to create the viewer and initialize
   * it.
   */
  public void createPartControl(final Composite aParent)
  {
    // makeActions must run before createCoolbar, because the second coolbar's toolbar adds the
    // legend action built here.
    createActions();
    makeActions();

    // FormLayout is required because both coolbars and the graph control position themselves with
    // FormData attachments.
    aParent.setLayout(new FormLayout());
    createCoolbar(aParent);

    // Must follow createCoolbar, since the viewer's top attachment refers to mCoolbar.
    createGraphViewer(aParent);

    fillToolBar();

    // Runs one refresh at open, so the graph shows current statuses without waiting for the user
    // or the timer.
    updateStatus();

    // Needs mViewer to exist, because the menu is created on the graph control.
    hookContextMenu();

    getSite().setSelectionProvider(mViewer);
  }

  /**
   * 컨텍스트 메뉴
   * 
   * @param aMenuMgr
   */
  private void fillContextMenu(IMenuManager aMenuMgr)
  {
    // Read each time the menu is about to show; the manager has already removed all entries, so
    // the menu always matches the current selection.
    ISelection lSelection = mViewer.getSelection();
    if ( lSelection instanceof IStructuredSelection == false )
    {
      return;
    }
    IStructuredSelection lTSelection = (IStructuredSelection) lSelection;
    // Only the first element chooses the menu; with an empty selection this is null, which matches
    // no branch and leaves the menu empty.
    Object lSelectedUnit = lTSelection.getFirstElement();

    // Tested before the ReplDb branch so that unregistered databases get no menu even if they also
    // match ReplDb.
    if ( lSelectedUnit instanceof ReplDb4Unregistered )
    {
      return;
    }
    else if ( lSelectedUnit instanceof ReplDb )
    {
      aMenuMgr.add(this.mAi2ConnectAction);
      aMenuMgr.add(this.mAi2DisconnectAction2);
      aMenuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      aMenuMgr.add(this.mRepl2Start4DbInstanceAction);
      aMenuMgr.add(this.mReplStop4DbInstanceAction);
      aMenuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      aMenuMgr.add(this.mRepl2QuickStart4DbInstanceAction);
    }
    else if ( lSelectedUnit instanceof ReplConn )
    {
      // Connections (graph edges) get the replication-object actions, grouped by separators into
      // start/stop, sync, table list, monitor, DDL and drop.
      aMenuMgr.add(this.mRepl2Start4ReplObjAction);
      aMenuMgr.add(this.mRepl2Stop4ReplObjAction);
      aMenuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      aMenuMgr.add(this.mRepl2QuickStart4ReplObjAction);
      aMenuMgr.add(this.mRepl2Sync4ReplObjAction);
      aMenuMgr.add(this.mRepl2SyncOnly4ReplObjAction);
      aMenuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      aMenuMgr.add(this.mRepl2EditTableList4RepObjAction);
      aMenuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      aMenuMgr.add(this.mRepl2Monitor4ReplObjAction);
      aMenuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      aMenuMgr.add(this.mRepl2ShowDDL4ReplObjAction);
      aMenuMgr.add(this.mRepl2CompareDDL4ReplObjAction);
      aMenuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      aMenuMgr.add(this.mAi2Drop4ReplObjAction);
    }
  }

  /**
   * 메뉴 액션 정의
   */
  private void makeActions()
  {
    // Each action gets the static tree viewer of ConnView or ReplView as read at this moment, plus
    // that view's ID; database-instance, edit, monitor, DDL and drop actions use ConnView, while
    // start, stop, quick start and sync for replication objects use ReplView.
    IWorkbenchWindow lWindow = getSite().getWorkbenchWindow();
    this.mAi2ConnectAction = new Ai2ConnectAction(lWindow, ConnView.mTreeViewer);
    this.mAi2DisconnectAction2 = new Ai2DisconnectAction2(lWindow, ConnView.mTreeViewer);
    this.mRepl2Start4DbInstanceAction = new Repl2Start4DbInstanceAction(lWindow, ConnView.mTreeViewer, ConnView.ID);
    this.mRepl2QuickStart4DbInstanceAction = new Repl2QuickStart4DbInstanceAction(lWindow, ConnView.mTreeViewer, ConnView.ID);
    this.mReplStop4DbInstanceAction = new Repl2Stop4DbInstanceAction(lWindow, ConnView.mTreeViewer, ConnView.ID);
    this.mRepl2Start4ReplObjAction = new Repl2Start4ReplObjAction(lWindow, ReplView.mTreeViewer, ReplView.ID);
    this.mRepl2QuickStart4ReplObjAction = new Repl2QuickStart4ReplObjAction(lWindow, ReplView.mTreeViewer, ReplView.ID);
    this.mRepl2Stop4ReplObjAction = new Repl2Stop4ReplObjAction(lWindow, ReplView.mTreeViewer, ReplView.ID);
    this.mRepl2Sync4ReplObjAction = new Repl2Sync4ReplObjAction(lWindow, ReplView.mTreeViewer, ReplView.ID);
    this.mRepl2SyncOnly4ReplObjAction = new Repl2SyncOnly4ReplObjAction(lWindow, ReplView.mTreeViewer, ReplView.ID);
    this.mRepl2EditTableList4RepObjAction = new Repl2EditTableList4RepObjAction(lWindow, ConnView.mTreeViewer, ConnView.ID);
    this.mRepl2Monitor4ReplObjAction = new Repl2Monitor4ReplObjAction(lWindow, ConnView.mTreeViewer, ConnView.ID);
    this.mRepl2ShowDDL4ReplObjAction = new Repl2ShowDDL4ReplObjAction(lWindow, ConnView.mTreeViewer, ConnView.ID);
    this.mRepl2CompareDDL4ReplObjAction = new Repl2CompareDDL4ReplObjAction(lWindow, ConnView.mTreeViewer, ConnView.ID);
    this.mAi2Drop4ReplObjAction = new Ai2Drop4ReplObjAction(lWindow, ConnView.mTreeViewer, ConnView.ID);

    // The legend action is placed on the second coolbar's toolbar instead of the context menu.
    mMapView2OpenLegendAction = new MapViewLegendAction(lWindow, ReplView.mTreeViewer, MapView.ID);
  }

  /**
   * Context menu
   */
  private void hookContextMenu()
  {
    this.mContextMenuMgr = new MenuManager("#PopupMenu");
    // Makes the manager empty itself before each show, so menuAboutToShow can rebuild the entries
    // from scratch.
    this.mContextMenuMgr.setRemoveAllWhenShown(true);
    this.mContextMenuMgr.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager manager)
      {
        fillContextMenu(manager);
      }
    });

    Menu menu = this.mContextMenuMgr.createContextMenu(mViewer.getGraphControl());

    mViewer.getGraphControl().setMenu(menu);
    // Registering with the site lets workbench contributions be added to this menu at the
    // MB_ADDITIONS separators.
    getSite().registerContextMenu(this.mContextMenuMgr, mViewer);
  }

  /**
   * The refresh timer is cancelled with the view, so no tick reads its disposed widgets.
   */
  public void dispose()
  {
    // In SWT a negative delay removes this runnable from the display's timer queue; if it is not
    // scheduled nothing happens.
    Display.getCurrent().timerExec(-1, this.mUpdator);
    super.dispose();
  }

  /**
   * Passing the focus request to the viewer's control.
   */
  public void setFocus()
  {
    mViewer.getControl().setFocus();
  }

  // ////////////////////////////////////////////////////////////////
  // Graph Viewer
  // ////////////////////////////////////////////////////////////////

  /**
   * 그래프 뷰어를 만들고 선택 변경을 다른 뷰로 전달한다.
   * 
   * @param aParent
   */
  private void createGraphViewer(final Composite aParent)
  {
    // The graph fills everything below the first coolbar: its top is attached to the coolbar's
    // bottom edge, and its other sides to the parent's left (0%), right (100%) and bottom (100%).
    FormData lFormData4Viewer = new FormData();
    lFormData4Viewer.top = new FormAttachment(this.mCoolbar);
    lFormData4Viewer.left = new FormAttachment(0);
    lFormData4Viewer.right = new FormAttachment(100);
    lFormData4Viewer.bottom = new FormAttachment(100);

    mViewer = new GraphViewer(aParent, SWT.BORDER);
    // The second argument applies the layout right away.
    mViewer.setLayoutAlgorithm(setLayout(), true);
    mViewer.setConnectionStyle(2);
    mViewer.setNodeStyle(2);

    mViewer.setContentProvider(new MapContentProvider());
    mViewer.setLabelProvider(new MapLabelProvider());
    mViewer.setFilters(new ViewerFilter[] { new MapFilter() });
    // The input is the ReplDb collection from the MapModelMgr singleton; the content provider and
    // filter decide what is drawn from it.
    mViewer.setInput(MapModelMgr.getInstance().getReplDbs());

    mViewer.getControl().setLayoutData(lFormData4Viewer);

    mViewer.addSelectionChangedListener(new ISelectionChangedListener() {

      public void selectionChanged(SelectionChangedEvent aEvent)
      {
        // When propagation is off the handler returns before anything is highlighted or forwarded.
        if ( MapModelMgr.getInstance().isPropagatable() == false )
        {
          return;
        }

        try
        {
          List<?> lListSelection = ( (IStructuredSelection) aEvent.getSelection() )
              .toList();
          ArrayList<Object> lSelection = new ArrayList<Object>(0);

          // Cleared once, before the loop highlights each selected graph item.
          MapModelMgr.getInstance().clearSelection();
          for ( Object lSelectedItem : lListSelection )
          {
            mViewer.findGraphItem(lSelectedItem).highlight();
            // Registered databases contribute their DbInstance and connections their replication
            // object; other elements are only highlighted. Example: selecting one ReplDb and one
            // ReplConn gives listeners the array [dbInstance, obj4Repl].
            if ( (lSelectedItem instanceof ReplDb) && ((lSelectedItem instanceof ReplDb4Unregistered) == false) )
            {
              lSelection.add(((ReplDb) lSelectedItem).getDbInstance());
            }
            else if ( lSelectedItem instanceof ReplConn )
            {
              lSelection.add(((ReplConn) lSelectedItem).getObj4Repl());
            }
          }

          // When nothing maps, for example when only unregistered databases are selected, the
          // listeners are not called.
          if ( lSelection.size() > 0 )
          {

            for ( IViewerSelectionListener lListener : MapModelMgr.getInstance().getViewerSelectionListeners() )
            {
              lListener.setSelection(lSelection.toArray());
            }
          }
        }
        catch ( ArrayIndexOutOfBoundsException e )
        {
          ;
        }
      }
    });

  }

  private LayoutAlgorithm setLayout()
  {
    // NO_LAYOUT_NODE_RESIZING keeps node sizes unchanged while the radial layout places them.
    return new RadialLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING);
  }

  /**
   * Timer action
   */
  private void createActions()
  {
    // The display is captured here so the runnable can reschedule itself on it when a timer tick
    // fires.
    final Display lDisplay = Display.getCurrent();
    this.mUpdator = new Runnable() {
      public void run()
      {
        // The interval is read on every tick, so switching to Manually stops the loop at the next
        // tick (0 means no reschedule). Example: Automatically with "30" selected gives 30000 ms,
        // then updateStatus runs and the next tick is scheduled 30 s later.
        int lInterval = getIntervalInMilliSeconds();
        if ( lInterval > 0 )
        {
          updateStatus();
          lDisplay.timerExec(lInterval, this);
        }
      }
    };
  }

  /**
   * 실제 업데이트 작업
   */
  private void updateStatus()
  {
    // A null display means the current display; the busy cursor is shown while the runnable runs
    // synchronously on this thread.
    BusyIndicator.showWhile(null, new Runnable() {
      public void run()
      {
        for ( ReplDb lReplDb : MapModelMgr.getInstance().getReplDbsExceptUnregistered() )
        {
          // Disconnected databases are skipped, so their connections keep their last status.
          if ( lReplDb.isConnected() == false )
          {
            continue;
          }
          // The loop walks a copy, so it does not depend on the database's own list while statuses
          // update.
          ArrayList<ReplConn> lReplConnList = new ArrayList<ReplConn>(lReplDb.getConnList());
          for ( ReplConn lReplConn : lReplConnList )
          {
            lReplConn.updateStatus();
          }
        }

        // Passing true also refreshes the labels of existing elements, so new statuses appear on
        // nodes that were already drawn.
        mViewer.refresh(true);

      }
    });
  }

  /**
   * 뷰 메뉴에 Zoom 항목을 추가한다.
   */
  private void fillToolBar()
  {
    IContributionItem item = null;
    // The zoom item finds the graph through getZoomableViewer, which is why fillToolBar runs after
    // createGraphViewer.
    item = new ZoomContributionViewItem(this);
    IActionBars bars = getViewSite().getActionBars();
    bars.getMenuManager().add(item);
  }

  private void createCoolbar(final Composite aParent)
  {
    // Pinned to the top-left corner, with its right edge at 95% of the parent's width so the
    // second coolbar fits to its right.
    this.mCoolbar = new CoolBar(aParent, SWT.FLAT);
    FormData lForm = new FormData();
    lForm.top = new FormAttachment(0, 0);
    lForm.left = new FormAttachment(0, 0);
    lForm.right = new FormAttachment(95);
    this.mCoolbar.setLayoutData(lForm);

    createCoolbarItems();
    this.mCoolbar.addControlListener(new ControlListener() {
      public void controlMoved(ControlEvent e)
      {
      }

      public void controlResized(ControlEvent e)
      {
        // When a coolbar changes size, both ancestors are laid out again so the graph's top
        // attachment follows the new coolbar height.
        aParent.getParent().layout(true);
        aParent.layout(true);
      }
    });

    // ////////////////////////////////////////////////////////
    this.mCoolbar2 = new CoolBar(aParent, SWT.FLAT);
    FormData lForm2 = new FormData();
    // Attached to the right of the first coolbar and to the parent's right edge; no top is set, so
    // it sits at the top edge.
    lForm2.left = new FormAttachment(mCoolbar);
    lForm2.right = new FormAttachment(100);
    this.mCoolbar2.setLayoutData(lForm2);

    final CoolBarManager lCBManager = new CoolBarManager(this.mCoolbar2);
    IContributionItem lRight1 = this.getToolBarContributionItem4Right1(lCBManager);
    lCBManager.add(lRight1);
    // Forcing the update creates the cool item for the legend toolbar right away.
    lCBManager.update(true);

    this.mCoolbar2.addControlListener(new ControlListener() {
      public void controlMoved(ControlEvent e)
      {
      }

      public void controlResized(ControlEvent e)
      {
        aParent.getParent().layout(true);
        aParent.layout(true);
      }
    });
  }

  private ToolBarContributionItem getToolBarContributionItem4Right1(final CoolBarManager aCBManager)
  {
    // The legend action is wrapped in a toolbar manager so it can become an item of the second
    // coolbar.
    ToolBarManager lTbm = new ToolBarManager(SWT.FLAT);
    lTbm.add(this.mMapView2OpenLegendAction);
    return new ToolBarContributionItem(lTbm);
  }

  private void createCoolbarItems()
  {
    // A single cool item holds one composite that contains every refresh control.
    CoolItem lItem = new CoolItem(this.mCoolbar, SWT.NONE);

    // **********************************************************
    Composite lCompoHeader = new Composite(this.mCoolbar, SWT.NONE);
    // Seven columns keep all seven children on one row: refresh button, spacer label, two radio
    // buttons, combo, "sec." label and an empty label.
    GridLayout lGridLayout = new GridLayout(7, false);
    lCompoHeader.setLayout(lGridLayout);
    lCompoHeader.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));

    // **********************************************************
    this.mBtn4Refresh = new Button(lCompoHeader, SWT.PUSH);
    this.mBtn4Refresh.setText("Refresh");
    this.mBtn4Refresh.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
    // A click runs a full status refresh right away, independent of the timer.
    this.mBtn4Refresh.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent aEvent)
      {
        mBtn4Refresh.setEnabled(true);
        updateStatus();
      };
    });

    Label lLbl = new Label(lCompoHeader, SWT.NONE);
    lLbl.setText("   ");
    lLbl.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

    // Radio buttons in the same composite are mutually exclusive in SWT, so selecting one clears
    // the other.
    this.mBtns4RefreshMethods = new Button[2];

    this.mBtns4RefreshMethods[0] = new Button(lCompoHeader, SWT.RADIO);
    this.mBtns4RefreshMethods[0].setText("Manually");
    this.mBtns4RefreshMethods[0].addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent aEvent)
      {
        // Only enables the button; a pending timer tick will read an interval of 0 and not
        // reschedule itself.
        mBtn4Refresh.setEnabled(true);
      };
    });

    this.mBtns4RefreshMethods[1] = new Button(lCompoHeader, SWT.RADIO);
    this.mBtns4RefreshMethods[1].setText("Automatically every");
    this.mBtns4RefreshMethods[1].addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent aEvent)
      {
        mBtn4Refresh.setEnabled(false);
        // Runs the updater immediately, which refreshes once and schedules the next tick from the
        // combo value.
        mUpdator.run();
      };
    });
    // Starts in manual mode, so no timer is running when the view opens.
    this.mBtns4RefreshMethods[0].setSelection(true);

    // Read-only, so the text is always one of the listed intervals and can be parsed as an
    // integer.
    this.mCmb4Timer = new Combo(lCompoHeader, SWT.READ_ONLY);
    for ( int i = 0; i < mIntervals.length; i++ )
    {
      mCmb4Timer.add(String.valueOf(mIntervals[i]));
    }
    mCmb4Timer.select(0); // default값은 최소값(0번째 값) 선택

    Label lLbl1 = new Label(lCompoHeader, SWT.NONE);
    lLbl1.setText("sec.");
    lLbl1.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

    Label lLbl2 = new Label(lCompoHeader, SWT.NONE);
    lLbl2.setText("");
    lLbl2.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

    // Packing gives the composite its preferred size, which is then used to size the cool item so
    // the whole row is visible.
    lCompoHeader.pack();

    Point lPprefSize = lCompoHeader.getSize();
    lItem.setControl(lCompoHeader);
    lItem.setSize(lCompoHeader.computeSize(lPprefSize.x, lPprefSize.y));
  }

  /**
   * Returns 0 in manual mode, which the updater treats as "do not reschedule"; otherwise seconds ×
   * 1000, for example "10" gives 10000.
   */
  private int getIntervalInMilliSeconds()
  {
    int intervalMs;
    if ( this.mBtns4RefreshMethods[0].getSelection() )
    {
      intervalMs = 0; // 수동설정
    }
    else
    {
      String lInterval = mCmb4Timer.getText();
      intervalMs = Integer.valueOf(lInterval).intValue() * 1000;
    }
    return intervalMs;
  }

  ///////////////////////////////////////////////////////////////////////
  // Implements: IZoomableWorkbenchPart
  ///////////////////////////////////////////////////////////////////////

  public AbstractZoomableViewer getZoomableViewer()
  {
    // Returns the shared static viewer that the zoom contribution item controls.
    return mViewer;
  }

}
