package com.telvirel.replmgr.model.conn;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.StringUtil;
import com.telvirel.base.common.SystemProperty;

import java.util.ArrayList;

/**
 * Sender side of one replication. Unlike the receiver, the status is not set here but read from
 * column 4 of the fetched row, so the column order of the sender query decides which value counts
 * as the status.
 */
public class ReplSender extends ReplComponent {
  
  protected int mPrevGap = -1;
  
  public ReplSender(Obj4Replication parent)
  {
    super(parent);

    mProps = new String[7];

    updateStatus();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void initProps()
  {
    for (int i = 0; i < 7; i++) {
      mProps[i] = "N/A";
    }

    // index 4 holds the sender status
    mProps[4] = 
        ReplConstant.STATUS_NAMES[0];
  }

  public void updateStatus()
  {
    ArrayList<String> result = new ArrayList<String>(0);
    // Reset before the query, so a missing row or a failure shows STATUS_NAMES[0] and "N/A"
    // instead of stale values.
    initProps();

    try {
      
      boolean isSelected = 
        mParent.getSession().getSingleRowResult(
            "",
            mDbMeta.getReplSender(),
            new String[] { mParent.getName() },
            result);
      
      if (isSelected && (result.size() == 7)) {
        
        for (int i = 0; i < 7; i++) {
          mProps[i] = (result.get(i) != null) ?
              result.get(i) : "N/A";
        }
      }
    } catch (ArekaException e) {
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
        StringUtil.getNameValueString("- STATUS        : ", mProps[4]));
    
    buffer.append(
        StringUtil.getNameValueString("- Current  GAP  : ", mProps[0]));
    buffer.append(
        StringUtil.getNameValueString("- START FLAG    : ", mProps[1]));
    buffer.append(
        StringUtil.getNameValueString("- XSN           : ", mProps[2]));
    buffer.append(
        StringUtil.getNameValueString("- COMMIT XSN    : ", mProps[3]));

    buffer.append(
        StringUtil.getNameValueString(
            "- READ LOG COUNT: ", mProps[5]));
    buffer.append(
        StringUtil.getNameValueString(
            "- SEND LOG COUNT: ", mProps[6]));

    return buffer.toString();
  }

  /** {@inheritDoc} */
  @Override
  public int getStatus()
  {
    return getStatusIndex(
        mProps[4]);
  }

  /**
   * Raw text of column 0, which may be "N/A"; callers that parse it as a number must handle that.
   */
  public String getGap()
  {
    return mProps[0];
  }

  /* (non-Javadoc)
   * @see com.telvirel.replmgr.model.conn.ReplComponent#getStatusAsName()
   */
  @Override
  public String getStatusAsName() {
    return mProps[4];
  }

}
