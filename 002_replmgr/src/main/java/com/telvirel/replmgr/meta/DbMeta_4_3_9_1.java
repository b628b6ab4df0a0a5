/*
 * Supplies the replication queries for the oldest registered server version, which later versions
 * extend. Each query uses the database's case2 function to turn numeric codes into labels, and
 * keeps its select-list order in line with the column constants in DbMeta. Where this version has
 * no source for a column, a literal placeholder keeps the column count equal to that of later
 * versions.
 */
package com.telvirel.replmgr.meta;

public class DbMeta_4_3_9_1 extends DbMeta {

    @Override
    public String getReplications() {
        // Sync mode comes from the server-wide REPLICATION_SYNC_MODE property through a one-row
        // subquery, so every replication shows the same mode. Role and option are 'N/A' so that
        // the row still has the eight columns REPL_NAME to REPL_OPTIONS expect. The host join
        // keeps only the host whose number equals last_used_host_no.
        return "SELECT rep.REPLICATION_NAME name" +
               " ,case2 ( is_started = 0" +
               " ,'Stop'" +
               " ,is_started = 1 ,'Run'" +
               " ) AS REPL_STATUS" +
               " ,HOST_IP ,PORT_NO" +
               " ,case2 ( CONFLICT_RESOLUTION = 0" +
               " ,'Default' ,CONFLICT_RESOLUTION = 1" +
               " ,'Master' ,CONFLICT_RESOLUTION = 2" +
               " ,'Slave' ) conflict_mode" +
               " ,sync_mode.repl_mode" +
               " ,'N/A' repl_role ,'N/A' repl_option" +
               " FROM system_.sys_replications_ rep" +
               " ,system_.sys_repl_hosts_ HOST" +
               " ,( SELECT case2 ( value1 = '0' ,'Async' ,value1 = '1' ,'Sync' ) repl_mode" +
               " FROM v$property WHERE name = 'REPLICATION_SYNC_MODE' ) sync_mode" +
               " WHERE rep.replication_name = host.replication_name" +
               " AND rep.last_used_host_no = host.host_no" +
               " ORDER BY 1 ASC";
    }

    @Override
    public String getReplTables() {
        return "SELECT rt.local_user_name SCHEMA" +
               " ,rt.local_table_name NAME" +
               " ,'N' IS_PARTITION" +
               " FROM system_.sys_repl_items_ rt" +
               " WHERE rt.replication_name = ?" +
               " ORDER BY rt.local_user_name ,rt.local_table_name ASC";
    }

    @Override
    public String getReplStatus() {
        // Uses the same expressions as getReplications without the name, IP and port, filtered by
        // the bound replication name, giving the five REPL_NEW_ columns.
        return "SELECT case2 ( is_started = 0" +
               " ,'Stop' ,is_started = 1 ,'Run' ) AS REPL_STATUS" +
               " ,case2 ( CONFLICT_RESOLUTION = 0" +
               " ,'Default' ,CONFLICT_RESOLUTION = 1" +
               " ,'Master' ,CONFLICT_RESOLUTION = 2" +
               " ,'Slave' ) conflict_mode" +
               " ,sync_mode.repl_mode" +
               " ,'N/A' repl_role ,'N/A' repl_option" +
               " FROM system_.sys_replications_ rep" +
               " ,system_.sys_repl_hosts_ HOST" +
               " ,( SELECT case2 ( value1 = '0' ,'Async' ,value1 = '1' ,'Sync' ) repl_mode" +
               " FROM v$property WHERE name = 'REPLICATION_SYNC_MODE' ) sync_mode" +
               " WHERE rep.replication_name = ?" +
               " AND rep.replication_name = host.replication_name" +
               " AND rep.last_used_host_no = host.host_no" +
               " ORDER BY 1 ASC";
    }

    @Override
    public String getReplSender() {
        // Pairs the sender row with its gap row by replication name, and turns start_flag codes 0
        // to 7 and status codes 0 to 2 into labels, giving the seven SENDER_ columns.
        return "SELECT rep_gap" +
               " ,case2 ( sender.start_flag = 0 ,'NORMAL'" +
               " ,sender.start_flag = 1 ,'QUICK'" +
               " ,sender.start_flag = 2 ,'SYNC'" +
               " ,sender.start_flag = 3 ,'SYNC_ONLY'" +
               " ,sender.start_flag = 4 ,'SYNC_RUN'" +
               " ,sender.start_flag = 5 ,'SYNC_END'" +
               " ,sender.start_flag = 6 ,'RECOVERY'" +
               " ,sender.start_flag = 7 ,'OFFLINE' ) START_FLAG" +
               " ,XSN" +
               " ,COMMIT_XSN" +
               " ,case2 ( STATUS = 0 ,'STOP' ,STATUS = 1 ,'RUN' ,STATUS = 2 ,'RETRY' ) STATUS" +
               " ,READ_LOG_COUNT" +
               " ,SEND_LOG_COUNT" +
               " FROM v$repsender sender" +
               " ,v$repgap repgap" +
               " WHERE sender.rep_name = ?" +
               " AND sender.rep_name = repgap.rep_name";
    }

    @Override
    public String getReplReceiver() {
        // Returns seven columns in RECEIVER_ order for the bound replication name.
        return "SELECT APPLY_XSN" +
                " ,INSERT_SUCCESS_COUNT" +
                " ,INSERT_FAILURE_COUNT" +
                " ,UPDATE_SUCCESS_COUNT" +
                " ,UPDATE_FAILURE_COUNT" +
                " ,DELETE_SUCCESS_COUNT" +
                " ,DELETE_FAILURE_COUNT" +
                " FROM v$repreceiver receiver" +
                " WHERE receiver.rep_name = ?";
    }

    @Override
    public String getReplTableNameSetByReplName() {
        // The fifth column is the placeholder 'N/A' in place of a partition flag.
        return "SELECT rt.local_user_name" +
                " ,rt.local_table_name" +
                " ,rt.REMOTE_USER_NAME" +
                " ,REMOTE_TABLE_NAME" +
                " ,'N/A' is_partition" +
                " FROM system_.sys_repl_items_ rt" +
                " WHERE rt.replication_name = ?" +
                " ORDER BY rt.local_user_name ,rt.local_table_name ASC";
    }

    @Override
    public String getReplTableNamePairByLocalTableName() {
        // Binds three values in this order: replication name, local user name, local table name.
        return "SELECT rt.local_user_name" +
                " ,rt.local_table_name" +
                " ,rt.REMOTE_USER_NAME" +
                " ,REMOTE_TABLE_NAME" +
                " FROM system_.sys_repl_items_ rt" +
                " WHERE rt.replication_name = ?" +
                " AND rt.LOCAL_USER_NAME = ?" +
                " AND rt.LOCAL_TABLE_NAME = ?";
    }

    @Override
    public String getReplTableCount() {
        // Binds the user name and then the table name. It counts only rows whose TABLE_TYPE is
        // 'T', so 0 means no such row exists for that user.
        return "SELECT COUNT (TABLE_NAME)" +
               " FROM SYSTEM_.SYS_TABLES_ t" +
               " ,SYSTEM_.SYS_USERS_ u" +
               " WHERE u.USER_NAME = ?" +
               " AND u.USER_ID = t.USER_ID" +
               " AND t.TABLE_NAME = ?" +
               " AND TABLE_TYPE = 'T'";
    }

}
