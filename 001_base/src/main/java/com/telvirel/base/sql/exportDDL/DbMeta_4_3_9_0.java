/*
 * Builds the SQL text that reads a database catalog (system_ tables plus the v$tablespaces and
 * v$seq views) for DDL export, and declares the result column positions used to read each query.
 * Most queries bind the owning user name first and the object name second; the table and index
 * queries repeat that pair for each branch of a UNION, and the replication queries bind only a
 * replication name. Each block of position constants must stay in step with the select list of the
 * query above it. The nested TbsType enum maps the numeric tablespace type codes that the queries
 * return.
 */
package com.telvirel.base.sql.exportDDL;

/**
 * There is configuration used for
 * processing metadata sql.
 *
 */
public class DbMeta_4_3_9_0 extends DbMeta
{
    // Table
    public static String getTableQuery()
    {
        // Binds four parameters in order: user, table, user, table. The first branch has no
        // tablespace join and reports the fixed memory values 0 and 'SYS_TBS_MEMORY'. The second
        // branch takes type and name from v$tablespaces through tbs_id. UNION drops only identical
        // rows, so a table can yield one row from each branch. Both branches accept only rows
        // whose table_type is 'T'.
        return " (SELECT" +
               " \tmaxrow" +
               " \t, insert_low_limit" +
               " \t, insert_high_limit" +
               " \t, 0 as TBS_TYPE" +
               " \t, 'SYS_TBS_MEMORY' as TBS_NAME" +
               " \tFROM" +
               " \tsystem_.sys_users_ u" +
               " \t, system_.sys_tables_ t" +

               " \tWHERE" +
               " \tu.user_name = ?" +
               " \tand t.table_name = ?" +
               " \tand u.user_id = t.user_id" +
               " \tand t.table_type = 'T')" +
               " UNION" +
               " (SELECT" +
               " \tmaxrow" +
               " \t, insert_low_limit" +
               " \t, insert_high_limit" +
               " \t, tbs.type as TBS_TYPE" +
               " \t, tbs.name as TBS_NAME" +
               " \tFROM" +
               " \tsystem_.sys_users_ u" +
               " \t, system_.sys_tables_ t" +
               " \t, v$tablespaces tbs" +
               " \tWHERE" +
               " \tu.user_name = ?" +
               " \tand t.table_name = ?" +
               " \tand u.user_id = t.user_id" +
               " \tand t.table_type = 'T'" +
                " \tand t.tbs_id = tbs.id) ";
    }

    /**
     * Positions follow the select list: maxrow 0, insert_low_limit 1, insert_high_limit 2,
     * TBS_TYPE 3, TBS_NAME 4; TABLE_RS_COUNT 5 is the width.
     */
    public static final int TABLE_IDX_MAXROW = 0;

    public static final int TABLE_IDX_INSERT_LOW_LIMIT = 1;

    public static final int TABLE_IDX_INSERT_HIGH_LIMIT = 2;

    public static final int TABLE_IDX_TABLESPACE_TYPE = 3;

    public static final int TABLE_IDX_TABLESPACE_NAME = 4;

    public static final int DEFAULT_TABLE_INSERT_LOW_LIMIT = 40;

    public static final int DEFAULT_TABLE_INSERT_HIGH_LIMIT = 90;

    public static final int TABLE_RS_COUNT = 5;

    public static String getTableColumnQuery()
    {
        // Binds user, then table. The inner CASE2 turns each numeric data_type into a type name,
        // with 'UNKNOWN_TYPE' as the trailing fallback. Two left outer joins attach constraint
        // columns and then constraints, so a column with no constraint still appears. A column
        // yields one row for each constraint it belongs to. The outer CASE2 reports 'TIMESTAMP'
        // when that constraint's type is 5. Rows sort by column_order and then constraint_type
        // descending. For example, a column in both a type 3 and a type 1 constraint gives two
        // rows, with the type 3 row first.
        return " SELECT column_name" +
        	    " , case2(h.CONSTRAINT_TYPE = 5, 'TIMESTAMP', typeName)" +
        		" , size, precision, scale" +
        		" , default_val, is_varing, is_nullable" +
        		" FROM " +
        		" ( " +
        		" SELECT " +
        		" \tcolumn_name, typeName, size, precision, scale " +
        		" \t, default_val, is_varing, is_nullable" +
        		"\t\t, constraint_id, column_order " +
        		" FROM " +
        		" ( " +
        		" \tSELECT" +
        		" \t\tcolumn_name" +
        		" \t\t,CASE2(\tc.data_type = 1, 'CHAR'," +
        		" \t\t\t\tc.data_type = 2, 'NUMERIC'," +
        		" \t\t\t\tc.data_type = 4, 'INTEGER'," +
        		" \t\t\t\tc.data_type = 5, 'SMALLINT'," +
        		" \t\t\t\tc.data_type = 6, 'NUMBER'," +
        		" \t\t\t\tc.data_type = 7, 'REAL'," +
        		" \t\t\t\tc.data_type = 8, 'DOUBLE'," +
        		" \t\t\t\tc.data_type = 9, 'DATE'," +
        		" \t\t\t\tc.data_type = 12, 'VARCHAR'," +
        		" \t\t\t\tc.data_type = 30, 'BLOB'," +
        		" \t\t\t\tc.data_type = -5, 'BIGINT'," +
        		" \t\t\t\tc.data_type = 20001, 'BYTE'," +
        		" \t\t\t\tc.data_type = 20002, 'NIBBLE'," +
        		" \t\t\t\tc.data_type = 40, 'CLOB'," +
        		" \t\t\t\t'UNKNOWN_TYPE'" +
        		" \t\t\t\t) as typeName" +
        		" \t\t, size, precision, scale" +
        		" \t\t, default_val" +
        		" \t\t, is_varing" +
        		" \t\t, is_nullable" +
        		" \t\t, column_id, column_order" +
        		" \t\tFROM" +
        		" \t\t\tsystem_.sys_users_ u" +
        		" \t\t\t, system_.sys_tables_ t" +
        		" \t\t\t, system_.sys_columns_ c" +
        		" \t\tWHERE" +
        		" \t\t\tu.user_name = ?" +
        		" \t\t\tand t.table_name = ?" +
        		" \t\t\tand u.user_id = t.user_id" +
        		" \t\t\tand t.table_id = c.table_id" +
        		" \t\tORDER BY column_order " +
        		" \t) d LEFT OUTER JOIN " +
        		" \t\tSYSTEM_.SYS_CONSTRAINT_COLUMNS_ e " +
        		" \t\tON d.COLUMN_ID = e.COLUMN_ID " +
        		" ) g LEFT OUTER JOIN " +
        		" \tSYSTEM_.SYS_CONSTRAINTS_ h " +
        		" \tON g.CONSTRAINT_ID = h.CONSTRAINT_ID " +
        		" ORDER BY column_order ASC, constraint_type DESC";
    }

    /**
     * Positions match the outer select: column_name 0, the type expression 1, size 2, precision 3,
     * scale 4, default_val 5, is_varing 6, is_nullable 7; TC_RS_COUNT 8 is the width.
     */
    public static final int TC_IDX_COLUMN_NAME = 0;

    public static final int TC_IDX_TYPE_NAME = 1;

    public static final int TC_IDX_SIZE = 2;

    public static final int TC_IDX_PRECISION = 3;

    public static final int TC_IDX_SCALE = 4;

    public static final int TC_IDX_DEFAULT_VALUE = 5;

    public static final int TC_IDX_IS_VARING = 6;

    public static final int TC_IDX_IS_NULLABLE = 7;

    public static final int TC_RS_COUNT = 8;

    public static String getTableConstraintPkQuery()
    {
        // Keeps only constraint_type 3, which getIndexQuery names 'PrimaryKey'. It returns one row
        // per key column in constraint_col_order, and every row repeats the same constraint name.
        // Binds user, then table.
        return " SELECT" +
               " \tcon.constraint_name" +
               "\t,c.column_name" +
               " \tFROM" +
               " \tsystem_.sys_users_ u" +
               " \t, system_.sys_tables_ t" +
               " \t, system_.sys_columns_ c" +
               " \t, system_.sys_constraints_ con" +
               " \t, system_.sys_constraint_columns_ cc" +
               " \tWHERE" +
               " \tu.user_name = ?" +
               " \tand t.table_name = ?" +
               " \tand u.user_id = t.user_id" +
               " \tand t.table_id = con.table_id" +
               " \tand con.constraint_type = 3" +
               " \tand con.constraint_id = cc.constraint_id" +
               " \tand cc.column_id = c.column_id" +
               " \tORDER BY cc.constraint_col_order ";
    }

    public static final int TCON_PK_IDX_NAME = 0;

    public static final int TCON_PK_IDX_COL_NAME = 1;

    public static String getTableConstraintUniqueQuery(){
        // Keeps only constraint_type 2 ('Unique'). Ordering by constraint name and then column
        // order keeps the columns of one constraint together and in key order. A change of name
        // between consecutive rows marks the start of the next constraint.
        return " SELECT" +
              " \tcon.constraint_name" +
              "\t, c.column_name" +
              " \tFROM" +
              " \tsystem_.sys_users_ u" +
              " \t, system_.sys_tables_ t" +
              " \t, system_.sys_columns_ c" +
              " \t, system_.sys_constraints_ con" +
              " \t, system_.sys_constraint_columns_ cc" +
              " \tWHERE" +
              " \tu.user_name = ?" +
              " \tand t.table_name = ?" +
              " \tand u.user_id = t.user_id" +
              " \tand t.table_id = con.table_id" +
              " \tand con.constraint_type = 2" +
              " \tand con.constraint_id = cc.constraint_id" +
              " \tand cc.column_id = c.column_id" +
              " \tORDER BY con.constraint_name, cc.constraint_col_order ";
   }

   public static final int TCON_UNIQUE_IDX_CON_NAME = 0;

   public static final int TCON_UNIQUE_IDX_COL_NAME = 1;

   public static String getTableConstraintFkQuery(){
       // Keeps only constraint_type 0 ('ForeignKey'). Each constraint column is matched to the
       // referenced index column at the same position, because constraint_col_order equals
       // index_col_order. For example, a key on (a, b) that references an index on (x, y) gives
       // the rows (a, x) and (b, y). The referenced schema and table come from the index's table.
       // delete_rule is always the constant 0.
       return " SELECT  " +
           "\t\tcon.constraint_name " +
           "\t\t, c.column_name " +
           "\t\t, ref_u.user_name " +
           "\t\t, ref_t.table_name " +
           "\t\t, ref_col.column_name " +
           "\t\t, 0 as delete_rule " +
           "\tFROM  " +
           "\t\tsystem_.sys_users_ u  " +
           "\t\t, system_.sys_tables_ t  " +
           "\t\t, system_.sys_columns_ c  " +
           "\t\t, system_.sys_constraints_ con  " +
           "\t\t, system_.sys_constraint_columns_ cc " +
           "\t\t, system_.sys_users_ ref_u /* reference schema */ " +
           "\t\t, system_.sys_tables_ ref_t /* reference table */ " +
           "\t\t, system_.sys_indices_ i " +
           "\t\t, system_.sys_index_columns_ ic " +
           "\t\t, system_.sys_columns_ ref_col " +
           "\tWHERE  " +
           "\t\tu.user_name = ?  " +
           "\t\tand t.table_name = ?  " +
           "\t\tand u.user_id = t.user_id  " +
           "\t\tand t.table_id = con.table_id  " +
           "\t\tand con.constraint_type = 0 " +
           "\t\tand con.constraint_id = cc.constraint_id  " +
           "\t\tand cc.column_id = c.column_id  " +
           "\t\tand con.referenced_index_id = i.index_id " +
           "\t\tand i.index_id = ic.index_id " +
           "\t\tand ic.column_id = ref_col.column_id " +
           "\t\tand cc.constraint_col_order = ic.index_col_order " +
           "\t\tand i.table_id = ref_t.table_id " +
           "\t\tand ref_t.user_id = ref_u.user_id " +
           "\tORDER BY con.constraint_name, cc.constraint_col_order ";
   }

   /**
    * Positions follow the select list: constraint name 0, local column 1, referenced schema 2,
    * referenced table 3, referenced column 4, delete_rule 5; TCON_FK_RS_COUNT 6 is the width.
    */
   public static final int TCON_FK_IDX_CON_NAME = 0;

   public static final int TCON_FK_IDX_COL_NAME = 1;

   public static final int TCON_FK_IDX_REF_SCHEMA = 2;

   public static final int TCON_FK_IDX_REF_TABLE = 3;

   public static final int TCON_FK_IDX_REF_COL = 4;

   public static final int TCON_FK_IDX_DELETE_RULE = 5;

   public static final int TCON_FK_RS_COUNT = 6;

   public static String getTableSet4Index(){
        // Lists the schema and name of each index on the table, ordered by index_id. u.user_id is
        // joined to both t.user_id and i.user_id, so only indexes owned by the table's owner
        // match, and idx_u resolves to that same user.
        return "SELECT idx_u.user_name Schema_Name " +
        ",i.index_name Index_Name " +
        "FROM system_.sys_users_ u " +
        ",system_.sys_users_ idx_u " +
        ",system_.sys_tables_ t " +
        ",system_.sys_indices_ i " +
        "WHERE u.user_name = ? " +
        "AND t.table_name = ? " +
        "AND u.user_id = t.user_id " +
        "AND u.user_id = i.user_id " +
        "AND t.table_id = i.table_id " +
        "AND idx_u.user_id = i.user_id " +
        "ORDER BY i.index_id ASC";
   }

   public static String getTableSet4Trigger(){
        // Unlike the index query, the trigger owner trg_u is not tied to the table owner, so
        // triggers owned by other users are listed as well. Rows are ordered by trigger_oid.
        return "SELECT trg_u.user_name Schema_Name " +
                ",trg.trigger_name Trigger_Name " +
                "FROM system_.sys_users_ u " +
                ",system_.sys_users_ trg_u " +
                ",system_.sys_tables_ t " +
                ",system_.sys_triggers_ trg " +
                "WHERE u.user_name = ? " +
                "AND t.table_name = ? " +
                "AND u.user_id = t.user_id " +
                "AND t.table_id = trg.table_id " +
                "AND trg.user_id = trg_u.user_id " +
                "ORDER BY trg.trigger_oid";
   }

   // Index
   public static String getIndexQuery()
    {
        // Binds four parameters in order: user, index name, user, index name. The index is found
        // by its owner and name, but the reported user_name and table_name are those of the
        // index's table, through ut. As in getTableQuery, one branch joins v$tablespaces and the
        // other reports the fixed memory values. The left join to constraints on index_id maps the
        // constraint type to a name. An index with no constraint gets 'None', because none of the
        // comparisons match.
        return " SELECT" +
        " \tindex_type" +
	    " \t, is_unique " +
        " \t, is_range " +
        " \t, is_pers" +
        " \t, user_name" +
        " \t, table_name " +
        " , Tablespace_Type" +
        " \t, Tablespace_Name " +
        " \t, case2(con.constraint_type = 0, 'ForeignKey',"     +
        " \t\t\tcon.constraint_type = 1, 'NotNull',"    +
        " \t\t\tcon.constraint_type = 2, 'Unique',"     +
        " \t\t\tcon.constraint_type = 3, 'PrimaryKey'," +
        " \t\t\tcon.constraint_type = 4, 'Null',"       +
        " \t\t\tcon.constraint_type = 5, 'Timestamp',"  +
        " \t\t\t'None'"             +
        " \t\t\t) as Constraint_type "         +
        " FROM " +
        " ( " +
        " (SELECT  " +
        "\t\ti.index_id " +
        "\t\t,i.index_type " +
        "\t\t, i.is_unique " +
        "\t\t, i.is_pers  " +
        "\t\t, is_range  " +
        "\t\t, ut.user_name " +
        "\t\t, t.table_name " +
        "\t\t, tbs.type as Tablespace_Type " +
        "\t\t, tbs.name as Tablespace_Name " +
        " FROM " +
        "\t\tsystem_.sys_users_ u " +
        "\t\t, system_.sys_users_ ut " +
        "\t\t, system_.sys_indices_ i " +
        "\t\t, v$tablespaces tbs " +
        "\t\t, system_.sys_tables_ t " +
        " WHERE " +
        "\t\tu.user_name = ? " +
        "\t\tand i.index_name = ? " +
        "\t\tand u.user_id = i.user_id " +
        "\t\tand t.table_id = i.table_id " +
        "\t\tand t.user_id = ut.user_id " +
        "\t\tand i.tbs_id = tbs.id) " +
        "\tUNION " +
        " (SELECT " +
        "\t\ti.index_id " +
        "\t\t,i.index_type " +
        "\t\t, i.is_unique " +
        "\t\t, i.is_pers " +
        "\t\t, is_range " +
        "\t\t, ut.user_name " +
        "\t\t, t.table_name " +
        "\t\t, 0 as Tablespace_Type " +
        "\t\t, 'SYS_TBS_MEMORY' as Tablespace_Name  " +
        "\tFROM " +
        "\t\tsystem_.sys_users_ u " +
        "\t\t, system_.sys_users_ ut " +
        "\t\t,system_.sys_indices_ i " +
        "\t\t, system_.sys_tables_ t " +
        " WHERE " +
        "\t\tu.user_name = ? " +
        "\t\tand i.index_name = ? " +
        "\t\tand t.table_id = i.table_id " +
        "\t\tand t.user_id = ut.user_id " +
        "\t\tand u.user_id = i.user_id) " +
        "\t\t) as index_info " +
        "\tleft outer join " +
        "\tsystem_.sys_constraints_ con " +
        "\ton index_info.index_id = con.index_id ";
    }

    /**
     * Positions follow the select list, in which is_unique 1 comes before is_range 2 and then
     * is_pers 3. The constants are declared out of that order, but their values match the select
     * list.
     */
    public static final int INDEX_IDX_INDEX_TYPE = 0;

    public static final int INDEX_IDX_IS_UNIQUE = 1;

    public static final int INDEX_IDX_IS_PERS = 3;

    public static final int INDEX_IDX_IS_RANGE = 2;

    public static final int INDEX_IDX_TABLE_SCHEMA = 4;

    public static final int INDEX_IDX_TABLE_NAME = 5;

    public static final int INDEX_IDX_TBS_TYPE = 6;

    public static final int INDEX_IDX_TBS_NAME = 7;

    public static final int INDEX_IDX_CONS_TYPE = 8;

    /**
     * Columns 4 to 8 are the table owner, table name, tablespace type, tablespace name and
     * constraint name, giving a width of 9.
     */
    public static final int INDEX_RS_COUNT = 9;

    // Index Column
    public static String getIndexColumnQuery()
    {
        // Binds user, then index name. It returns each indexed column's name and sort_order in
        // index_col_order, which is the key order needed to rebuild the column list. It also
        // requires the index-column rows to belong to the same user.
        return " SELECT  " +
               " \tc.column_name" +
               " \t,\tic.sort_order" +
               " \tFROM " +
               " \tsystem_.sys_users_ u" +
               " \t, system_.sys_indices_ i" +
               " \t, system_.sys_index_columns_ ic" +
               " \t, system_.sys_columns_ c" +
               " \tWHERE " +
               " \tu.user_name = ?" +
               " \tand i.index_name = ?" +
               " \tand ic.user_id = u.user_id" +
               " \tand ic.index_id = i.index_id" +
               " \tand ic.column_id = c.column_id" +
               " \tand ic.index_id = i.index_id" +
               " \tORDER BY ic.index_col_order\t";
    }

    public static final int IC_IDX_NAME = 0;

    public static final int IC_IDX_SORT_TYPE = 1;

    public static final int IC_RS_COUNT = 2;

    // Replication
    public static String getReplication()
    {
        // Binds only the replication name. repl_mode and repl_option are always a single space.
        // conflict_resolution 1 becomes 'MASTER', 2 becomes 'SLAVE', and any other value becomes a
        // space.
        return " SELECT  ' ' as repl_mode " +
               " ,CASE2(conflict_resolution = 1, 'MASTER', " +
               " \t   conflict_resolution = 2, 'SLAVE', " +
               " \t   ' ')" +
               " as repl_conflict_resolution " +
               " ,' ' as repl_option " +
               " FROM " +
               " \tsystem_.sys_replications_  " +
               " WHERE " +
               " \treplication_name = ? ";
    }

    /**
     * Positions follow the select list: mode 0, conflict resolution 1, extra option 2; REPL_COUNT
     * 3 is the width.
     */
    public static final int REPL_IDX_MODE = 0;

    public static final int REPL_IDX_CONFLICT_RESOLUTION = 1;

    public static final int REPL_IDX_EXTRA_OPTION = 2;

    public static final int REPL_COUNT = 3;

    public static String getReplicationHost()
    {
        // Returns each host's IP and port for the named replication, sorted by host_ip; positions
        // are REPL_HOST_IP 0 and REPL_HOST_PORT 1.
        return " SELECT " +
               " \thost_ip " +
               " \t,port_no " +
               " FROM " +
               " \tsystem_.sys_repl_hosts_ " +
               " WHERE " +
               " \treplication_name = ? " +
               " ORDER BY host_ip ";
    }

    public static final int REPL_HOST_IP = 0;

    public static final int REPL_HOST_PORT = 1;

    public static final int REPL_HOST_COUNT = 2;

    public static String getReplicationTable()
    {
        // ORDER BY 1, 2, 3, 4 uses select-list ordinals: local user, local table, remote user,
        // remote table. The fifth column is always a single space, and REPL_TABLE_CONDITION reads
        // it.
        return " SELECT " +
               " \tlocal_user_name " +
               " \t, local_table_name " +
               " \t, remote_user_name " +
               " \t, remote_table_name " +
               " \t, ' ' " +
               " FROM " +
               " \tsystem_.sys_repl_items_ " +
               " WHERE " +
               " replication_name = ? " +
               " ORDER BY 1, 2, 3, 4 ASC ";
    }

    public static final int REPL_TABLE_LOCAL_SCHEMA = 0;

    public static final int REPL_TABLE_LOCAL_TABLE = 1;

    public static final int REPL_TABLE_REMOTE_SCHEMA = 2;

    public static final int REPL_TABLE_REMOTE_TABLE = 3;

    public static final int REPL_TABLE_CONDITION = 4;

    public static final int REPL_TABLE_COUNT = 5;

    public static String getQueueQuery()
    {
        // Binds user, then table. It matches only tables of type 'Q' and, within them, only the
        // column named 'MESSAGE'. It returns precision, is_varing, in_row_size and maxrow, in that
        // order. No position constants are declared for these columns.
        return " SELECT " +
               " precision " +
               " , is_varing " +
               " , in_row_size " +
               " , maxrow " +
               " FROM " +
               " system_.sys_users_ u " +
               " , system_.sys_tables_ t " +
               " , system_.sys_columns_ c " +
               " WHERE " +
               " u.user_name = ? " +
               " AND t.table_name = ? " +
               " AND u.user_id = t.user_id " +
               " AND u.user_id = c.user_id " +
               " AND t.table_id = c.table_id " +
               " AND t.table_type = 'Q' " +
               " AND c.column_name = 'MESSAGE' ";
    }

    public static String getSequenceQuery(){
        // Binds user, then sequence name. It joins the table row to v$seq through table_oid =
        // seq_oid. The SEQ_* constants below give the positions 0 to 6 in select order, from
        // table_type to cache_size.
        return " SELECT " +
        " table_type " +
        " , start_seq " +
        " , increment_seq " +
        " , min_seq " +
        " , max_seq " +
        " , is_cycle " +
        " , cache_size " +
        " FROM " +
        " system_.sys_users_ u " +
        " , system_.sys_tables_ t " +
        " , v$seq v " +
        " WHERE " +
        " u.user_name = ? " +
        " AND t.table_name = ? " +
        " AND u.user_id = t.user_id " +
        " AND t.table_oid = v.seq_oid ";
    }

    public static final int SEQ_TABLE_TYPE = 0;

    public static final int SEQ_START_WITH = 1;

    public static final int SEQ_INCREMENT_BY = 2;

    public static final int SEQ_MIN_VALUE = 3;

    public static final int SEQ_MAX_VALUE = 4;

    public static final int SEQ_IS_CYCLE = 5;

    public static final int SEQ_CACHE_SIZE = 6;


    public static String getSynonymQuery(){
    	// Binds user, then synonym name. It returns a single string that joins the target schema
    	// and object with a dot through ||.
    	return " SELECT " +
        " s.schema_name || '.' || s.object_name" +
        " FROM " +
        " system_.sys_users_ u " +
        " ,system_.sys_synonyms_ s " +
        " WHERE " +
        " u.user_name = ? " +
        " and s.synonym_name = ? " +
        " and u.user_id = s.user_id ";
    }

    public static String getViewQuery(){
    	// Binds user, then view name. It returns the view's stored text as a sequence of parse
    	// rows ordered by seq_no, so joining them in that order rebuilds the whole text.
    	return " SELECT  parse " +
    	" FROM  " +
        " system_.sys_tables_ t  " +
    	" , system_.sys_users_ u  " +
    	" , system_.sys_view_parse_ vp " +
    	" WHERE " +
        " u.user_name = ? " +
    	" and t.table_name = ? " +
    	" and u.user_id = t.user_id " +
        " and u.user_id = vp.user_id " +
        " and t.table_id = vp.view_id " +
        " ORDER BY seq_no asc ";
    }

    /**
     * Maps the numeric tablespace type codes to constants. The declaration order (0, 1, 5, 3, 2,
     * 4) does not matter, because getTbsByType scans every value. Enum constants are single shared
     * instances, so a name set through setName is seen by every holder of that constant.
     */
    public enum TbsType
    {
        SYS_TBS_MEM_ALL(0),
        SYS_TBS_DISK_DATA(1),
        SYS_TBS_DISK_UNDO(5),
        SYS_TBS_DISK_TEMP(3),

        USR_TBS_DISK_DATA(2),
        USR_TBS_DISK_TEMP(4);

        private int mType;

        private String mName;

        TbsType(int type)
        {
            mType = type;
        }

        /**
         * Only code 0, SYS_TBS_MEM_ALL, counts as memory. This is the same 0 that the memory
         * branches of getTableQuery and getIndexQuery report as the tablespace type.
         */
        public boolean isMemoryTablespace()
        {
            if(mType== 0)
            {
                return true;
            }
            return false;
        }

        /**
         * Looks up the constant first and then asks it. A code outside 0 to 5 makes getTbsByType
         * return null, so the call throws NullPointerException; for example, type 7 ends that way.
         */
        public static boolean isMemoryTablespace(int type)
        {
            return getTbsByType(type).isMemoryTablespace();
        }

        /**
         * Compares each constant's code with a linear scan and returns the first match, or null
         * when no constant carries the code.
         */
        public static TbsType getTbsByType(int type)
        {
            TbsType[] types = values();
            for(TbsType candidate : types)
            {
                if(candidate.mType == type)
                {
                    return candidate;
                }
            }

            return null;
        }

        /**
         * Stores the name on the shared constant itself, replacing any earlier name for every user
         * of it.
         */
        public void setName(String name)
        {
            mName = name;
        }

        public String getName()
        {
            return mName;
        }

    }
}
