/*
 * Holds the three word lists that decide which bold color a word gets in the SQL editor.
 * SqlCodeScanner adds every entry of RESERVED_KEYWORD, then FUNCTION, then DATATYPE to one
 * case-insensitive WordRule, mapping each list to its own token. WordRule keeps the words in a
 * map, so a word placed in more than one list would take the token of the list added last, here
 * DATATYPE. Words matching no entry get the scanner's default token, so removing an entry only
 * drops its highlighting.
 */
package com.telvirel.base.sql.editor;

/**
 * Holds only static arrays. The scanner's loops read each array in index order from zero to length
 * minus one, and the code shown never changes them.
 */
public class TelvirelKeyword {
	/**
	 * Words drawn in the DATATYPE color. This list is added to the word rule last, so its token
	 * would win over the same word in either other list. A match needs the whole word the rule
	 * reads to equal an entry; a longer word read as one unit that merely starts with an entry
	 * falls back to the default token.
	 */
	public static final String[] DATATYPE = {
		"BIGINT",           "BINARY",        "BIT",          "BLOB",          "BYTE",     "CHAR",     "CLOB",
		"DATE",             "DECIMAL",       "DOUBLE",       "FLOAT",         "GEOMETRY", "INT",      "INTEGER",
		"LIST",             "NCHAR",         "NVARCHAR",     "NIBBLE",        "NUMBER",   "NUMERIC",  "REAL",
		"SMALLINT",         "VARBIT",        "VARCHAR",      "TIMESTAMP" 
	};
	
	/**
	 * Words drawn in the RESERVED_KEYWORD color. This list is added to the word rule first, so
	 * FUNCTION or DATATYPE would override any entry shared with them. ALL and VARIABLE each appear
	 * twice; the second addWord stores the same token under the same key, so the repeat changes
	 * nothing. The rule compares without regard to case, so select, Select and SELECT all take
	 * this color even though the entries are upper case.
	 */
	public static final String[] RESERVED_KEYWORD = {
		"ACCESS",           "ADD",           "AFTER",           "AGER",           "ALL",          "ALTER",        "ACKED",   
		"AND",              "ANY",           "ARCHIVE",         "ARCHIVELOG",     "AS",           "AGING",        "ASC",
		"AT",               "AUTOEXTEND",    "BACKUP",          "BEFORE",         "BUFFER_POOL",  "BEGIN",        "BETWEEN",
		"BY",               "CASCADE",       "CASE",            "CACHE",          "CAST",         "CHECKPOINT",   "CLEAR_RECPTRS",
		"CLOSE",            "COALESCE",      "COMPACT",		  "COLUMN",         "COMMIT",       "COMPILE",      "COMPRESSED",  
		"CONNECT",          "COMMITTED",     "CONSTANT",        "CONSTRAINT",     "CONSTRAINTS",  "CONTINUE",     "CREATE",
		"COMMENT",          "CURSOR",        "CYCLE",           "DATABASE",       "DECLARE",      "DEFAULT",      "DATAFILE",
		"DISK",             "DATA",          "DELETE",          "DEQUEUE",        "DESC",         "DIRECTORY",    "DISABLE",
		"DISABLE_RECPTR",	"DISCONNECT",    "DISTINCT",        "DROP",           "EACH",         "EAGER",        "ELSE",
		"ELSEIF",           "ELSIF",         "ENABLE",          "ENABLEALL_RECPTRS","ENABLE_RECPTR","END",          "ENQUEUE",
		"ESCAPE",           "EXCEPTION",     "EXEC",            "EXECUTE",        "EXISTS",       "EXIT",         "EXTENT", 
		"EXCLUSIVE",        "EXTENTSIZE",    "FALSE",           "FETCH",          "FIFO",         "FIXED",		   "FLUSH",	
		"FLUSHER",          "FOR",           "FORCE",           "FOREIGN",        "FROM",         "FULL",         "FUNCTION", 
		"GOTO",             "GRANT",         "GROUP",           "HAVING",         "IDENTIFIED",   "IF",           "IN",
		"INDEX",            "INCREMENT",     "INNER",           "INSERT",         "INTERSECT",    "INTO",         "IS",
		"ISOLATION",        "JOIN",          "KEY",             "LEFT",           "LESS",         "LAZY",         "LEVEL",
		"LIFO",             "LIKE",          "LIMIT",           "LINK",           "LINKER",       "LOB",          "LOCAL",	
		"LOCALUNIQUE",		"LOCK",          "LOGFILE",         "LOGANCHOR",      "LOGGING",      "LOOP",         "MAXROWS",	
		"MERGE",            "MEMORY",        "MINVALUE",        "MAXVALUE",		   "MODIFY",       "MINUS",        "MODE",		
		"MOVE",             "MOVEMENT",      "NEW",             "NONE",           "NOMINVALUE",   "NOMAXVALUE",   "NOVALIDATE",
		"NOARCHIVELOG",     "NOCYCLE",       "NOLOGGING",	   "NOPARALLEL",     "NOT",	       "NULL",         "OF",          
		"OFF",              "OFFLINE",       "OLD",             "ON",             "ONLINE",       "OPEN",         "OR",
		"ORDER",            "OTHERS",        "OUT",             "OUTER",          "OVER","PARALLEL",	           "PARTITION",
		"PARTITIONS",       "PRIMARY",       "PRIOR",           "PRIVILEGES",     "PROCEDURE",    "PUBLIC",       "QUEUE",
		"RAISE",            "READ",          "REPEATABLE",      "REBUILD",        "RECOVER",      "REFERENCES",   "REFERENCING",
		"RENAME",           "RESET",         "REPLACE",         "REPLICATION",    "RESTRICT",     "RETURN",       "REVERSE",
		"REORGANIZE",       "REVOKE",        "RIGHT",           "ROLLBACK",       "ROW",          "ROWCOUNT",     "ROWNUM",
		"ROWTYPE",          "SAVEPOINT",     "SEGMENT",         "SELECT",         "SHARE",        "SERIALIZABLE", "SEQUENCE", 
		"SESSION",          "SET",           "SOME",            "SPLIT",          "SQL_PLAN_CACHE","SQLCODE",     "SQLERRM",
		"START",            "STATEMENT",     "STEP",		   "SYSTEM",         "STORAGE",      "STORE",        "SUPPLEMENTAL", 
		"SYNONYM",          "TABLE", 		   "SWITCH",		  "TABLESPACE",     "TEMPORARY",    "THAN",		   "THEN",		
		"TO",		        "TRANSACTION",   "TRIGGER",         "TRUE",           "TRUNCATE",     "TYPE",         "TYPESET",
		"UNCOMPRESSED",     "UNION",         "UNIQUE",          "UNTIL",          "UPDATE",       "USER",         "USING",	   
		"VALUES",           "VARIABLE",      "VIEW",            "VERIFY",         "VALIDATE",     "VOLATILE",     "WAIT", 	   
		"WAKEUP_RECPTR",	"WHEN",		     "WHERE",           "WHILE",          "WITH",         "WORK",         "WRITE",	   
		
        "AUTOCOMMIT",       "SPOOL",
        "@",                "SHOW",

        "LINESIZE",         "LOBSIZE",        "LOBOFFSET",        "FEED",
        "FEEDBACK",         "PAGESIZE",       "HEADING",          "COLSIZE",
        "TIMING",           "FOREIGNKEYS",    "TERM",             "ALL",
        "VAR",              "VARIABLE",       "PRINT",            "PREPARE"
	};
	
	/**
	 * Names drawn in the FUNCTION color, added after RESERVED_KEYWORD and before DATATYPE. A name
	 * added here takes effect only for SqlCodeScanner instances built afterwards, because the
	 * scanner copies the entries into its word rule once, in its constructor. Each
	 * SqlConfiguration builds its scanner lazily, on first use.
	 */
	public static final String[] FUNCTION = {
		"AVG",              "COUNT",          "MAX",             "MIN",            "STDDEV",       "SUM",          "VARIANCE",
		"ABS",              "ACOS",   	      "ASIN",            "ATAN",           "ATAN2",        "CEIL",         "COS",
		"COSH",             "EXP",            "FLOOR",   	    "LN",             "LOG",          "MOD",          "POWER",
		 "RANDOM", "ROUND", "SIGN",           "SIN",       	    "SINH",           "SQRT",   	  "TAN",          "TANH",
		"TRUNC",            "BITAND",         "BITOR",           "BITXOR",     	  "BITNOT",       "ASCII", "BINARY_LENGTH",
		 "CHAR_LENGTH",     "DIGEST", "INSTR",   "OCTET_LENGTH", "SIZEOF",    	  "CHR",          "CONCAT",       "DIGITS",
		"INITCAP",          "LOWER",          "LPAD",            "LTRIM",          "REPLACE2",     "RPAD",         "RTRIM",
		"SUBSTRB",          "TRANSLATE",      "TRIM",           "UPPER",           "REPLICATE",    "REVERSE_STR",  "STUFF",
		 "ADD_MONTHS",      "DATEADD",        "DATEDIFF",        "DATENAME",      "EXTRACT",      "LAST_DAY",
		"MONTHS_BETWEEN",   "NEXT_DAY",       "SYSDATE",         "SYSTIMESTAMP",   "BIN_TO_NUM",   "HEX_TO_NUM",   "OCT_TO_NUM",  
		"TO_BIN",           "TO_CHAR",        " TO_CHAR",        "TO_DATE",        "TO_HEX",       "TO_OCT",       "TO_NUMBER",
		"DESENCRYPT",        "DESDECRYPT",              
		"CASE2",            "CASE WHEN",
		"DECODE",           "DUMP",           "GREATEST",        "LEAST",          "NVL",          "NVL2",         "SENDMSG"
	};
}
