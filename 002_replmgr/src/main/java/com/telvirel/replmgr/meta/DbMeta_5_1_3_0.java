/*
 * Replaces four inherited queries with ones that read per-replication mode, role, option and
 * partition columns, and keeps the sender, receiver, name-pair and table-count queries unchanged.
 * Column order and count match the base version, so the DbMeta column constants apply to both.
 */
package com.telvirel.replmgr.meta;

public class DbMeta_5_1_3_0 extends DbMeta_4_3_9_1 {

    @Override
    public String getReplications() {
        // Mode, role and option now come from each replication's own REPL_MODE, ROLE and OPTIONS
        // codes, each mapped to a label, instead of one server-wide property and placeholders.
        // Unlike the base query, the first column has no alias here.
        return "SELECT rep.REPLICATION_NAME" +
                " ,case2 ( is_started = 0 ,'Stop'" +
                " ,is_started = 1 ,'Run' ) AS REPL_STATUS" +
                " ,HOST_IP ,PORT_NO" +
                " ,case2 ( CONFLICT_RESOLUTION = 0 ,'Default'" +
                " ,CONFLICT_RESOLUTION = 1 ,'Master'" +
                " ,CONFLICT_RESOLUTION = 2 ,'Slave' )" +
                " conflict_mode" +
                " ,case2 ( REPL_MODE = 0 ,'Lazy'" +
                " ,REPL_MODE = 1 ,'Acked'" +
                " ,REPL_MODE = 2 ,'Eager' ) repl_mode" +
                " ,case2 ( ROLE = 0 ,'Replicatoin'" +
                " ,ROLE = 1 ,'Log Analyzer' )" +
                " repl_role" +
                " ,case2 ( OPTIONS = 0 ,'No option'" +
                " ,OPTIONS = 1 ,'Recovery option'" +
                " ,OPTIONS = 2 ,'Offline option' )" +
                " repl_option" +
                " FROM system_.sys_replications_ rep" +
                " ,system_.sys_repl_hosts_ HOST" +
                " WHERE rep.replication_name = host.replication_name" +
                " AND rep.last_used_host_no = host.host_no" +
                " ORDER BY 1 ASC";
    }

    @Override
    public String getReplTables() {
        // The third column reads the stored is_partition value instead of a constant.
        return "SELECT rt.local_user_name SCHEMA" +
                " ,rt.local_table_name Name" +
                " ,rt.is_partition" +
                " FROM system_.sys_repl_items_ rt" +
                " WHERE rt.replication_name = ?" +
                " ORDER BY rt.local_user_name ,rt.local_table_name ASC";
    }

    @Override
    public String getReplStatus() {
        // Returns the same five columns as the base getReplStatus, now built from the
        // replication's own codes and filtered by the bound name.
        return "SELECT case2 ( is_started = 0" +
                " ,'Stop'" +
                " ,is_started = 1" +
                " ,'Run' ) AS REPL_STATUS" +
                " ,case2 ( CONFLICT_RESOLUTION = 0" +
                " ,'Default'" +
                " ,CONFLICT_RESOLUTION = 1" +
                " ,'Master'" +
                " ,CONFLICT_RESOLUTION = 2" +
                " ,'Slave' )" +
                " conflict_mode" +
                " ,case2 ( REPL_MODE = 0" +
                " ,'Lazy' ,REPL_MODE = 1" +
                " ,'Acked' ,REPL_MODE = 2" +
                " ,'Eager' ) repl_mode" +
                " ,case2 ( ROLE = 0" +
                " ,'Replicatoin'" +
                " ,ROLE = 1" +
                " ,'Log Analyzer' ) repl_role" +
                " ,case2 ( OPTIONS = 0" +
                " ,'No option'" +
                " ,OPTIONS = 1" +
                " ,'Recovery option'" +
                " ,OPTIONS = 2" +
                " ,'Offline option' ) repl_option" +
                " FROM system_.sys_replications_ rep" +
                " ,system_.sys_repl_hosts_ HOST" +
                " WHERE rep.replication_name = ?" +
                " AND rep.replication_name = host.replication_name" +
                " AND rep.last_used_host_no = host.host_no" +
                " ORDER BY 1 ASC";
    }

    @Override
    public String getReplTableNameSetByReplName() {
        // The fifth column is the stored is_partition value in place of the base class's
        // placeholder.
        return "SELECT rt.local_user_name" +
                " ,rt.local_table_name" +
                " ,rt.REMOTE_USER_NAME" +
                " ,REMOTE_TABLE_NAME" +
                " ,rt.is_partition" +
                " FROM system_.sys_repl_items_ rt" +
                " WHERE rt.replication_name = ?" +
                " ORDER BY rt.local_user_name ,rt.local_table_name ASC";
    }

}
