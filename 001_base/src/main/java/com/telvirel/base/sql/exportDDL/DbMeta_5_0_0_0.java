/*
 * Supplies the SQL text used to read table, column, partition, LOB, constraint, index and
 * replication definitions from the system_ catalog tables and v$ views. Each static method returns
 * a parameterized query. Most methods are preceded by int constants that give the zero-based
 * position of each selected column and, in most cases, the column count. Every query except the
 * two replication ones binds a user name first and then a table or index name; the replication
 * ones bind a replication name. The TbsType enum classifies tablespace type codes, and its
 * settable name is the only mutable state here.
 */
package com.telvirel.base.sql.exportDDL;

public class DbMeta_5_0_0_0 extends DbMeta_4_3_9_0 {
    /**
     * Defaults for the six attributes getIndexDiskBtree reads, in its column order: logging,
     * force, then initial, next, min and max extents, with the extents held as strings.
     */
    public static final boolean DEFAULT_INDEX_LOGGING = true;
    public static final boolean DEFAULT_INDEX_FORCE = false;
    public static final String DEFAULT_INDEX_INIT_EXTENTS = "1";
    public static final String DEFAULT_INDEX_NEXT_EXTENTS = "1";
    public static final String DEFAULT_INDEX_MIN_EXTENTS = "1";
    public static final String DEFAULT_INDEX_MAX_EXTENTS = "-1";
    
    /**
     * Zero-based positions of the columns selected by getTableQuery, in its select order;
     * TABLE_RS_COUNT is the column count, 6.
     */
    public static final int TABLE_IDX_MAXROW         = 0;
    public static final int TABLE_IDX_INSERT_LOW_LIMIT = 1;
    public static final int TABLE_IDX_INSERT_HIGH_LIMIT = 2;
    public static final int TABLE_IDX_TABLESPACE_TYPE = 3;
    public static final int TABLE_IDX_TABLESPACE_NAME = 4;
    public static final int TABLE_IDX_IS_PARTITIONED = 5;
    public static final int TABLE_RS_COUNT           = 6;
    
    
    /**
     * Maps each numeric tablespace type code to a constant. The codes are not in declaration
     * order, so ordinal() does not equal the code, and lookups by code go through getTbsByType.
     */
    public enum TbsType {
        SYS_TBS_MEM_DIC(0),
        SYS_TBS_MEM_DATA(1),
        SYS_TBS_DISK_DATA(3),
        SYS_TBS_DISK_UNDO(7),
        SYS_TBS_DISK_TEMP(5),
        USR_TBS_MEM_DATA(2),
        USR_TBS_DISK_DATA(4),
        USR_TBS_DISK_TEMP(6),
        USR_TBS_MEM_VOL(8),
        ;
        
        /**
         * mType is fixed per constant by the constructor; mName starts null and changes only
         * through setName.
         */
        private int mType;
        private String mName;
        
        private TbsType(int aType) {
            mType = aType;
        }
        
        /**
         * Codes 0, 1, 2 and 8 (the MEM and VOL constants) count as memory tablespaces; every other
         * code, including the disk data, undo and temp ones, yields false.
         */
        public boolean isMemoryTablespace() {
            boolean rc = false;
            switch (mType) {
                case 0:
                case 1:
                case 2:
                case 8:
                    rc = true;
                    break;
                default:
                    break;
            }
            return rc;
        }
        
        /**
         * Resolves the code with getTbsByType and asks the matching constant: code 8 gives
         * USR_TBS_MEM_VOL and true, while code 4 gives USR_TBS_DISK_DATA and false.
         */
        public static boolean isMemoryTablespace(int aTbsType) {
            TbsType tbsType = getTbsByType(aTbsType);
            return tbsType.isMemoryTablespace();
        }
        
        /**
         * Linear scan over all constants comparing codes; returns null when no constant carries
         * aType, for example for 9.
         */
        public static TbsType getTbsByType(int aType) {
            for (TbsType tbsType : TbsType.values()) {
                if (tbsType.mType == aType) {
                    return tbsType;
                }
            }
            return null;
        }
        
        /**
         * Enum constants are single shared instances, so a name set here is seen by every holder
         * of the constant until it is set again.
         */
        public void setName(String aName) {
            mName = aName;
        }
        
        public String getName() {
            return mName;
        }
    }

    
    /**
     * Binds user name, then table name. Only rows with table_type 'T' match, and the table's
     * tablespace is joined through tbs_id to supply its type code and name; an unknown user or
     * table yields no row.
     */
    public static String getTableQuery() {
        return " SELECT \t"
                + "maxrow \t"
                + ", insert_low_limit \t"
                + ", insert_high_limit \t"
                + ", tbs.type as TBS_TYPE \t"
                + ", tbs.name as TBS_NAME \t"
                + ", is_partitioned \t"
                + "FROM \t"
                + "system_.sys_users_ u \t"
                + ", system_.sys_tables_ t \t"
                + ", v$tablespaces tbs \t"
                + "WHERE \t"
                + "u.user_name = ? \t"
                + "and t.table_name = ? \t"
                + "and u.user_id = t.user_id \t"
                + "and t.table_type = 'T' \t"
                + "and t.tbs_id = tbs.id";
    }

    /**
     * Zero-based positions of the columns getTableColumnQuery returns; TC_RS_COUNT is the column
     * count, 9.
     */
    public static final int TC_IDX_COLUMN_NAME  = 0;
    public static final int TC_IDX_TYPE_NAME    = 1;
    public static final int TC_IDX_SIZE         = 2;
    public static final int TC_IDX_PRECISION    = 3;
    public static final int TC_IDX_SCALE        = 4;
    public static final int TC_IDX_IS_NULLABLE  = 5;
    public static final int TC_IDX_DEFAULT_VALUE = 6;
    public static final int TC_IDX_STORE_TYPE   = 7;
    public static final int TC_IDX_IN_ROW_SIZE  = 8;
    public static final int TC_RS_COUNT         = 9;
    
    /**
     * Binds user name, then table name. The CASE2 turns data_type codes into type names, and any
     * unlisted code becomes 'UNKNOWN_TYPE'. The outer joins to the constraint tables return a
     * column once for each constraint it belongs to. Such rows are adjacent because of the ORDER
     * BY on column_order. case2 gives 'TIMESTAMP' for a row that joined to a constraint of type 5,
     * and the mapped type name otherwise.
     */
    public static String getTableColumnQuery() {
        // Three layers: d picks the table's columns with their mapped type names, g adds the
        // constraint_id from each matching constraint column row, and the outer select adds the
        // constraint type and keeps the nine output columns. A column that belongs to no
        // constraint gives one row with a null constraint type, so case2 falls through to
        // typeName. Among one column's rows the descending constraint_type sort puts higher types
        // first: a column in both a primary key (3) and a timestamp constraint (5) yields the
        // 'TIMESTAMP' row first.
        return 
                  " SELECT column_name " 
                + ", case2(h.CONSTRAINT_TYPE = 5, 'TIMESTAMP', typeName) "
                + ", size, precision, scale "
                + ", is_nullable, default_val, store_type, in_row_size "
                + "FROM "
                + " ( "
                + " SELECT  \tcolumn_name, typeName, size, precision, scale  \t, is_nullable, default_val, store_type, in_row_size \t\t, constraint_id, column_order  "
                + "FROM  ( "
                + "\t\tSELECT  \tcolumn_name \t\t"
                + ",CASE2("
                + "\tc.data_type = 1, 'CHAR', \t\t\t"
                + "\tc.data_type = 2, 'NUMERIC', \t\t\t"
                + "\tc.data_type = 4, 'INTEGER', \t\t\t"
                + "\tc.data_type = 5, 'SMALLINT', \t\t\t"
                + "\tc.data_type = 6, 'NUMBER', \t\t\t"
                + "\tc.data_type = 7, 'REAL', \t\t\t"
                + "\tc.data_type = 8, 'DOUBLE', \t\t\t"
                + "\tc.data_type = 9, 'DATE', \t\t\t"
                + "\tc.data_type = 12, 'VARCHAR', \t\t\t"
                + "\tc.data_type = 30, 'BLOB', \t\t\t"
                + "\tc.data_type = -5, 'BIGINT', \t\t\t"
                + "\tc.data_type = 20001, 'BYTE', \t\t\t"
                + "\tc.data_type = 20002, 'NIBBLE', \t\t\t"
                + "\tc.data_type = 40, 'CLOB', \t\t\t"
                + "\tc.data_type = 10003, 'GEOMETRY', \t\t\t"
                + "\tc.data_type = -7, 'BIT', \t\t\t"
                + "\tc.data_type = -8, 'VARBIT', \t\t\t"
                + "\t'UNKNOWN_TYPE'"
                + " \t\t\t\t"
                + ") as typeName \t\t, size, precision, scale "
                + "\t, is_nullable, default_val, store_type, in_row_size"
                + "\t\t, column_id, column_order  "
                + "\tFROM  "
                + "\tsystem_.sys_users_ u  "
                + "\t, system_.sys_tables_ t  "
                + "\t, system_.sys_columns_ c  "
                + "\tWHERE   "
                + "\tu.user_name = ?  "
                + "\tand t.table_name = ?  "
                + "\tand u.user_id = t.user_id  "
                + "\tand t.table_id = c.table_id  "
                + "\tORDER BY column_order  "
                + "\t) d LEFT OUTER JOIN  "
                + "\t\tSYSTEM_.SYS_CONSTRAINT_COLUMNS_ e  "
                + "\t\tON d.COLUMN_ID = e.COLUMN_ID  "
                + ") g LEFT OUTER JOIN  "
                + "\tSYSTEM_.SYS_CONSTRAINTS_ h  "
                + "\tON g.CONSTRAINT_ID = h.CONSTRAINT_ID  "
                + "ORDER BY column_order ASC, constraint_type DESC";

    }
    
    /**
     * Single column position for getTable4PartitionKeyColumQuery.
     */
    public static final int PT_KC_IDX_COLUMN_NAME = 0;
    /**
     * Binds user name, then table name. Returns the names of the partition key columns whose
     * partition_obj_id is the table id and whose object_type is 0, sorted by part_col_order, so a
     * multi-column key keeps its declared column order.
     */
    public static String getTable4PartitionKeyColumQuery() {
        return " SELECT  \tc.column_name \t"
                + "FROM  \t"
                + "system_.sys_users_ u  \t"
                + ", system_.sys_tables_ t  \t"
                + ", system_.sys_columns_ c  \t"
                + ", system_.sys_part_key_columns_ pc \t"
                + "WHERE \t"
                + "u.user_name = ? \t"
                + "and t.table_name = ? \t"
                + "and u.user_id = t.user_id  \t"
                + "and t.table_id = pc.partition_obj_id \t"
                + "and pc.object_type = 0  \t"
                + "and pc.column_id = c.column_id  \t"
                + "ORDER BY part_col_order "
                ;
    }
    
    /**
     * Positions of partition_method and row_movement in the result of getTable4PartitionInfo;
     * PT_INFO_RS_COUNT is 2.
     */
    public static final int PT_INFO_IDX_METHOD = 0;
    public static final int PT_INFO_IDX_IN_ROW_MOVEMENT = 1;
    public static final int PT_INFO_RS_COUNT = 2;
    
    /**
     * Binds user name, then table name. Because the join to sys_part_tables_ is an inner join, a
     * table with no row there yields an empty result.
     */
    public static String getTable4PartitionInfo() {
        return " SELECT  \t"
                + "/* 0:RANGE, 1:HASH, 2:List */  \t"
                + "pt.partition_method \t"
                + ", pt.row_movement /* T/F */  "
                + "FROM  \t"
                + "system_.sys_users_ u  \t"
                + ", system_.sys_tables_ t  \t"
                + ", system_.sys_part_tables_ pt  "
                + "WHERE  \t"
                + "u.user_name = ? \t"
                + "and t.table_name = ? \t"
                + "and u.user_id = t.user_id  \t"
                + "and t.table_id = pt.table_id "
                ;
    }

    /**
     * Positions of name, min value, max value and tablespace name in the result of
     * getTable4PartitionList; the count is 4.
     */
    public static final int PT_LIST_IDX_NAME = 0;
    public static final int PT_LIST_IDX_MIN_VALUE = 1;
    public static final int PT_LIST_IDX_MAX_VALUE = 2;
    public static final int PT_LIST_IDX_TBS_NAME = 3;
    public static final int PT_LIST_RS_COUNT = 4;
    
    /**
     * Binds user name, then table name, and returns one row per partition, sorted by partition
     * name rather than by partition position. The fourth column is the empty literal when the
     * partition's tbs_id equals the table's, and the tablespace name otherwise: for a table in
     * tablespace 1 with partitions in tablespaces 1 and 2, the first partition gets '' and the
     * second gets the name of tablespace 2.
     */
    public static String getTable4PartitionList() {
        return " SELECT \tp.partition_name \t"
                + ", p.partition_min_value \t"
                + ", p.partition_max_value \t"
                + ", case2( t.tbs_id = p.tbs_id, '', \t\t tbs.name) as tbs_name  "
                + "FROM  \t"
                + "system_.sys_users_ u  \t"
                + ", system_.sys_tables_ t  \t"
                + ", system_.sys_table_partitions_ p \t"
                + ", v$tablespaces tbs  "
                + "WHERE  \t"
                + "u.user_name = ? \t"
                + "and t.table_name = ? \t"
                + "and u.user_id = t.user_id  \t"
                + "and t.table_id = p.table_id \t"
                + "and p.tbs_id = tbs.id  "
                + "ORDER BY partition_name "
                ;
    }

    /**
     * Positions of partition name, column name and tablespace name in the result of
     * getTablePartitionLobStorage; the count is 3.
     */
    public static final int PT_LOB_IDX_PARTITION_NAME = 0;
    public static final int PT_LOB_IDX_COLUMN_NAME = 1;
    public static final int PT_LOB_IDX_TBS_NAME = 2;
    public static final int PT_LOB_RS_COUNT = 3;

    /**
     * Takes six bind parameters: user name and table name for the outer select, again for the
     * first subquery, and again for the second. A partition LOB row is kept only when its
     * tablespace is neither any of the table's non-default LOB tablespaces nor the table's own
     * tablespace. For a table in tablespace 1 with a non-default LOB tablespace 2, partition LOBs
     * placed in 1, 2 and 3 return only the one in 3. Rows are sorted by partition id, then column
     * order.
     */
    public static String getTablePartitionLobStorage() {
        return " SELECT  partition_name "
                + " ,column_name "
                + " ,tbs.name "
                + " FROM "
                + " system_.sys_users_ u "
                + " ,system_.sys_tables_ t "
                + " ,system_.sys_columns_ c "
                + " ,system_.sys_table_partitions_ tp "
                + " ,system_.sys_part_lobs_ pl "
                + " ,v$tablespaces tbs "
                + " WHERE "
                + " u.user_name = ? "
                + " and t.table_name = ? "
                + " and u.user_id = t.user_id "
                + " and t.table_id = pl.table_id "
                + " and pl.column_id = c.column_id "
                + " and pl.partition_id = tp.partition_id "
                + " and pl.tbs_id = tbs.id "
                + " and pl.tbs_id not in "
                + " ( "
                + " SELECT  \t"
                + "l.tbs_id as tbs_id  "
                + "FROM  \t"
                + "system_.sys_users_ u  \t"
                + ",system_.sys_tables_ t  \t"
                + ",system_.sys_lobs_ l  "
                + "WHERE  \t"
                + "u.user_name = ?  \t"
                + "and t.table_name = ?  \t"
                + "and u.user_id = t.user_id  \t"
                + "and t.table_id = l.table_id  \t"
                + "and l.is_default_tbs = 'F'  "
                + "UNION  "
                + "SELECT  \t"
                + "t.tbs_id as tbs_id  "
                + "FROM  \t"
                + "system_.sys_users_ u  \t"
                + ",system_.sys_tables_ t  "
                + "WHERE  \t"
                + "u.user_name = ?  \t"
                + "and t.table_name = ?  \t"
                + "and u.user_id = t.user_id "
                + " ) "
                + " ORDER BY pl.partition_id, column_order ASC "
                ;
    }
    
    /**
     * Positions of column name and tablespace name in the result of getTableLobStorage; the count
     * is 2.
     */
    public static final int T_LOB_IDX_COLUMN_NAME = 0;
    public static final int T_LOB_IDX_TBS_NAME = 1;
    public static final int T_LOB_RS_COUNT = 2;
    
    /**
     * Binds user name, then table name. Returns only LOB columns whose is_default_tbs is 'F', each
     * with its tablespace name; there is no ORDER BY, so the database decides the row order.
     */
    public static String getTableLobStorage() {
        return " SELECT  column_name "
                + " ,tbs.name "
                + " FROM "
                + " system_.sys_users_ u "
                + " ,system_.sys_tables_ t "
                + " ,system_.sys_columns_ c "
                + " ,system_.sys_lobs_ l "
                + " ,v$tablespaces tbs "
                + " WHERE "
                + " u.user_name = ? "
                + " and t.table_name = ? "
                + " and u.user_id = t.user_id "
                + " and t.table_id = c.table_id "
                + " and t.table_id = l.table_id "
                + " and c.column_id = l.column_id "
                + " and tbs.id = l.tbs_id "
                + " and l.is_default_tbs = 'F' "
                ;
    }
    /**
     * Binds user name, then table name. Returns constraint name, local column, referenced schema,
     * referenced table, referenced column and delete rule. constraint_type 0 selects foreign keys,
     * the code that getIndexQuery maps to 'ForeignKey'. Local and referenced columns are paired by
     * matching constraint_col_order to the index_col_order of the referenced index, so a key on
     * (a, b) that references an index on (x, y) gives the rows a-x and b-y. Sorting by constraint
     * name, then column order, keeps each key's columns adjacent and in sequence.
     */
    public static String getTableConstraintFkQuery() {
        return " SELECT  "
                + "\t\tcon.constraint_name \t\t"
                + ", c.column_name \t\t"
                + ", ref_u.user_name \t\t"
                + ", ref_t.table_name \t\t"
                + ", ref_col.column_name \t\t"
                + ", con.delete_rule \t"
                + "FROM  "
                + "\t\tsystem_.sys_users_ u  "
                + "\t\t, system_.sys_tables_ t  "
                + "\t\t, system_.sys_columns_ c  "
                + "\t\t, system_.sys_constraints_ con  "
                + "\t\t, system_.sys_constraint_columns_ cc \t\t"
                + ", system_.sys_users_ ref_u /* reference schema */ \t\t"
                + ", system_.sys_tables_ ref_t /* reference table */ \t\t"
                + ", system_.sys_indices_ i \t\t"
                + ", system_.sys_index_columns_ ic \t\t"
                + ", system_.sys_columns_ ref_col \t"
                + "WHERE  "
                + "\t\tu.user_name = ?  "
                + "\t\tand t.table_name = ?  "
                + "\t\tand u.user_id = t.user_id  "
                + "\t\tand t.table_id = con.table_id  "
                + "\t\tand con.constraint_type = 0 \t\t"
                + "and con.constraint_id = cc.constraint_id  "
                + "\t\tand cc.column_id = c.column_id  "
                + "\t\tand con.referenced_index_id = i.index_id \t\t"
                + "and i.index_id = ic.index_id \t\t"
                + "and ic.column_id = ref_col.column_id \t\t"
                + "and cc.constraint_col_order = ic.index_col_order \t\t"
                + "and i.table_id = ref_t.table_id \t\t"
                + "and ref_t.user_id = ref_u.user_id \t"
                + "ORDER BY con.constraint_name, cc.constraint_col_order "
                ;
    }
    /**
     * Zero-based positions of the columns getIndexQuery returns; INDEX_RS_COUNT is the column
     * count, 10.
     */
    public static final int INDEX_INDEX_TYPE = 0;
    public static final int INDEX_IS_UNIQUE = 1;
    public static final int INDEX_IS_PERS = 2;
    public static final int INDEX_IS_RANGE = 3;
    public static final int INDEX_TABLE_SCHEMA = 4;
    public static final int INDEX_TABLE_NAME = 5;
    public static final int INDEX_TBS_TYPE = 6;
    public static final int INDEX_TBS_NAME = 7;
    public static final int INDEX_IS_PARTITIONED = 8;
    public static final int INDEX_IDX_CONS_TYPE = 9;
    public static final int INDEX_RS_COUNT = 10;
    
    /**
     * Binds user name, then index name. u is the owner of the index and ut the owner of the
     * indexed table, and the two can differ. The left outer join keeps indexes that back no
     * constraint, and for those the last column is 'None'.
     */
    public static String getIndexQuery() {
        return " SELECT  \t"
                + "i.index_type \t"
                + ", i.is_unique as Unique_Object \t"
                + ", i.is_pers as Persistent \t"
                + ", is_range \t"
                + ", ut.user_name\t"
                + ", t.table_name "
                + ", tbs.type\t"
                + ", tbs.name \t"
                + ", i.is_partitioned \t"
                + ", case2(con.constraint_type = 0, 'ForeignKey', "
                + "\t\t\tcon.constraint_type = 1, 'NotNull', "
                + "\t\t\tcon.constraint_type = 2, 'Unique', "
                + "\t\t\tcon.constraint_type = 3, 'PrimaryKey', "
                + "\t\t\tcon.constraint_type = 4, 'Null', "
                + "\t\t\tcon.constraint_type = 5, 'Timestamp', "
                + "\t\t\tcon.constraint_type = 6, 'LocalUnique', "
                + "\t\t\t'None' "
                + "\t\t\t) as Constraint_type "
                + "\tFROM  "
                + "\t\tsystem_.sys_users_ u \t\t"
                + ", system_.sys_users_ ut \t\t"
                + ",system_.sys_indices_ i "
                + "\t\t\tleft outer join \t\t\t"
                + "system_.sys_constraints_ con \t\t\t"
                + "on i.index_id = con.index_id \t\t"
                + ", system_.sys_tables_ t \t\t"
                + ", v$tablespaces tbs " 
                + "\tWHERE  "
                + "\t\tu.user_name = ? "
                + "\t\tand i.index_name = ? "
                + "\t\tand t.table_id = i.table_id "
                + "\t\tand t.user_id = ut.user_id "
                + "\t\tand u.user_id = i.user_id "
                + "\t\tand i.tbs_id = tbs.id "
                ;
    }
    
    /**
     * Positions of the six columns getIndexDiskBtree returns; INDEX_PART_INFO_RS_COUNT holds that
     * count, 6.
     */
    public static final int INDEX_DISK_BTREE_IDX_IS_LOGGING = 0;
    public static final int INDEX_DISK_BTREE_IDX_IS_FORCE = 1;
    public static final int INDEX_DISK_BTREE_IDX_INITEXTENTS = 2;
    public static final int INDEX_DISK_BTREE_IDX_NEXTEXTENTS = 3;
    public static final int INDEX_DISK_BTREE_IDX_MINEXTENTS = 4;
    public static final int INDEX_DISK_BTREE_IDX_MAXTEXTENTS = 5;
    public static final int INDEX_PART_INFO_RS_COUNT = 6;
    
    
    /**
     * Binds user name, then index name. Values come from v$disk_btree_header joined on index_id,
     * so an index with no header row there yields no row.
     */
    public static String getIndexDiskBtree() {
        return " SELECT  \t"
                + "IS_CREATED_WITH_LOGGING  \t"
                + ", IS_CREATED_WITH_FORCE  \t"
                + ", initextents  \t"
                + ", nextextents  \t"
                + ", minextents  \t"
                + ", maxextents  "
                + "FROM "
                + "\t\tsystem_.sys_users_ u \t\t"
                + ",system_.sys_indices_ i \t\t"
                + ",v$disk_btree_header dbh \t"
                + "WHERE  "
                + "\t\tu.user_name = ? \t\t"
                + "and i.index_name = ? \t\t"
                + "and u.user_id = i.user_id \t\t"
                + "and i.index_id = dbh.index_id "
                ;
    }
    
    /**
     * Positions of the four columns getIndexPartitionList returns; no count constant is declared
     * for this query.
     */
    public static final int INDEX_PART_LIST_IS_LOCAL_UNIQUE = 0;
    public static final int INDEX_PART_LIST_INDEX_PARTITION_NAME = 1;
    public static final int INDEX_PART_LIST_TABLE_PARTITION_NAME = 2;
    public static final int INDEX_PART_LIST_TABLESPACE_NAME = 3;
    
    /**
     * Binds user name, then index name. Each index partition is joined to its table partition and
     * to its tablespace, and rows follow the table partitions' partition_order, so index
     * partitions come out in table partition order rather than by name.
     */
    public static String getIndexPartitionList() {
        return " SELECT  \t"
                + "IS_LOCAL_UNIQUE  \t"
                + ",ip.index_partition_name  \t"
                + ",tp.partition_name  \t"
                + ",tbs.name  "
                + "FROM "
                + "\t\tsystem_.sys_users_ u \t\t"
                + ",system_.sys_indices_ i  \t"
                + ",system_.sys_index_partitions_ ip \t\t"
                + ",system_.sys_table_partitions_ tp \t\t"
                + ",system_.sys_part_indices_ pi \t\t"
                + ",v$tablespaces tbs  "
                + "WHERE "
                + "\t\tu.user_name = ? "
                + "\t\tand i.index_name = ? "
                + "\t\tand u.user_id = i.user_id "
                + "\t\tand u.user_id = ip.user_id "
                + "\t\tand i.index_id = ip.index_id "
                + "\t\tand i.index_id = pi.index_id "
                + "\t\tand ip.tbs_id = tbs.id "
                + "\t\tand ip.table_partition_id = tp.partition_id \t"
                + "ORDER BY tp.partition_order asc "
                ;
    }
    
    /**
     * Positions of column name and sort order in the result of getIndexColumnQuery;
     * INDEX_COL_RS_COUNT is 2.
     */
    public static final int INDEX_COL_NAME = 0;
    public static final int INDEX_COL_SORT_TYPE = 1;
    
    public static final int INDEX_COL_RS_COUNT = 2;
    
    /**
     * Binds user name, then index name. Returns the index's columns sorted by index_col_order, so
     * a composite index keeps its key column order.
     */
    public static String getIndexColumnQuery() {
        return  " SELECT   \t"
                + "c.column_name \t"
                + ",\tic.sort_order \t"
                + "FROM  \t"
                + "system_.sys_users_ u \t"
                + ", system_.sys_indices_ i \t"
                + ", system_.sys_index_columns_ ic \t"
                + ", system_.sys_columns_ c \t"
                + "WHERE  \t"
                + "u.user_name = ? \t"
                + "and i.index_name = ? \t"
                + "and ic.user_id = u.user_id \t"
                + "and ic.index_id = i.index_id \t"
                + "and ic.column_id = c.column_id \t"
                + "and ic.index_id = i.index_id \t"
                + "ORDER BY ic.index_col_order\t"
                ;
    }

    /**
     * Positions of mode, conflict resolution and extra option in the result of getReplication;
     * REPL_COUNT is 3.
     */
    public static final int REPL_IDX_MODE              = 0;
    public static final int REPL_IDX_CONFLICT_RESOLUTION   = 1;
    public static final int REPL_IDX_EXTRA_OPTION      = 2;
    public static final int REPL_COUNT                 = 3;
    /**
     * Binds only the replication name. Each code is turned into a word: an unlisted mode gives
     * 'UNKNOWN', while an unlisted conflict resolution or option gives a single space rather than
     * null.
     */
    public static String getReplication() {
        return " SELECT  "
                + "CASE2(repl_mode = 0, 'LAZY',  \t"
                + "  repl_mode = 1, 'ACKED',  \t"
                + "  repl_mode = 2, 'EAGER', \t\t"
                + "  'UNKNOWN' ) as repl_mode  "
                + ",CASE2(conflict_resolution = 1, 'MASTER',  \t"
                + "   conflict_resolution = 2, 'SLAVE',  \t"
                + "   ' ') as repl_conflict_resolution  "
                + ",CASE2(options = 1, 'RECOVERY',  \t"
                + "   options = 2, 'OFFLINE',  \t"
                + "   ' ') as repl_option  FROM  \t"
                + "system_.sys_replications_   WHERE  \t"
                + "replication_name = ? " 
                ;
    }
    
    /**
     * Positions of the five columns getReplicationTable returns; REPL_TABLE_COUNT is 5.
     */
    public static final int REPL_TABLE_LOCAL_SCHEMA    = 0;
    public static final int REPL_TABLE_LOCAL_TABLE     = 1;
    public static final int REPL_TABLE_REMOTE_SCHEMA   = 2;
    public static final int REPL_TABLE_REMOTE_TABLE    = 3;
    public static final int REPL_TABLE_CONDITION       = 4;
    public static final int REPL_TABLE_COUNT           = 5;

    /**
     * Binds only the replication name. NVL turns a null condition into a single space, and the
     * ordinal ORDER BY sorts by local schema, local table, remote schema and remote table, all
     * ascending.
     */
    public static String getReplicationTable() {
        return  " SELECT  \t"
                + "local_user_name  \t"
                + ", local_table_name  \t"
                + ", remote_user_name  \t"
                + ", remote_table_name  \t"
                + ", NVL(condition, ' ')  "
                + "FROM  \t"
                + "system_.sys_repl_items_  "
                + "WHERE  replication_name = ?  "
                + "ORDER BY 1, 2, 3, 4 ASC "
                ;
    }
    

}
