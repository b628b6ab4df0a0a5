/*
 * Holds the SQL text that a replication manager runs against the database catalog and performance
 * views, with one subclass per server version. Subclasses supply the version-specific queries, and
 * the shared ones here bind a replication name to their single ? placeholder. The int constants
 * are zero-based column positions in the rows of the matching queries, so a subclass query must
 * keep its select-list order. getDbVersion derives the version from the subclass name, and
 * DbMetaMgr uses that version to pick a subclass.
 */
package com.telvirel.replmgr.meta;

import com.telvirel.base.common.DbVersion;

public abstract class DbMeta {

    public static final int DATA_STRING  = 0;
    public static final int DATA_INTEGER = 1;

    public static final String DB_VERSION = "SELECT PRODUCT_VERSION " +
                                            "FROM V$VERSION";

    // 공통
    public static final int TABLE_SCHEMA  = 0;
    /**
     * TABLE_SCHEMA and TABLE_NAME follow the first two columns of getReplTables, SCHEMA and then
     * NAME.
     */
    public static final int TABLE_NAME    = 1;

    // Repl Status Data
    public static final int REPL_NAME                 = 0;
    /**
     * REPL_NAME through REPL_OPTIONS follow the eight columns of getReplications, from the name at
     * 0 to the option at 7.
     */
    public static final int REPL_STATUS               = 1;
    public static final int REPL_REMOTE_IP            = 2;
    public static final int REPL_REMOTE_PORT          = 3;
    public static final int REPL_CONFLICT_RESOLUTION  = 4;
    public static final int REPL_MODE                 = 5;
    public static final int REPL_ROLE                 = 6;
    public static final int REPL_OPTIONS              = 7;

    /**
     * Positions in getReplStatus rows, which have no name, IP or port columns; REPL_NEW_COUNT is
     * the column count, 5.
     */
    public static final int REPL_NEW_STATUS              = 0;
    public static final int REPL_NEW_CONFLICT_RESOLUTION = 1;
    public static final int REPL_NEW_MODE                = 2;
    public static final int REPL_NEW_ROLE                = 3;
    public static final int REPL_NEW_OPTION              = 4;
    public static final int REPL_NEW_COUNT               = 5;

    /**
     * Positions in getReplSender rows, with the gap first; SENDER_COUNT is the column count, 7.
     */
    public static final int SENDER_GAP             = 0;
    public static final int SENDER_START_FLAG      = 1;
    public static final int SENDER_XSN             = 2;
    public static final int SENDER_COMMIT_XSN      = 3;
    public static final int SENDER_STATUS          = 4;
    public static final int SENDER_READ_LOG_COUNT  = 5;
    public static final int SENDER_SEND_LOG_COUNT  = 6;
    public static final int SENDER_COUNT           = 7;

    /**
     * Positions in getReplReceiver rows; RECEIVER_COUNT is the column count, 7.
     */
    public static final int RECEIVER_APPLY_XSN             = 0;
    public static final int RECEIVER_INSERT_SUCCESS_COUNT  = 1;
    public static final int RECEIVER_INSERT_FAILURE_COUNT  = 2;
    public static final int RECEIVER_UPDATE_SUCCESS_COUNT  = 3;
    public static final int RECEIVER_UPDATE_FAILURE_COUNT  = 4;
    public static final int RECEIVER_DELETE_SUCCESS_COUNT  = 5;
    public static final int RECEIVER_DELETE_FAILURE_COUNT  = 6;
    public static final int RECEIVER_COUNT                 = 7;

    /**
     * Takes everything after the first underscore of the runtime class name, so DbMeta_5_1_3_0
     * yields "5_1_3_0". A subclass named without an underscore throws
     * ArrayIndexOutOfBoundsException here.
     */
    public DbVersion getDbVersion() {
        return new DbVersion(this.getClass().getName().split("_", 2)[1]);
    }

    public abstract String getReplications();

    public abstract String getReplStatus();
    
    public abstract String getReplSender();
    
    public abstract String getReplReceiver();

    public String getReplPort() {
        return "SELECT value1 FROM v$property WHERE NAME = 'REPLICATION_PORT_NO'";
    }

    public abstract String getReplTables();

    public abstract String getReplTableNameSetByReplName();
    
    public abstract String getReplTableNamePairByLocalTableName();

    public abstract String getReplTableCount();

    public String getMonitor4SenderGap() {
        return "SELECT rep_gap FROM v$repgap WHERE rep_name = ?";
    }

    public String getMonitor4ReceiverDML() {
        return "SELECT INSERT_FAILURE_COUNT" +
                " ,UPDATE_FAILURE_COUNT" +
                " ,DELETE_FAILURE_COUNT" +
                " FROM V$REPRECEIVER WHERE rep_name = ?";
    }

    /**
     * Joins the sender view to the replication catalog on the name, so one bound name returns the
     * catalog XSN beside the sender's commit XSN and current XSN.
     */
    public String getMonitor4SenderXsn() {
        return "SELECT sysrep.xsn" +
                " ,sender.commit_xsn" +
                " ,sender.xsn" +
                " FROM v$repsender sender" +
                " ,system_.sys_replications_ sysrep" +
                " WHERE rep_name = ? AND rep_name = sysrep.replication_name";
    }
    
}// class DbMeta
