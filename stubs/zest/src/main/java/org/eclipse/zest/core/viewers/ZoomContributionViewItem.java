// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/** A "Zoom" submenu of zoom levels for the part's zoomable viewer. */
public class ZoomContributionViewItem extends ContributionItem
{
  private static final int[] LEVELS = { 50, 75, 100, 150, 200, 400 };

  private final IZoomableWorkbenchPart mPart;

  public ZoomContributionViewItem(IZoomableWorkbenchPart aPart)
  {
    this.mPart = aPart;
  }

  @Override
  public void fill(Menu aMenu, int aIndex)
  {
    MenuItem lCascade = aIndex < 0 ? new MenuItem(aMenu, SWT.CASCADE) : new MenuItem(aMenu, SWT.CASCADE, aIndex);
    lCascade.setText("Zoom");
    Menu lLevels = new Menu(lCascade);
    lCascade.setMenu(lLevels);
    // The items are made on each showing, so that the current zoom is the checked one.
    lLevels.addListener(SWT.Show, e -> {
      for ( MenuItem lOld : lLevels.getItems() )
      {
        lOld.dispose();
      }
      AbstractZoomableViewer lViewer = mPart.getZoomableViewer();
      for ( int lLevel : LEVELS )
      {
        MenuItem lItem = new MenuItem(lLevels, SWT.RADIO);
        lItem.setText(lLevel + " %");
        lItem.setSelection(lViewer != null && Math.round(lViewer.getZoom() * 100) == lLevel);
        lItem.addListener(SWT.Selection, s -> {
          if ( lItem.getSelection() && lViewer != null )
          {
            lViewer.setZoom(lLevel / 100.0);
          }
        });
      }
    });
  }
}
