/*
 * Models one replication defined in a database as a tree node whose children are the replicated
 * tables. It keeps the replication's endpoints and its status, mode, conflict, role and option
 * texts, plus a sender and a receiver component that track their own states. updateStatus()
 * refreshes the texts through the session and DbMeta, updates the sender and receiver, then
 * notifies the tree and the replication and map model managers. Ordering and equality rest on the
 * name and the local and remote address and replication port.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.StringUtil;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.datamodel.UnifiedModel;
import com.telvirel.replmgr.meta.DbMeta;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.base.IReplListener;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.repl.ReplModelMgr;

import java.util.ArrayList;

public class Obj4Replication extends DbObjInstance {
    /**
     * Status text as read from the server, matched against IMAGE_SENDER_STATUS_NAMES by
     * getStatus(); it is "N/A" after a reset.
     */
    protected String mReplStatus;
    /**
     * The local address and port are copied from the parent at construction and are not refreshed
     * afterwards.
     */
    protected String mLocalIp;
    protected String mLocalReplPort;
    protected String mRemoteIp;
    protected String mRemoteReplPort;
    protected String mReplMode;
    protected String mReplConflict;
    protected String mReplRole;
    protected String mReplOptions;

    /**
     * Created after mDbMeta is set, since ReplComponent's constructor reads getDbMeta() from this
     * object.
     */
    protected ReplReceiver mReceiver;
    protected ReplSender   mSender;

    
    protected DbMeta       mDbMeta;
    /**
     * Listeners told by stateChanged(); the constructor registers the replication and map model
     * managers.
     */
    protected ArrayList<IReplListener> mReplListener = null;

    public Obj4Replication(AbstractNodeCollection aGrp, String aName, String aStatus, String aPeerIp,
            String aPeerPort, String aConflict, String aMode, String aRole, String aOption) {
        super(aGrp, aName);
        // super() sets mParent, which the next lines read for the local address and port.
        mDbMeta = getDbMeta();
        mLocalIp = mParent.getDbAddress();
        mLocalReplPort = mParent.getReplicationPort();
        mRemoteIp = aPeerIp;
        mRemoteReplPort = aPeerPort;
        mReplStatus = aStatus;
        mReplConflict = aConflict;
        mReplMode = aMode;
        mReplRole = aRole;
        mReplOptions = aOption;
        mReceiver = new ReplReceiver(this);
        mSender = new ReplSender(this);
        mReplListener = new ArrayList<IReplListener>(0);
        mReplListener.add(ReplModelMgr.getInstance());
        mReplListener.add(MapModelMgr.getInstance());
    }

    public String getRemoteAddressWithReplPort() {
        return new StringBuilder().append(mRemoteIp).append(":").append(mRemoteReplPort)
                .toString();
    }

    public String getLocalAddressWithReplPort() {
        return new StringBuilder().append(mLocalIp).append(":").append(mLocalReplPort).toString();
    }

    @Override
    public String getLabel() {
        return getName();
    }

    /**
     * Builds the property-box text. Gap shows the sender gap or "N/A" as getGap() decides, and the
     * full sender and receiver texts follow their own separators.
     */
    public String getLabel4Prop() {
        final StringBuffer aSB = new StringBuffer();
        final String aHBar = SystemProperty.getHorizontalLine4MsgBox();
        final String aNL = SystemProperty.NEW_LINE;
        aSB.append(aHBar).append(aNL);
        aSB.append("Replication Object").append(aNL);
        aSB.append(aHBar).append(aNL);
        aSB.append(StringUtil.getNameValueString("* Name : ", mName));
        aSB.append(StringUtil.getNameValueString("* Gap  : ", getGap()));
        aSB.append(StringUtil.getNameValueString("* Sender  : ", mSender.getStatusAsName()
                .toUpperCase()));
        aSB.append(StringUtil.getNameValueString("* Receiver : ", mReceiver.getStatusAsName()
                .toUpperCase()));
        aSB.append(StringUtil.getNameValueString("* Replication Mode   : ",
                mReplMode.toUpperCase()));
        aSB.append(StringUtil.getNameValueString("* Conflict Resolution: ",
                mReplConflict.toUpperCase()));
        aSB.append(StringUtil.getNameValueString("* ",
                new StringBuilder().append(getLocalAddressWithReplPort()).append(" -> ")
                        .append(getRemoteAddressWithReplPort()).toString()));
        aSB.append(aHBar).append(aNL);
        aSB.append(mSender.toString()).append(aNL);
        aSB.append(aHBar).append(aNL);
        aSB.append(mReceiver.toString());
        return aSB.toString();
    }

    /**
     * For example, replication "rep1" on database "db1" gives "rep1@db1".
     */
    public String getLabel4Repl() {
        return new StringBuilder().append(mName).append('@').append(getDbInstance().getName())
                .toString();
    }

    public String getToolTip() {
        return new StringBuilder().append("Sender: ").append(mSender.getStatusAsName())
                .append(", Receiver: ").append(mReceiver.getStatusAsName()).toString();
    }

    /**
     * Tie-break key for compareTo(), for example "host1:20301 [IMAGE_SENDER_RUN]".
     */
    private String getName2Compare() {
        return new StringBuilder().append(mLocalIp).append(":").append(mLocalReplPort).append(" [")
                .append(mReplStatus).append("]").toString();
    }

    public void addReplListener(IReplListener aListener) {
        mReplListener.add(aListener);
    }

    /**
     * Resets every server-read text to "N/A", so a query that returns no row or throws
     * ArekaException leaves "N/A" instead of the previous values.
     */
    private void initProps() {
        mReplStatus = ReplConstant.NA_NAME;
        mReplConflict = ReplConstant.NA_NAME;
        mReplMode = ReplConstant.NA_NAME;
        mReplRole = ReplConstant.NA_NAME;
        mReplOptions = ReplConstant.NA_NAME;
    }

    private void updateReplProps() {
        ArrayList<String> aData = new ArrayList<String>(0);
        initProps();
        try {
            // The replication name is the only bind value. On success, the row's columns at the
            // REPL_NEW_* indexes replace the defaults.
            if (getSession().getSingleRowResult("", mDbMeta.getReplStatus(),
                    new String[] { mName }, aData)) {
                mReplStatus = aData.get(DbMeta.REPL_NEW_STATUS);
                mReplConflict = aData.get(DbMeta.REPL_NEW_CONFLICT_RESOLUTION);
                mReplMode = aData.get(DbMeta.REPL_NEW_MODE);
                mReplRole = aData.get(DbMeta.REPL_NEW_ROLE);
                mReplOptions = aData.get(DbMeta.REPL_NEW_OPTION);
            }
        }
        catch (ArekaException e) {
            // Errors are only logged, and the fields keep "N/A".
            mLogger.error(e.getMessage());
        }
    }

    public void updateStatus() {
        // The replication texts are refreshed before the sender and receiver, and listeners are
        // told only after all three are current.
        updateReplProps();
        mSender.updateStatus();
        mReceiver.updateStatus();
        stateChanged();
    }

    public boolean isSenderStarted() {
        // Compares the replication status text, not the sender component, with "Run", ignoring
        // case.
        return ReplConstant.STATUS_NAMES[ReplConstant.STATUS_RUN].equalsIgnoreCase(mReplStatus);
    }

    public boolean isReceiverStarted() {
        // True when the receiver's status name equals "Run", ignoring case.
        return ReplConstant.STATUS_NAMES[ReplConstant.STATUS_RUN]
                .equalsIgnoreCase(mReceiver.getStatusAsName());
    }

    public String getGap() {
        // The sender is asked for the gap only when neither getStatus() nor the sender reports
        // STOP. An unmatched status gives NA_INDEX (-1), which is not STOP, so the sender is still
        // asked.
        if ((getStatus() != ReplConstant.STATUS_STOP)
                && (mSender.getStatus() != ReplConstant.STATUS_STOP)) {
            return mSender.getGap();
        }

        return ReplConstant.NA_NAME;
    }
    
    public int getStatus() {
        // Maps the status text to its position in IMAGE_SENDER_STATUS_NAMES, ignoring case:
        // "image_sender_retry" gives 2, while "N/A" or any other text gives NA_INDEX.
        for (int i = 0; i < ReplConstant.STATUS_COUNT; i++) {
            if (mReplStatus
                    .equalsIgnoreCase(ReplConstant.IMAGE_SENDER_STATUS_NAMES[i])) {
                return i;
            }
        }
        
        return ReplConstant.NA_INDEX;
    }
    
    public int getSenderStatus() {
        return mSender.getStatus();
    }

    public int getReceiverStatus() {
        return mReceiver.getStatus();
    }

    @Override
    public void stateChanged() {
        // Fires the tree-node change first, then tells each replication listener.
        super.fireNodeChanged(this);
        for (IReplListener aListener : mReplListener) {
            aListener.updateReplStatus(this);
        }
    }

    @Override
    public int compareTo(AbstractNode aEntry) {
        int aRet = 0;

        // Sorts by name, ignoring case. Equal names fall back to getName2Compare(), which requires
        // aEntry to be an Obj4Replication.
        aRet = mName.compareToIgnoreCase(aEntry.getName());
        if (aRet != 0) {
            return aRet;
        }

        return getName2Compare().compareToIgnoreCase(
                ((Obj4Replication) aEntry).getName2Compare());
    }

    @Override
    public boolean createChildren() {
        DbMeta aDbMeta = getDbMeta();
        String[] aVal = new String[] { mName };
        UnifiedModel aDataModel = new UnifiedModel();

        // The replication name is the bind value. An error text stops before any table is added
        // and leaves mIsChildrenCreated unchanged.
        if (getSession().executeSelect(aDbMeta.getReplTables(), aVal, aDataModel).length() > 0) {
            mLogger.error("Fail to create Table Object");
            return false;
        }

        // Each row becomes an Obj4Table named schema.table.
        for (Object[] row : aDataModel.getDataModel().getDBRows()) {
            final Obj4Table aChild =
                    new Obj4Table(this, row[DbMeta.TABLE_SCHEMA].toString(), row[DbMeta.TABLE_NAME].toString());
            addEntry(aChild);
        }

        // The debug listing is built only when debug logging is on, which avoids the string work
        // otherwise.
        if (mLogger.isDebugEnabled()) {
            final StringBuffer aSB = new StringBuffer("Replication Tables");
            aSB.append(SystemProperty.NEW_LINE);
            aSB.append("Replication: ").append(mName);
            aSB.append(SystemProperty.NEW_LINE);
            aSB.append(SystemProperty.getHorizontalLine4MsgBox());

            for (AbstractNode aEntry : mEntries) {
                aSB.append(aEntry.toString());
                aSB.append(SystemProperty.NEW_LINE);
            }

            aSB.append(SystemProperty.getHorizontalLine4MsgBox());
            aSB.append(SystemProperty.NEW_LINE);

            mLogger.debug(aSB);
        }

        // Listeners are notified once all tables are in place.
        mIsChildrenCreated = true;
        stateChanged();
        return mIsChildrenCreated;
    }

    public boolean hasSameName(Obj4Replication aRepl) {
        // Compares the name only, ignoring case; status and endpoints are not compared.
        return (mName.equalsIgnoreCase(aRepl.mName));
    }

    /**
     * Overloads rather than overrides Object.equals, so it is used only when the argument's static
     * type is Obj4Replication. The five name and endpoint comparisons ignore case and are all
     * evaluated, because & does not short-circuit; status, mode and role are not compared.
     */
    public boolean equals(Obj4Replication aRepl) {
        return (mLocalIp.equalsIgnoreCase(aRepl.mLocalIp))
                & (mLocalReplPort.equalsIgnoreCase(aRepl.mLocalReplPort))
                & (mRemoteIp.equalsIgnoreCase(aRepl.mRemoteIp))
                & (mRemoteReplPort.equalsIgnoreCase(aRepl.mRemoteReplPort))
                & (mName.equalsIgnoreCase(aRepl.mName));
    }
}
