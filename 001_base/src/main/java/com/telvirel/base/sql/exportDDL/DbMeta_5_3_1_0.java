package com.telvirel.base.sql.exportDDL;

public class DbMeta_5_3_1_0 extends DbMeta_5_0_0_0 {
	/**
	 * Integer defaults for the percentage settings, kept as ints, while the group below holds its
	 * defaults as strings.
	 */
	public static final int DEFAULT_PCT_FREE            =   0;
	public static final int DEFAULT_PCT_USED            =   0;
	public static final String 
					DEFAULT_TABLE_INIT_TRANS  	  = "2",
					DEFAULT_TABLE_MAX_TRANS	  	  = "120",
					DEFAULT_TABLE_INIT_EXTENTS    = "1",
					DEFAULT_TABLE_NEXT_EXTENTS    = "1",		
					DEFAULT_TABLE_MIN_EXTENTS     = "1",
					DEFAULT_TABLE_MAX_EXTENTS     = "4294967295"
	;

	public static final int TABLE_IDX_MAXROW            =   0;
	/**
	 * Positions follow the select list of getTableQuery. Index 1 is the pctfree column and index 2
	 * is pctused, despite the insert-limit names.
	 */
	public static final int TABLE_IDX_INSERT_LOW_LIMIT  =   1;
	public static final int TABLE_IDX_INSERT_HIGH_LIMIT =   2;
	public static final int TABLE_IDX_TABLESPACE_TYPE   =   3;
	public static final int TABLE_IDX_TABLESPACE_NAME   =   4;
	public static final int TABLE_IDX_IS_PARTITIONED    =   5;
	public static final int TABLE_IDX_INIT_TRANS   	   =   6;
	public static final int TABLE_IDX_MAX_TRANS		   =   7;
	public static final int TABLE_IDX_INIT_EXTENTS      =   8;
	public static final int TABLE_IDX_NEXT_EXTENTS      =   9;
	public static final int TABLE_IDX_MIN_EXTENTS       =  10;
	public static final int TABLE_IDX_MAX_EXTENTS       =  11;
	/**
	 * Equals the number of columns getTableQuery selects: maxrow through maxextents is 12 values,
	 * at indexes 0 to 11.
	 */
	public static final int TABLE_RS_COUNT              =  12;

	public static final int INDEX_DISK_BTREE_IDX_IS_LOGGING  	=   0;
	public static final int INDEX_DISK_BTREE_IDX_IS_FORCE    	=   1;
	public static final int INDEX_DISK_BTREE_IDX_INIT_TRANS  	=   2;
	public static final int INDEX_DISK_BTREE_IDX_MAX_TRANS   	=   3;
    public static final int INDEX_DISK_BTREE_IDX_INITEXTENTS 	=   4;
    public static final int INDEX_DISK_BTREE_IDX_NEXTEXTENTS 	=   5;
    public static final int INDEX_DISK_BTREE_IDX_MINEXTENTS  	=   6;
    public static final int INDEX_DISK_BTREE_IDX_MAXTEXTENTS 	=   7;
	
	public static final int INDEX_PART_INFO_RS_COUNT           	=   8;


	public static String getTableQuery()
	{
		// Joins users, tables and v$tablespaces, and keeps only table_type 'T' rows. The tab after
		// each fragment keeps tokens apart once the pieces are concatenated. The bind order is
		// user name, then table name.
		return
		" SELECT \t" +
		"maxrow \t" +
		", pctfree \t" +
		", pctused \t" +
		", tbs.type as TBS_TYPE \t" +
		", tbs.name as TBS_NAME \t" +
		", is_partitioned \t" +
		", init_trans \t" +
		", max_trans \t" +
		", initextents \t" +
		", nextextents \t" +
		", minextents \t" +
		", maxextents \t" +
		"FROM \t" +
		"system_.sys_users_ u \t" +
		", system_.sys_tables_ t \t" +
		", v$tablespaces tbs \t" +
		"WHERE \t" +
		"u.user_name = ? \t" +
		"and t.table_name = ? \t" +
		"and u.user_id = t.user_id \t" +
		"and t.table_type = 'T' \t" + 
		"and t.tbs_id = tbs.id"
		;
	}

	public static String getTableColumnQuery()
	{
		// The inner select lists the table's columns with their type names. It left-joins
		// constraint columns and then constraints, so a column appears once per constraint it
		// belongs to, or once with null constraint data if it has none. case2 pairs each condition
		// with its result and falls back to typeName: constraint type 5 reports TIMESTAMP, ECHAR
		// becomes CHAR, and EVARCHAR becomes VARCHAR. The final ordering puts the highest
		// constraint_type first within each column. For example, a column in constraints of types
		// 5 and 3 yields the type-5 row, reported as TIMESTAMP, before the type-3 row.
		return
		" SELECT column_name "                                                         +
	    ", case2(h.CONSTRAINT_TYPE = 5, 'TIMESTAMP'"
	    +                        ",typeName = 'ECHAR', 'CHAR'"
	    +                        ",typeName = 'EVARCHAR', 'VARCHAR', typeName) "       +
		", size, precision, scale "								                                         +
		", is_nullable, default_val, store_type, in_row_size "                        +
		"FROM  (  "                                                                   +
		"SELECT  "                                                                    +
		"\tcolumn_name, typeName, size, precision, scale  "                             +
		"\t, is_nullable, default_val, store_type, in_row_size " +
		"\t\t, constraint_id, column_order  "                                         +
		"FROM  ( "                                                                    +
				"\t\tSELECT  "                                                       +
				"\tcolumn_name, dt.type_name typeName, size, precision, scale "                              +
				"\t, is_nullable, default_val, store_type, in_row_size"                    +
				"\t\t, column_id, column_order  "                                        +
				"\tFROM  "                                                        +
				"\tsystem_.sys_users_ u  "                                     +
				"\t, system_.sys_tables_ t  "                                  +
				"\t, system_.sys_columns_ c  "                                  +
		        "\t, v$datatype dt  "                                            +
				"\tWHERE   "                        +
				"\tu.user_name = ?  "                          +
				"\tand t.table_name = ?  "                  +
				"\tand u.user_id = t.user_id  "                  +
				"\tand t.table_id = c.table_id  "                +
				"\tand c.data_type = dt.data_type  "                             +
				"\tORDER BY column_order  "                                         +
				"\t) d LEFT OUTER JOIN  "                                            +
				"\t\tSYSTEM_.SYS_CONSTRAINT_COLUMNS_ e  "                                                 +
				"\t\tON d.COLUMN_ID = e.COLUMN_ID  "                             +
				") g LEFT OUTER JOIN  "                                               +
				"\tSYSTEM_.SYS_CONSTRAINTS_ h  "                                   +
				"\tON g.CONSTRAINT_ID = h.CONSTRAINT_ID  ORDER BY column_order ASC, constraint_type DESC";
	}
	
	/**
	 * Joins users, indices and v$disk_btree_header on index_id with inner joins, so an index with
	 * no header row returns no row. Columns come back in INDEX_DISK_BTREE_IDX_* order, 8 in all,
	 * matching INDEX_PART_INFO_RS_COUNT.
	 */
	public static String getIndexDiskBtree(){
		return " SELECT  " +
		"\tIS_CREATED_WITH_LOGGING  " +
		"\t, IS_CREATED_WITH_FORCE  "   +
		"\t, init_trans  " +
		"\t, max_trans  " +
		"\t, initextents  " +
		"\t, nextextents  " +
		"\t, minextents  " +
		"\t, maxextents  " +
		"FROM " +
		"\t\tsystem_.sys_users_ u " +
		"\t\t,system_.sys_indices_ i " +
		"\t\t,v$disk_btree_header dbh " +
		"\tWHERE  " +
		"\t\tu.user_name = ? " +
		"\t\tand i.index_name = ? " +
		"\t\tand u.user_id = i.user_id " +
		"\t\tand i.index_id = dbh.index_id ";
	}

}
