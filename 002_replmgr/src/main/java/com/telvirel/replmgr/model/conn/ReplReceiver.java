/*
 * Holds the receiver side of one replication as an array of column strings plus a run/stop status
 * name. Each updateStatus call first resets every value to "N/A" and the status to stopped, then
 * asks the parent's session for one row keyed by the parent's name. Only a row of exactly
 * RECEIVER_COUNT columns marks the receiver as running and replaces the values. A failed query is
 * logged and leaves the reset state. getStatus turns the stored name back into an index, and
 * toString lays the values out as a text block.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.StringUtil;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.replmgr.meta.DbMeta;

import java.util.ArrayList;

public class ReplReceiver extends ReplComponent {

  /**
   * Stored as a status name, not an index; getStatus converts it back through getStatusIndex.
   */
  protected String mStatus = ReplConstant.STATUS_NAMES[ReplConstant.STATUS_STOP];

  public ReplReceiver(Obj4Replication parent) {
    super(parent);

    // The array must exist before updateStatus runs, because initProps writes into every slot.
    mProps = new String[DbMeta.RECEIVER_COUNT];

    updateStatus();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void initProps()
  {
    // Resetting here means a failed or empty query reports stopped instead of keeping the last run
    // state.
    mStatus = ReplConstant.STATUS_NAMES[ReplConstant.STATUS_STOP];

    for (int i = 0; i < DbMeta.RECEIVER_COUNT; i++) {
      mProps[i] = "N/A";
    }
  }

  public void updateStatus()
  {
    ArrayList<String> result = new ArrayList<String>(0);
    initProps();

    try {
      
      // The parent's name is the only bind value; the selected columns are appended to result.
      boolean isSelected = 
        mParent.getSession().getSingleRowResult(
            "",
            mDbMeta.getReplReceiver(),
            new String[] { mParent.getName() },
            result);

      // Running is inferred from the row's presence, not from a column; a row of any other width
      // is treated like no row.
      if (isSelected && (result.size() == DbMeta.RECEIVER_COUNT)) {
        
        mStatus = ReplConstant.STATUS_NAMES[ReplConstant.STATUS_RUN];
        
        for (int i = 0; i < DbMeta.RECEIVER_COUNT; i++) {
          // Null columns become "N/A" so the report never prints null.
          mProps[i] = (result.get(i) != null) ?
              result.get(i) : "N/A";
        }
      }
      
    } catch (ArekaException e) {
      // Only the message is logged; the values stay at what initProps set.
      mLogger.error(e.getMessage());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getStatus() {
    return getStatusIndex(mStatus);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    // The index constants pick the columns, so the printed order need not follow the query's
    // column order.
    buffer.append("[RECEIVER]");
    
    buffer.append(SystemProperty.NEW_LINE);
    
    buffer.append(
        StringUtil.getNameValueString(
            "- STATUS              : ", mStatus));
    
    buffer.append(
        StringUtil.getNameValueString(
            "- APPLY_XSN           : ", mProps[DbMeta.RECEIVER_APPLY_XSN]));
    buffer.append(StringUtil.getNameValueString(
        "- INSERT_SUCCESS_COUNT: ", mProps[DbMeta.RECEIVER_INSERT_SUCCESS_COUNT]));
    
    buffer.append(StringUtil.getNameValueString(
        "- INSERT_FAILURE_COUNT: ", mProps[DbMeta.RECEIVER_INSERT_FAILURE_COUNT]));
    
    buffer.append(StringUtil.getNameValueString(
        "- UPDATE_SUCCESS_COUNT: ", mProps[DbMeta.RECEIVER_UPDATE_SUCCESS_COUNT]));
    buffer.append(StringUtil.getNameValueString(
        "- UPDATE_FAILURE_COUNT: ", mProps[DbMeta.RECEIVER_UPDATE_FAILURE_COUNT]));
    
    buffer.append(StringUtil.getNameValueString(
        "- DELETE_SUCCESS_COUNT: ", mProps[DbMeta.RECEIVER_DELETE_SUCCESS_COUNT]));
    buffer.append(StringUtil.getNameValueString(
        "- DELETE_FAILURE_COUNT: ", mProps[DbMeta.RECEIVER_DELETE_FAILURE_COUNT]));

    return buffer.toString();
  }


  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.conn.ReplComponent#getStatusAsName()
   */
  @Override
  public String getStatusAsName() {
    return mStatus;
  }
}
