package com.telvirel.replmgr.views;

import com.telvirel.replmgr.model.map.ReplDb;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.zest.core.viewers.IGraphEntityRelationshipContentProvider;

/**
 * Map content: the input ReplDb array gives the nodes, and the ReplConn objects from one ReplDb
 * to another give the connections.
 */
public class MapContentProvider implements IGraphEntityRelationshipContentProvider
{
  public Object[] getElements(Object aInput)
  {
    return (Object[]) aInput;
  }

  public Object[] getRelationships(Object aSource, Object aDest)
  {
    if ( aSource instanceof ReplDb && aDest instanceof ReplDb )
    {
      return ( (ReplDb) aSource ).getConnsByRemoteDb((ReplDb) aDest);
    }
    return new Object[0];
  }

  public void dispose()
  {
  }

  public void inputChanged(Viewer aViewer, Object aOldInput, Object aNewInput)
  {
  }
}
