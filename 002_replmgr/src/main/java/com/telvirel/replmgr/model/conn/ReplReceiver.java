package com.telvirel.replmgr.model.conn;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.StringUtil;
import com.telvirel.base.common.SystemProperty;

import java.util.ArrayList;

/**
 * Receiver side of one replication, read as a single row of seven columns. Until that row is read,
 * the status stays at STATUS_NAMES[0] and every property is "N/A".
 */
public class ReplReceiver extends ReplComponent {

  protected String mStatus = ReplConstant.STATUS_NAMES[0];

  public ReplReceiver(Obj4Replication parent) {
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
    mStatus = ReplConstant.STATUS_NAMES[0];

    for (int i = 0; i < 7; i++) {
      mProps[i] = "N/A";
    }
  }

  public void updateStatus()
  {
    ArrayList<String> result = new ArrayList<String>(0);
    // Reset first, so a failed query, a missing row or a row of the wrong width shows the defaults
    // rather than values from the previous poll.
    initProps();

    try {
      
      boolean isSelected = 
        mParent.getSession().getSingleRowResult(
            "",
            mDbMeta.getReplReceiver(),
            new String[] { mParent.getName() },
            result);

      // Only an exact seven-column row is taken. The status moves to STATUS_NAMES[1] only when the
      // row exists, and null columns become "N/A".
      if (isSelected && (result.size() == 7)) {
        
        mStatus = ReplConstant.STATUS_NAMES[1];
        
        for (int i = 0; i < 7; i++) {
          mProps[i] = (result.get(i) != null) ?
              result.get(i) : "N/A";
        }
      }
      
    } catch (ArekaException e) {
      // Query errors are only logged, and the reset defaults stay in place.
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

    buffer.append("[RECEIVER]");
    
    buffer.append(SystemProperty.NEW_LINE);
    
    buffer.append(
        StringUtil.getNameValueString(
            "- STATUS              : ", mStatus));
    
    buffer.append(
        StringUtil.getNameValueString(
            "- APPLY_XSN           : ", mProps[0]));
    buffer.append(StringUtil.getNameValueString(
        "- INSERT_SUCCESS_COUNT: ", mProps[1]));
    
    buffer.append(StringUtil.getNameValueString(
        "- INSERT_FAILURE_COUNT: ", mProps[2]));
    
    buffer.append(StringUtil.getNameValueString(
        "- UPDATE_SUCCESS_COUNT: ", mProps[3]));
    buffer.append(StringUtil.getNameValueString(
        "- UPDATE_FAILURE_COUNT: ", mProps[4]));
    
    buffer.append(StringUtil.getNameValueString(
        "- DELETE_SUCCESS_COUNT: ", mProps[5]));
    buffer.append(StringUtil.getNameValueString(
        "- DELETE_FAILURE_COUNT: ", mProps[6]));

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
