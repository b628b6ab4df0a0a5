// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.draw2d.Label;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.zest.layouts.LayoutAlgorithm;
import org.eclipse.zest.layouts.LayoutStyles;
import org.eclipse.zest.layouts.algorithms.RadialLayoutAlgorithm;

/**
 * Shows the content provider's elements as nodes and, with an
 * IGraphEntityRelationshipContentProvider, the relationships between each two of them as
 * connections, on a canvas. Every refresh and every new input rebuilds the whole graph, keeping
 * the highlights of data still shown; the nodes are placed by the layout algorithm for the
 * canvas size at 100 %.
 */
public class GraphViewer extends AbstractZoomableViewer
{
  /** Distance between connections that join the same two nodes. */
  private static final double SPREAD = 16;
  private static final int MARGIN = 10;

  private final Canvas mCanvas;
  private LayoutAlgorithm mLayout = new RadialLayoutAlgorithm(LayoutStyles.NONE);
  private int mConnectionStyle;
  private double mZoom = 1;
  private final Map<Object, GraphItem> mItems = new HashMap<>();
  private final List<GraphItem> mNodes = new ArrayList<>();
  private final List<GraphItem> mConnections = new ArrayList<>();
  private List<Object> mSelection = new ArrayList<>();

  public GraphViewer(Composite aParent, int aStyle)
  {
    mCanvas = new Canvas(aParent, aStyle | SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
    mCanvas.setBackground(aParent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    mCanvas.addListener(SWT.Paint, e -> paint(e.gc));
    mCanvas.addListener(SWT.Resize, e -> applyLayout());
    mCanvas.addListener(SWT.MouseDown, this::select);
    mCanvas.addListener(SWT.MouseMove, e -> {
      GraphItem lItem = itemAt(e);
      String lTip = lItem == null ? null : lItem.mTooltip;
      if ( !Objects.equals(lTip, mCanvas.getToolTipText()) )
      {
        mCanvas.setToolTipText(lTip);
      }
    });
    mCanvas.getHorizontalBar().addListener(SWT.Selection, e -> mCanvas.redraw());
    mCanvas.getVerticalBar().addListener(SWT.Selection, e -> mCanvas.redraw());
    hookControl(mCanvas);
  }

  public void setLayoutAlgorithm(LayoutAlgorithm aAlgorithm, boolean aRunNow)
  {
    mLayout = aAlgorithm;
    if ( aRunNow )
    {
      applyLayout();
    }
  }

  /** The style of connections whose style provider gives 0 (flags as IEntityConnectionStyleProvider). */
  public void setConnectionStyle(int aStyle)
  {
    mConnectionStyle = aStyle;
  }

  /** Node styles change nothing in this viewer. */
  public void setNodeStyle(int aStyle)
  {
  }

  public Control getGraphControl()
  {
    return mCanvas;
  }

  @Override
  public Control getControl()
  {
    return mCanvas;
  }

  /** The item shown for aData, or one that does nothing if aData is not shown. */
  public GraphItem findGraphItem(Object aData)
  {
    GraphItem lItem = mItems.get(aData);
    // Data that is not shown gets a new detached item, so calls on it have no effect and nothing
    // is kept in mItems, unlike Zest, which returns null for data it does not show.
    return lItem != null ? lItem : new GraphItem(aData, null);
  }

  public Object[] getNodeElements()
  {
    return mNodes.stream().map(i -> i.mData).toArray();
  }

  public Object[] getConnectionElements()
  {
    return mConnections.stream().map(i -> i.mData).toArray();
  }

  @Override
  public void setZoom(double aZoom)
  {
    mZoom = aZoom;
    updateScrollBars();
    mCanvas.redraw();
  }

  @Override
  public double getZoom()
  {
    return mZoom;
  }

  @Override
  protected void inputChanged(Object aInput, Object aOldInput)
  {
    internalRefresh(aInput);
  }

  /** Any element, also null or one not shown, rebuilds the whole graph. */
  @Override
  protected void internalRefresh(Object aElement)
  {
    if ( mCanvas.isDisposed() )
    {
      return;
    }
    Map<Object, GraphItem> lOld = new HashMap<>(mItems);
    mItems.clear();
    mNodes.clear();
    mConnections.clear();
    GC lGC = new GC(mCanvas);
    try
    {
      for ( Object lElement : getSortedChildren(getInput()) )
      {
        if ( !mItems.containsKey(lElement) )
        {
          mNodes.add(addItem(lElement, lOld, lGC, null, null));
        }
      }
      if ( getContentProvider() instanceof IGraphEntityRelationshipContentProvider lContent )
      {
        for ( GraphItem lSrc : mNodes )
        {
          for ( GraphItem lDest : mNodes )
          {
            Object[] lRelations = lSrc == lDest ? null : lContent.getRelationships(lSrc.mData, lDest.mData);
            for ( Object lRelation : lRelations == null ? new Object[0] : lRelations )
            {
              if ( !mItems.containsKey(lRelation) )
              {
                mConnections.add(addItem(lRelation, lOld, lGC, lSrc, lDest));
              }
            }
          }
        }
      }
    }
    finally
    {
      lGC.dispose();
    }
    spreadConnections();
    mSelection.removeIf(o -> !mItems.containsKey(o));
    applyLayout();
  }

  private GraphItem addItem(Object aData, Map<Object, GraphItem> aOld, GC aGC, GraphItem aSrc, GraphItem aDest)
  {
    GraphItem lItem = new GraphItem(aData, mCanvas);
    lItem.mHighlighted = aOld.containsKey(aData) && aOld.get(aData).mHighlighted;
    IBaseLabelProvider lProvider = getLabelProvider();
    if ( lProvider instanceof ILabelProvider lLabels )
    {
      lItem.mText = Objects.toString(lLabels.getText(aData), "");
      lItem.mImage = aSrc == null ? lLabels.getImage(aData) : null;
    }
    lItem.mTooltip = lItem.mText;
    if ( aSrc == null && lProvider instanceof IEntityStyleProvider lStyles )
    {
      lItem.mColor = lStyles.getForegroundColour(aData);
      lItem.mBackground = lStyles.getBackgroundColour(aData);
      lItem.mHighlightColor = lStyles.getNodeHighlightColor(aData);
      lItem.mBorderColor = lStyles.getBorderColor(aData);
      lItem.mBorderHighlight = lStyles.getBorderHighlightColor(aData);
      lItem.mWidth = lStyles.getBorderWidth(aData);
      if ( lStyles.getTooltip(aData) instanceof Label lTip )
      {
        lItem.mTooltip = lTip.getText();
      }
    }
    else if ( aSrc != null )
    {
      lItem.mSrc = aSrc;
      lItem.mDest = aDest;
      if ( lProvider instanceof IEntityConnectionStyleProvider lStyles )
      {
        lItem.mStyle = lStyles.getConnectionStyle(aSrc.mData, aDest.mData);
        lItem.mColor = lStyles.getColor(aSrc.mData, aDest.mData);
        lItem.mHighlightColor = lStyles.getHighlightColor(aSrc.mData, aDest.mData);
        lItem.mWidth = lStyles.getLineWidth(aSrc.mData, aDest.mData);
      }
      if ( lItem.mStyle == 0 )
      {
        lItem.mStyle = mConnectionStyle;
      }
    }
    lItem.measure(aGC);
    mItems.put(aData, lItem);
    return lItem;
  }

  /** Connections joining the same two nodes (either way) are drawn side by side, labels apart. */
  private void spreadConnections()
  {
    Map<List<GraphItem>, List<GraphItem>> lPairs = new LinkedHashMap<>();
    for ( GraphItem lConn : mConnections )
    {
      lConn.mReversed = mNodes.indexOf(lConn.mSrc) > mNodes.indexOf(lConn.mDest);
      List<GraphItem> lKey = lConn.mReversed ? List.of(lConn.mDest, lConn.mSrc) : List.of(lConn.mSrc, lConn.mDest);
      lPairs.computeIfAbsent(lKey, k -> new ArrayList<>()).add(lConn);
    }
    for ( List<GraphItem> lGroup : lPairs.values() )
    {
      int n = lGroup.size();
      for ( int k = 0; k < n; k++ )
      {
        GraphItem lConn = lGroup.get(k);
        lConn.mOffset = ( k - ( n - 1 ) / 2.0 ) * SPREAD;
        lConn.mLabelAt = lConn.mReversed ? 1 - ( k + 1.0 ) / ( n + 1 ) : ( k + 1.0 ) / ( n + 1 );
      }
    }
  }

  private void applyLayout()
  {
    if ( mCanvas.isDisposed() )
    {
      return;
    }
    Rectangle lArea = mCanvas.getClientArea();
    double[][] lSizes = mNodes.stream().map(n -> new double[] { n.mW, n.mH }).toArray(double[][]::new);
    int[][] lEdges = mConnections.stream()
        .map(c -> new int[] { mNodes.indexOf(c.mSrc), mNodes.indexOf(c.mDest) }).toArray(int[][]::new);
    double[][] lPlaces = mLayout.applyLayout(lSizes, lEdges, lArea.width, lArea.height);
    for ( int i = 0; i < mNodes.size(); i++ )
    {
      mNodes.get(i).mX = lPlaces[i][0];
      mNodes.get(i).mY = lPlaces[i][1];
    }
    updateScrollBars();
    mCanvas.redraw();
  }

  private void updateScrollBars()
  {
    double lWidth = 0, lHeight = 0;
    for ( GraphItem lNode : mNodes )
    {
      lWidth = Math.max(lWidth, lNode.mX + lNode.mW);
      lHeight = Math.max(lHeight, lNode.mY + lNode.mH);
    }
    Rectangle lArea = mCanvas.getClientArea();
    setBar(mCanvas.getHorizontalBar(), (int) Math.ceil(( lWidth + MARGIN ) * mZoom), lArea.width);
    setBar(mCanvas.getVerticalBar(), (int) Math.ceil(( lHeight + MARGIN ) * mZoom), lArea.height);
  }

  private static void setBar(ScrollBar aBar, int aContent, int aVisible)
  {
    boolean lNeeded = aContent > aVisible;
    int lPage = Math.max(1, aVisible);
    aBar.setValues(lNeeded ? aBar.getSelection() : 0, 0, Math.max(aContent, lPage), lPage, 10, lPage);
    aBar.setVisible(lNeeded);
  }

  private void paint(GC aGC)
  {
    aGC.setAntialias(SWT.ON);
    Transform lTransform = new Transform(aGC.getDevice());
    lTransform.translate(-mCanvas.getHorizontalBar().getSelection(), -mCanvas.getVerticalBar().getSelection());
    lTransform.scale((float) mZoom, (float) mZoom);
    aGC.setTransform(lTransform);
    mConnections.forEach(c -> c.paint(aGC));
    mNodes.forEach(n -> n.paint(aGC));
    lTransform.dispose();
  }

  /** The topmost node, else a connection, at a mouse position. */
  private GraphItem itemAt(Event aEvent)
  {
    double x = ( aEvent.x + mCanvas.getHorizontalBar().getSelection() ) / mZoom;
    double y = ( aEvent.y + mCanvas.getVerticalBar().getSelection() ) / mZoom;
    for ( int i = mNodes.size() - 1; i >= 0; i-- )
    {
      if ( mNodes.get(i).contains(x, y) )
      {
        return mNodes.get(i);
      }
    }
    return mConnections.stream().filter(c -> c.contains(x, y)).findFirst().orElse(null);
  }

  /** A click (any button, so that the context menu fits) selects the item under it, or nothing. */
  private void select(Event aEvent)
  {
    GraphItem lItem = itemAt(aEvent);
    mSelection = new ArrayList<>();
    if ( lItem != null )
    {
      mSelection.add(lItem.mData);
    }
    SelectionChangedEvent lEvent = new SelectionChangedEvent(this, getSelection());
    fireSelectionChanged(lEvent);
    firePostSelectionChanged(lEvent);
  }

  @Override
  protected List<Object> getSelectionFromWidget()
  {
    return new ArrayList<>(mSelection);
  }

  /**
   * In this stub the selection is only recorded for getSelection, aReveal is ignored and no item
   * is drawn differently, unlike Zest, which also selects the matching items in the graph widget.
   */
  @Override
  protected void setSelectionToWidget(@SuppressWarnings("rawtypes") List aList, boolean aReveal)
  {
    mSelection = new ArrayList<>();
    for ( Object lData : aList == null ? List.of() : aList )
    {
      if ( mItems.containsKey(lData) )
      {
        mSelection.add(lData);
      }
    }
  }

  /** Items are found through findGraphItem, not as widgets. */
  @Override
  protected Widget doFindInputItem(Object aElement)
  {
    return null;
  }

  @Override
  protected Widget doFindItem(Object aElement)
  {
    // Always null in this stub, unlike Zest, which returns the node or connection item shown for
    // the element.
    return null;
  }

  /**
   * An empty body in this stub, so an update of a single element changes nothing until the next
   * full refresh, unlike Zest, which applies the new label and style to that element's item.
   */
  @Override
  protected void doUpdateItem(Widget aItem, Object aElement, boolean aFullMap)
  {
  }

  /** The whole graph fits the canvas at 100 %, so there is nothing to scroll to. */
  @Override
  public void reveal(Object aElement)
  {
  }
}
