package com.telvirel.replmgr.views;

import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.map.ReplDb4Unregistered;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows the "Unknown" node only while some replication points to an unregistered database.
 */
public class MapFilter extends ViewerFilter
{
  @Override
  public boolean select(Viewer aViewer, Object aParent, Object aElement)
  {
    if ( aElement instanceof ReplDb4Unregistered )
    {
      return MapModelMgr.getInstance().hasReplHasUnknown();
    }
    return true;
  }
}
