/*
 * Placeholder node that stands in for every remote endpoint whose key is missing from the map.
 * Because it is built with a null DbInstance, it overrides each shown method that would read the
 * instance and uses fixed strings instead.
 */
package com.telvirel.replmgr.model.map;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.replmgr.model.conn.DbInstance;

public class ReplDb4Unregistered extends ReplDb
{
  protected static final String mName = "Unknown";

  protected static final String mAddress = "0.0.0.0";

  protected static final String mReplPort = "00000";

  /**
   * Constructor
   */
  public ReplDb4Unregistered(DbInstance dbInstance)
  {
    super(dbInstance);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void createReplConns()
  {
    // Runs from the ReplDb constructor; it skips reading replications because there is no
    // instance, so the list starts empty.
    mConnList.clear();
  }

  public String getAddressWithReplPort()
  {
    // MapModelMgr uses this as the placeholder's map key.
    return mAddress + ":" + mReplPort;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName()
  {
    return mName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getLabel()
  {
    // Uses the fixed name because there is no instance address or ports to show.
    return mName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    String borderLine = SystemProperty.getHorizontalLine4MsgBox();
    String newLine = SystemProperty.NEW_LINE;

    buffer.append(borderLine);
    buffer.append(newLine);
    buffer.append("Name: ");
    buffer.append(mName);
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
