/*
 * Models one directed edge of the map: an Obj4Replication, the ReplDb that owns it, and a remote
 * ReplDb that MapModelMgr sets later. Most methods delegate to the replication object. setRemote
 * swaps a null argument for the placeholder, so a linked edge always has a remote endpoint.
 */
package com.telvirel.replmgr.model.map;

import com.telvirel.replmgr.model.conn.Obj4Replication;

import org.apache.log4j.Logger;

public class ReplConn
{
  protected Logger mLogger = Logger.getLogger(getClass());
  
  private ReplDb mLocal;

  /**
   * Null until setRemote is first called.
   */
  private ReplDb mRemote;

  private Obj4Replication mObj4Repl;

  /**
   * Constructor
   */
  public ReplConn(ReplDb local, Obj4Replication obj4Repl)
  {
    mObj4Repl = obj4Repl;
    mLocal = local;
  }

  public int getGap()
  {
    // Text that does not parse, such as "N/A", yields -1; "12" yields 12.
    int gap = -1;

    try {
      gap = Integer.valueOf(mObj4Repl.getGap());
    } catch (NumberFormatException ignore) {
      ;
    }
    
    return gap;
  }

  public String getName()
  {
    return mObj4Repl.getName();
  }

  public String getLabel()
  {
    // For name "r1" and gap "5", the label is "r1 ( 5 )".
    return new StringBuilder()
      .append(mObj4Repl.getName())
      .append(" ( ")
      .append(mObj4Repl.getGap())
      .append(" )")
      .toString();
  }

  public ReplDb getLocal()
  {
    return mLocal;
  }

  public ReplDb getRemote()
  {
    return mRemote;
  }

  public Obj4Replication getObj4Repl()
  {
    return mObj4Repl;
  }

  public void setRemote(ReplDb remote)
  {
    // Null becomes the shared placeholder node, so an unresolved remote still shows on the map.
    if (remote != null) {
      mRemote = remote;
    } else {
      mRemote = MapModelMgr.mReplDb4Unregistered;
    }
  }

  public String getRemoteAddressWithPort()
  {
    return mObj4Repl.getRemoteAddressWithReplPort();
  }

  public boolean isSameObj4Replication(Obj4Replication obj)
  {
    // Edges are identified by replication name, through hasSameName.
    return mObj4Repl.hasSameName(obj);
  }

  public boolean isStarted()
  {
    return mObj4Repl.isSenderStarted();
  }

  public ReplDb[] getConnectedTo()
  {
    // Local first, then remote; remote may still be null before the edge is linked.
    return (new ReplDb[] { mLocal, mRemote });
  }

  public int getSenderStatus()
  {
    return mObj4Repl.getSenderStatus();
  }

  public void updateStatus()
  {
    mObj4Repl.updateStatus();
  }

  @Override
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Repl. Name: ").append(getName()).append(": ");
    
    // Both ends are null-checked, since the remote is unset before linking.
    if (mLocal != null) {
      buffer.append(mLocal.getName());
    } else {
      buffer.append("N/A");
    }

    buffer.append(" -> ");

    if (mRemote != null) {
      buffer.append(mRemote.getName());
    } else {
      buffer.append("N/A");
    }

    return buffer.toString();
  }
}
