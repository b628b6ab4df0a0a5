/*
 * Builds the replication map: a sorted map from address-with-replication-port keys to ReplDb
 * nodes, always seeded with the unregistered placeholder. Each ReplConn edge is linked to its
 * remote node by looking up the remote key, and a missing key falls back to the placeholder. start
 * loads nodes from ConnModelMgr's instances, links and refreshes every edge, then registers three
 * other model managers as selection listeners. The database and replication callbacks edit the map
 * and refresh the static MapView viewer only when it exists. setSelection highlights graph items
 * for selected instances or replications and turns the propagation flag off while it runs.
 */
package com.telvirel.replmgr.model.map;

import com.telvirel.replmgr.model.base.IDbListener;
import com.telvirel.replmgr.model.base.IReplListener;
import com.telvirel.replmgr.model.base.IViewerSelectionListener;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.property.PropModelMgr;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.views.MapView;

import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Singleton
 */
public class MapModelMgr 
implements IReplListener, IDbListener, IViewerSelectionListener
{
  protected Logger mLogger = Logger.getLogger(getClass());

  /**
   * Created at class load; the private constructor already puts the placeholder into the map.
   */
  private static final MapModelMgr INSTANCE = new MapModelMgr();
  
  /**
   * A TreeMap keeps iteration in key order, so getReplDbs and updateAllRepls visit nodes sorted by
   * key.
   */
  private TreeMap<String, ReplDb> mReplDbList = new TreeMap<String, ReplDb>();
  
  /**
   * Public and static so that ReplConn.setRemote can fall back to it; the same object is also
   * stored in the map.
   */
  public static ReplDb4Unregistered mReplDb4Unregistered;

  private ArrayList<IViewerSelectionListener> mViewerSelectionListeners;

  /**
   * isPropagatable reports this; it is false while setSelection is highlighting and true after
   * initViewerSelectionListeners or a finished setSelection.
   */
  private boolean mIsPropagatableEvent;
  
  /**
   * @return The instance of MapModelMgr.
   */
  public static MapModelMgr getInstance()
  {
    return INSTANCE;
  }

  /**
   * Constructor
   */
  private MapModelMgr()
  {
    // The placeholder has a null DbInstance; its createReplConns override keeps the ReplDb
    // constructor from reading that instance.
    mReplDb4Unregistered = new ReplDb4Unregistered(null);
    mReplDbList.put(
        mReplDb4Unregistered.getAddressWithReplPort(),
        mReplDb4Unregistered);
  }

  public void start()
  {
    ConnModelMgr connModelMgr = ConnModelMgr.getInstance();

    for (DbInstance dbInstance : connModelMgr.getDbInstances()) {
      // put replaces any node already stored under the same key, so instances sharing a key
      // collapse to the last one.
      mReplDbList.put(dbInstance.getAddressWithReplPort(), new ReplDb(dbInstance));
    }

    // Linking runs after every node is in the map; a remote whose node were added later would
    // resolve to the placeholder.
    updateAllRepls();

    initViewerSelectionListeners();
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IViewerSelectionListener#setSelection(java.lang.Object[])
   */
  @Override
  public void setSelection(Object[] objs)
  {
    if (MapView.mViewer == null) {
      return;
    }

    // Cleared before the highlight loop and set again at the end.
    mIsPropagatableEvent = false;
    
    // This is the same singleton as this object.
    MapModelMgr.getInstance().clearSelection();

    for (Object obj : objs) {

      if (obj instanceof DbInstance) {
        
        DbInstance dbInstance = (DbInstance) obj;
        String addressAndPort = dbInstance.getAddressWithReplPort();
        
        ReplDb replDb = this.mReplDbList.get(addressAndPort);
        
        if (replDb != null) {
          MapView.mViewer.findGraphItem(replDb).highlight();
        }
        
      } else if (obj instanceof Obj4Replication) {

        Obj4Replication obj4Rep = (Obj4Replication) obj;
        // A replication is found by first locating its local node through the local key, then
        // matching by name inside that node.
        String addressAndPort = obj4Rep.getLocalAddressWithReplPort();

        ReplDb replDb = this.mReplDbList.get(addressAndPort);

        if (replDb != null) {
          ReplConn replConn = replDb.findReplConn(obj4Rep);
          
          if (replConn != null) {
            MapView.mViewer.findGraphItem(replConn).highlight();
          }
        }

      }
    }
    
    mIsPropagatableEvent = true;
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IViewerSelectionListener#isPropagatable()
   */
  @Override
  public boolean isPropagatable()
  {
    return mIsPropagatableEvent;
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IViewerSelectionListener#getViewerSelectionListeners()
   */
  @Override
  public ArrayList<IViewerSelectionListener> getViewerSelectionListeners()
  {
    return this.mViewerSelectionListeners;
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IViewerSelectionListener#initViewerSelectionListeners()
   */
  @Override
  public void initViewerSelectionListeners()
  {
    this.mIsPropagatableEvent = true;

    this.mViewerSelectionListeners = new ArrayList<IViewerSelectionListener>(0);
    
    // Listeners are added in this fixed order.
    this.mViewerSelectionListeners.add(ReplModelMgr.getInstance());
    this.mViewerSelectionListeners.add(ConnModelMgr.getInstance());
    this.mViewerSelectionListeners.add(PropModelMgr.getInstance());
  }


  public void clearSelection()
  {
    // Callers must ensure the viewer is non-null. With at most one node element, nothing is
    // unhighlighted, not even connections.
    if (MapView.mViewer.getNodeElements().length <= 1) {
      return;
    }
    
    for (Object node : MapView.mViewer.getNodeElements()) {
      MapView.mViewer.findGraphItem(node).unhighlight();
    }

    for (Object conn : MapView.mViewer.getConnectionElements()) {
      MapView.mViewer.findGraphItem(conn).unhighlight();
    }
  }

  /**
   * True when any edge currently points at the placeholder, meaning its remote key was not in the
   * map when it was last linked.
   */
  public boolean hasReplHasUnknown()
  {
    for (ReplDb replDb : mReplDbList.values()) {
      for (ReplConn replConn : replDb.getConnList()) {
        if (replConn.getRemote().equals(mReplDb4Unregistered)) {
          return true;
        }
      }
    }
    
    return false;
  }
  
  public void updateAllRepls()
  {
    for (ReplDb replStart : mReplDbList.values()) {

      for (ReplConn replConn : replStart.getConnList()) {

        // A remote key not found gives null, which setRemote turns into the placeholder.
        replConn.setRemote(mReplDbList.get(replConn.getRemoteAddressWithPort()));

        // Refreshes the edge's replication status through its Obj4Replication before the viewer
        // redraws it.
        replConn.updateStatus();

        if (MapView.mViewer != null) {
          MapView.mViewer.refresh(replConn, true);
        }
      }
      
      if (mLogger.isDebugEnabled()) {
        mLogger.debug(replStart.toString());
      }
    }
  }

  
  // Accessors

  public ReplDb getReplDb(String addressWithReplPort)
  {
    return mReplDbList.get(addressWithReplPort);
  }

  public ReplDb[] getReplDbs()
  {
    // Copies the map's values in key order, including the placeholder.
    int i = 0;
    ReplDb[] replDbs = new ReplDb[mReplDbList.size()];

    for (ReplDb replDb : mReplDbList.values()) {
      replDbs[i++] = replDb;
    }

    return replDbs;
  }

  public ReplDb[] getReplDbsExceptUnregistered()
  {
    int i = 0;
    // Size minus one relies on the placeholder being in the map exactly once; for example, four
    // entries give three slots.
    ReplDb[] replDbs = new ReplDb[mReplDbList.size() - 1];

    for (ReplDb replDb : mReplDbList.values()) {
      if (! (replDb instanceof ReplDb4Unregistered)) {
        replDbs[i++] = replDb;
      }
    }

    return replDbs;
  }

  // IReplListener interface

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IReplListener#addRepl(com.telvirel.replmgr.model.conn.Obj4Replication)
   */
  @Override
  public void addRepl(Obj4Replication obj4Replication)
  {
    // The local node must already be in the map, because the lookup result is used directly.
    String addressWithReplPort = obj4Replication.getLocalAddressWithReplPort();

    ReplConn replConn = 
      mReplDbList.get(addressWithReplPort).addReplConn(obj4Replication);
    
    // The new edge is linked at once; its status is not re-read here.
    replConn.setRemote(
        mReplDbList.get(replConn.getRemoteAddressWithPort()));
    
    if (MapView.mViewer != null) {
      MapView.mViewer.refresh(replConn, true);
    }
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IReplListener#removeRepl(com.telvirel.replmgr.model.conn.Obj4Replication)
   */
  @Override
  public void removeRepl(Obj4Replication obj4Replication)
  {
    String addressWithReplPort = obj4Replication.getLocalAddressWithReplPort();
    
    ReplDb replDb = mReplDbList.get(addressWithReplPort);

    replDb.removeReplConn(obj4Replication);

    if (MapView.mViewer != null) {
      // The local node is refreshed, since the edge no longer exists.
      MapView.mViewer.refresh(replDb, true);
    }
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IReplListener#updateReplStatus(com.telvirel.replmgr.model.conn.Obj4Replication)
   */
  @Override
  public void updateReplStatus(Obj4Replication obj4Replication)
  {
    if (MapView.mViewer != null) {
      MapView.mViewer.refresh(obj4Replication, true);
    }
  }

  // IDbListener interface implement

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IDbListener#addDb(com.telvirel.replmgr.model.conn.DbInstance)
   */
  @Override
  public void addDb(DbInstance dbInstance)
  {
    // The new node builds its edges from the instance, but they are not linked here, so their
    // remote stays null until updateAllRepls or a later link.
    ReplDb replDb = new ReplDb(dbInstance);
    mReplDbList.put(dbInstance.getAddressWithReplPort(), replDb);

    if (MapView.mViewer != null) {
      // Resetting the input hands the viewer the full node array, including the new node.
      MapView.mViewer.setInput(getReplDbs());
      MapView.mViewer.refresh(true);
    }
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IDbListener#removeDb(com.telvirel.replmgr.model.conn.DbInstance)
   */
  @Override
  public void removeDb(DbInstance dbInstance)
  {
    String addressWithReplPort = dbInstance.getAddressWithReplPort();
    // If nothing is stored under the replication-port key, the plain database address is tried as
    // a key instead.
    ReplDb replDb = mReplDbList.remove(addressWithReplPort);
    if (replDb == null) {
      mReplDbList.remove(dbInstance.getDbAddress());
    }
    
    // Relinking sends edges that pointed at the removed node's key to the placeholder.
    updateAllRepls();
    
    if (MapView.mViewer != null) {
      MapView.mViewer.setInput(getReplDbs());
      MapView.mViewer.refresh(true);
    }
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IDbListener#connectDb(com.telvirel.replmgr.model.conn.DbInstance)
   */
  @Override
  public void connectDb(DbInstance dbInstance)
  {
    String addressWithReplPort = dbInstance.getAddressWithReplPort();

    ReplDb replDb = mReplDbList.get(addressWithReplPort);
    
    // An existing node is reused as it is; its edge list is not rebuilt here.
    if (replDb == null) {
      replDb = new ReplDb(dbInstance);
      mReplDbList.put(addressWithReplPort, replDb);
      if (MapView.mViewer != null) {
        MapView.mViewer.setInput(getReplDbs());
      }
    }

    if (MapView.mViewer != null) {
      MapView.mViewer.refresh(replDb, true);
    }

    // Relinks and refreshes every edge, so edges of other nodes whose remote key now exists stop
    // pointing at the placeholder.
    updateAllRepls();
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.base.IDbListener#disconnectDb(com.telvirel.replmgr.model.conn.DbInstance)
   */
  @Override
  public void disconnectDb(DbInstance dbInstance)
  {
    String addressWithReplPort = dbInstance.getAddressWithReplPort();
    ReplDb replDb = mReplDbList.get(addressWithReplPort);

    // Only redraws the node; its edges and map entry are kept.
    if (replDb != null && MapView.mViewer != null) {
      MapView.mViewer.refresh(replDb, true);
    }
  }

  @Override
  public void changedReplInfo(DbInstance dbInstance, String oldAddressWithReplPort)
  {
    // The node is moved from the old key to the new one, and a fresh node is built only if none
    // was stored under the old key. Edges are not relinked here.
    ReplDb replDb = mReplDbList.remove(oldAddressWithReplPort);
    
    if (replDb == null) {
      replDb = new ReplDb(dbInstance);
    }

    mReplDbList.put(dbInstance.getAddressWithReplPort(), replDb);

    if (MapView.mViewer != null) {
      MapView.mViewer.refresh(replDb, true);
    }
  }
}
