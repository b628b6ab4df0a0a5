/*
 * Models one database node as its DbInstance plus the ReplConn edges built from that instance's
 * replications. createReplConns clears the list and rebuilds it; the constructor and connectDb
 * call it, and disconnectDb only empties the list. Edges can be found by replication name or by
 * remote node. getRemotes resolves remote nodes afresh through MapModelMgr rather than reading
 * each edge's stored remote.
 */
package com.telvirel.replmgr.model.map;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReplDb
{
  protected Logger mLogger = Logger.getLogger(getClass());
  protected DbInstance mDbInstance;
  /**
   * Each edge in this list has this node as its local end.
   */
  protected ArrayList<ReplConn> mConnList;

  public ReplDb(DbInstance dbInstance)
  {
    mDbInstance = dbInstance;
    // Must be assigned before createReplConns, because that overridable method runs from this
    // constructor, including the subclass's version.
    mConnList = new ArrayList<ReplConn>(0);

    createReplConns();
  }

  protected void createReplConns()
  {
    // Clearing first keeps repeated calls from duplicating edges.
    mConnList.clear();

    ArrayList<Obj4Replication> replList = new ArrayList<Obj4Replication>(0);
    // The instance fills the passed list with its replications.
    mDbInstance.getReplications(replList);
    
    for (Obj4Replication obj4Repl : replList) {
      addReplConn(obj4Repl);
    }
  }

  public String getName()
  {
    return mDbInstance.getName();
  }

  public ReplConn addReplConn(Obj4Replication obj4Repl)
  {
    // There is no duplicate check; adding the same replication twice gives two edges, and
    // findReplConn returns the first.
    ReplConn replCon = new ReplConn(this, obj4Repl);
    mConnList.add(replCon);

    return replCon;
  }

  public boolean removeReplConn(Obj4Replication obj4Repl)
  {
    ReplConn conn = findReplConn(obj4Repl);
    // With no match, findReplConn gives null; the list holds no nulls, so remove returns false and
    // nothing changes.
    return mConnList.remove(conn);
  }

  protected ReplConn findReplConn(Obj4Replication obj4Repl)
  {
    for (ReplConn replConn : mConnList) {
      if (replConn.isSameObj4Replication(obj4Repl)) {
        return replConn;
      }
    }

    return null;
  }
  
  public ReplConn findReplConnByRemote(ReplDb replDb)
  {
    for (ReplConn replConn : mConnList) {
      // Each edge's remote must already be linked. ReplDb does not override equals, so this
      // matches only the same object.
      if (replConn.getRemote().equals(replDb)) {
        return replConn;
      }
    }

    return null;
  }

  public void setDbInstance(DbInstance dbInstance)
  {
    // Swaps the instance only; the edge list is not rebuilt.
    mDbInstance = dbInstance;
  }

  public String getLabel()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append(mDbInstance.getName()).append(SystemProperty.NEW_LINE);
    // For name A, address h, database port 1 and replication port 2, the label is "A", a line
    // break, then "[h:1/2]".
    buffer.append('[')
      .append(mDbInstance.getDbAddress())
      .append(':')
      .append(mDbInstance.getDbPort())
      .append('/')
      .append(mDbInstance.getReplicationPort())
      .append(']');

    return buffer.toString();
  }

  public boolean isConnected()
  {
    // The null guard covers the placeholder, which has no instance.
    return (mDbInstance != null) ? mDbInstance.isConnected() : false;
  }

  public ReplDb[] getRemotes()
  {
    MapModelMgr mapModelMgr = MapModelMgr.getInstance();
    ReplDb[] replDbs = new ReplDb[mConnList.size()];

    int idx = 0;

    for (ReplConn replConn : mConnList) {
      // A remote key missing from the map gives a null entry here, not the placeholder.
      replDbs[idx++] = mapModelMgr.getReplDb(
          replConn.getRemoteAddressWithPort());
    }

    return replDbs;
  }

  public List<ReplConn> getConnList()
  {
    return mConnList;
  }

  public ReplConn[] getConnsByRemoteDb(ReplDb replDb)
  {
    ArrayList<ReplConn> result = new ArrayList<ReplConn>(0);
    
    for (ReplConn replConn : mConnList) {
      // Compares by reference, which gives the same result as the equals check in
      // findReplConnByRemote.
      if (replConn.getRemote() == replDb) {
        result.add(replConn);
      }
    }
    
    return result.toArray(new ReplConn[result.size()]);
  }
  
  public Session getSession()
  {
    return (mDbInstance != null) ? mDbInstance.getSession() : null;
  }
  
  public DbInstance getDbInstance()
  {
    return mDbInstance;
  }

  public void connectDb()
  {
    // Rebuilds the edges from the instance; the new edges have no remote until MapModelMgr links
    // them.
    createReplConns();
  }

  public void disconnectDb()
  {
    mConnList.clear();
  }
  
  @Override
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    String borderLine = SystemProperty.getHorizontalLine4MsgBox();
    String newLine = SystemProperty.NEW_LINE;

    buffer.append(borderLine);
    buffer.append(newLine);
    buffer.append("Name: ");
    // Reads the instance directly, which is why the placeholder subclass overrides toString.
    buffer.append(mDbInstance.getName());
    buffer.append(newLine);
    buffer.append(borderLine);
    buffer.append(newLine);

    for (ReplConn replConn : mConnList) {
      buffer.append(replConn.toString());
      buffer.append(newLine);
    }

    return buffer.toString();
  }
}
