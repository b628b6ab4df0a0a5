/*
 * Holds the sender side of one replication as an array of column strings, one of which is the
 * sender's status. updateStatus resets every slot to "N/A" and the status slot to the stop name,
 * then reads one row from the parent's session, keyed by the parent's name. When the row has
 * exactly SENDER_COUNT columns, all values are copied, including the status text. getStatus and
 * getStatusAsName read that status slot, and getGap hands out the gap column unparsed.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.StringUtil;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.replmgr.meta.DbMeta;

import java.util.ArrayList;

public class ReplSender extends ReplComponent {
  
  protected int mPrevGap = -1;
  
  public ReplSender(Obj4Replication parent)
  {
    super(parent);

    // Allocated before updateStatus, since initProps fills every slot.
    mProps = new String[DbMeta.SENDER_COUNT];

    updateStatus();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void initProps()
  {
    // Every slot gets "N/A" first; then the status slot is overwritten so that a sender with no
    // row reads as stopped.
    for (int i = 0; i < DbMeta.SENDER_COUNT; i++) {
      mProps[i] = "N/A";
    }

    // index 4 holds the sender status
    mProps[DbMeta.SENDER_STATUS] = 
        ReplConstant.STATUS_NAMES[ReplConstant.STATUS_STOP];
  }

  public void updateStatus()
  {
    ArrayList<String> result = new ArrayList<String>(0);
    initProps();

    try {
      
      boolean isSelected = 
        mParent.getSession().getSingleRowResult(
            "",
            mDbMeta.getReplSender(),
            new String[] { mParent.getName() },
            result);
      
      // On a match the status slot is replaced as well, so the status becomes whatever text the
      // query returned, or "N/A" if that column is null.
      if (isSelected && (result.size() == DbMeta.SENDER_COUNT)) {
        
        for (int i = 0; i < DbMeta.SENDER_COUNT; i++) {
          // Null columns are shown as "N/A" rather than null.
          mProps[i] = (result.get(i) != null) ?
              result.get(i) : "N/A";
        }
      }
    } catch (ArekaException e) {
      // Logged only; the reset values from initProps remain.
      mLogger.error(e.getMessage());
    }
  }


  @Override
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("[SENDER]");

    buffer.append(SystemProperty.NEW_LINE);
    
    buffer.append(
        StringUtil.getNameValueString("- STATUS        : ", mProps[DbMeta.SENDER_STATUS]));
    
    buffer.append(
        StringUtil.getNameValueString("- Current  GAP  : ", mProps[DbMeta.SENDER_GAP]));
    buffer.append(
        StringUtil.getNameValueString("- START FLAG    : ", mProps[DbMeta.SENDER_START_FLAG]));
    buffer.append(
        StringUtil.getNameValueString("- XSN           : ", mProps[DbMeta.SENDER_XSN]));
    buffer.append(
        StringUtil.getNameValueString("- COMMIT XSN    : ", mProps[DbMeta.SENDER_COMMIT_XSN]));

    buffer.append(
        StringUtil.getNameValueString(
            "- READ LOG COUNT: ", mProps[DbMeta.SENDER_READ_LOG_COUNT]));
    buffer.append(
        StringUtil.getNameValueString(
            "- SEND LOG COUNT: ", mProps[DbMeta.SENDER_SEND_LOG_COUNT]));

    return buffer.toString();
  }

  /** {@inheritDoc} */
  @Override
  public int getStatus()
  {
    // The status text from the query, or the stop name after a reset, is mapped to its index.
    return getStatusIndex(
        mProps[DbMeta.SENDER_STATUS]);
  }

  public String getGap()
  {
    // Returned as raw text, which may be "N/A"; no parsing happens here.
    return mProps[DbMeta.SENDER_GAP];
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.conn.ReplComponent#getStatusAsName()
   */
  @Override
  public String getStatusAsName() {
    return mProps[DbMeta.SENDER_STATUS];
  }

}
