/*
 * Holds shared constants for exporting DDL from catalog metadata: column storage categories, index
 * type codes, index sort letters with their keyword spellings, result positions for index-column
 * rows, constraint type names, and positions in a schema/name pair. The class has no methods or
 * state; DbMeta_4_3_9_0 extends it and adds the catalog queries.
 */
package com.telvirel.base.sql.exportDDL;

/**
 * There is configuration used for
 * processing metadata sql.
 *
 */
public class DbMeta 
{    
    // Metadata Common
    public static final int TABLE_COLUMN_STORE_TYPE_FIXED = 0;
    
    public static final int TABLE_COLUMN_STORE_TYPE_VARIABLE = 1;
    
    public static final int TABLE_COLUMN_STORE_TYPE_LOB = 2;
    
    // Index type codes.
    public static final int INDEX_TYPE_UNKNOWN = -1;   
    public static final int INDEX_TYPE_BTREE   = 1; 
    public static final int INDEX_TYPE_RTREE   = 6;
    
    // Index column sorting type
    public static final String INDEX_COL_SORT_ASC = "A";
    
    /**
     * The single letters "A" and "D" pair with the keywords "ASC" and "DESC" that are written into
     * DDL.
     */
    public static final String INDEX_COL_SORT_ASC_STRING = "ASC";
    
    public static final String INDEX_COL_SORT_DESC = "D";
    
    public static final String INDEX_COL_SORT_DESC_STRING = "DESC";
    
    /**
     * Positions 0 and 1 of an index-column row, name then sort type; INDEX_COL_RS_COUNT gives the
     * row width of 2.
     */
    public static final int INDEX_COL_NAME = 0;
    
    public static final int INDEX_COL_SORT_TYPE = 1;
    
    public static final int INDEX_COL_RS_COUNT = 2;
    
    // Constraint type names
    public static final String CONSTRAINT_TYPE_NONE = "None";
    
    /**
     * These strings are the same ones the CASE2 in getIndexQuery returns for constraint types 0 to
     * 5 and for no constraint; LocalUnique is not among them.
     */
    public static final String CONSTRAINT_TYPE_FOREIGN_KEY = "ForeignKey";
    
    public static final String CONSTRAINT_TYPE_NOT_NULL = "NotNull";
    
    public static final String CONSTRAINT_TYPE_UNIQUE = "Unique";
    
    public static final String CONSTRAINT_TYPE_PRIMARY_KEY = "PrimaryKey";
    
    public static final String CONSTRAINT_TYPE_NULL = "Null";
    
    public static final String CONSTRAINT_TYPE_TIMESTAMP = "Timestamp";
    
    public static final String CONSTRAINT_TYPE_LOCALUNIQUE = "LocalUnique";
    
    /**
     * Positions in a two-element schema/name pair, in the same order as the Schema_Name and
     * Index_Name or Trigger_Name columns of getTableSet4Index and getTableSet4Trigger.
     */
    public static final int TABLESET_SCHEMA = 0;
    
    public static final int TABLESET_NAME = 1;
    
    // Name prefix of system-generated indexes
    public static final String INDEX_SYSTEM_NAME_PATTERN = "__SYS_IDX_ID_";
}
