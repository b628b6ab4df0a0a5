package com.telvirel.base.sql.parser;

/**
 * Token literal values and constants.
 */
public interface Parser4gSqlConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int K_SELECT = 5;
  /** RegularExpression Id. */
  int K_INSERT = 6;
  /** RegularExpression Id. */
  int K_DELETE = 7;
  /** RegularExpression Id. */
  int K_UPDATE = 8;
  /** RegularExpression Id. */
  int K_ENQUEUE = 9;
  /** RegularExpression Id. */
  int K_DEQUEUE = 10;
  /** RegularExpression Id. */
  int K_MOVE = 11;
  /** RegularExpression Id. */
  int K_LOCK = 12;
  /** RegularExpression Id. */
  int K_ALTER = 13;
  /** RegularExpression Id. */
  int K_DROP = 14;
  /** RegularExpression Id. */
  int K_CREATE = 15;
  /** RegularExpression Id. */
  int K_TRUNCATE = 16;
  /** RegularExpression Id. */
  int K_RENAME = 17;
  /** RegularExpression Id. */
  int K_GRANT = 18;
  /** RegularExpression Id. */
  int K_REVOKE = 19;
  /** RegularExpression Id. */
  int K_SESSION = 20;
  /** RegularExpression Id. */
  int K_SYSTEM = 21;
  /** RegularExpression Id. */
  int K_COMMIT = 22;
  /** RegularExpression Id. */
  int K_SAVEPOINT = 23;
  /** RegularExpression Id. */
  int K_ROLLBACK = 24;
  /** RegularExpression Id. */
  int K_TRANSACTION = 25;
  /** RegularExpression Id. */
  int K_EXPLAIN = 26;
  /** RegularExpression Id. */
  int K_PLAN = 27;
  /** RegularExpression Id. */
  int K_INDEX = 28;
  /** RegularExpression Id. */
  int K_UNIQUE = 29;
  /** RegularExpression Id. */
  int K_LOCALUNIQUE = 30;
  /** RegularExpression Id. */
  int K_QUEUE = 31;
  /** RegularExpression Id. */
  int K_SEQUENCE = 32;
  /** RegularExpression Id. */
  int K_SYNONYM = 33;
  /** RegularExpression Id. */
  int K_TABLE = 34;
  /** RegularExpression Id. */
  int K_VIEW = 35;
  /** RegularExpression Id. */
  int K_PROCEDURE = 36;
  /** RegularExpression Id. */
  int K_FUNCTION = 37;
  /** RegularExpression Id. */
  int K_TYPESET = 38;
  /** RegularExpression Id. */
  int K_TRIGGER = 39;
  /** RegularExpression Id. */
  int K_PUBLIC = 40;
  /** RegularExpression Id. */
  int K_DATABASE = 41;
  /** RegularExpression Id. */
  int K_DATABASE_LINK = 42;
  /** RegularExpression Id. */
  int K_REPLICATION_LAZY = 43;
  /** RegularExpression Id. */
  int K_REPLICATION_ACKED = 44;
  /** RegularExpression Id. */
  int K_REPLICATION_EAGER = 45;
  /** RegularExpression Id. */
  int K_REPLICATION_OPTION = 46;
  /** RegularExpression Id. */
  int K_REPLICATION = 47;
  /** RegularExpression Id. */
  int K_TABLESPACE_DISK = 48;
  /** RegularExpression Id. */
  int K_TABLESPACE_DATA = 49;
  /** RegularExpression Id. */
  int K_TABLESPACE_MEMORY = 50;
  /** RegularExpression Id. */
  int K_TABLESPACE_VOLATILE = 51;
  /** RegularExpression Id. */
  int K_TABLESPACE_TEMPORARY = 52;
  /** RegularExpression Id. */
  int K_TABLESPACE_TABLESPACE = 53;
  /** RegularExpression Id. */
  int K_TABLESPACE_START = 54;
  /** RegularExpression Id. */
  int K_USER = 55;
  /** RegularExpression Id. */
  int K_DIRECTORY = 56;
  /** RegularExpression Id. */
  int K_COMMENT = 57;
  /** RegularExpression Id. */
  int K_AUTOCOMMIT = 58;
  /** RegularExpression Id. */
  int K_LOAD_SCRIPT = 59;
  /** RegularExpression Id. */
  int K_LOAD_SCRIPT_IN_SCRIPT = 60;
  /** RegularExpression Id. */
  int K_SPOOL = 61;
  /** RegularExpression Id. */
  int K_SET_OPTION = 62;
  /** RegularExpression Id. */
  int K_SET_PLANCOMMIT = 63;
  /** RegularExpression Id. */
  int K_SET_LINESIZE = 64;
  /** RegularExpression Id. */
  int K_SET_LOBSIZE = 65;
  /** RegularExpression Id. */
  int K_SET_LOBOFFSET = 66;
  /** RegularExpression Id. */
  int K_SET_FEEDBACK = 67;
  /** RegularExpression Id. */
  int K_SET_PAGESIZE = 68;
  /** RegularExpression Id. */
  int K_SET_HEADING = 69;
  /** RegularExpression Id. */
  int K_SET_COLSIZE = 70;
  /** RegularExpression Id. */
  int K_SET_TIMING = 71;
  /** RegularExpression Id. */
  int K_SET_TERM = 72;
  /** RegularExpression Id. */
  int K_SET_FOREIGNKEYS = 73;
  /** RegularExpression Id. */
  int K_SHOW = 74;
  /** RegularExpression Id. */
  int K_SHOW_ALL = 75;
  /** RegularExpression Id. */
  int K_VARIABLE = 76;
  /** RegularExpression Id. */
  int K_PRINT = 77;
  /** RegularExpression Id. */
  int K_PREPARE = 78;
  /** RegularExpression Id. */
  int K_EXECUTE = 79;
  /** RegularExpression Id. */
  int K_DESC = 80;
  /** RegularExpression Id. */
  int K_SAVE = 81;
  /** RegularExpression Id. */
  int K_LOAD = 82;
  /** RegularExpression Id. */
  int K_ED = 83;
  /** RegularExpression Id. */
  int K_EXIT = 84;
  /** RegularExpression Id. */
  int K_QUIT = 85;
  /** RegularExpression Id. */
  int K_STARTUP = 86;
  /** RegularExpression Id. */
  int K_SHUTDOWN = 87;
  /** RegularExpression Id. */
  int K_CONNECT = 88;
  /** RegularExpression Id. */
  int K_DISCONNECT = 89;
  /** RegularExpression Id. */
  int K_EQUAL = 90;
  /** RegularExpression Id. */
  int K_ON_OFF_ONLY = 91;
  /** RegularExpression Id. */
  int K_TRUE_FALSE = 92;
  /** RegularExpression Id. */
  int K_OR = 93;
  /** RegularExpression Id. */
  int K_REPLACE = 94;
  /** RegularExpression Id. */
  int K_CREATE_OR_REPLACE_PROCEDURE = 95;
  /** RegularExpression Id. */
  int K_CREATE_OR_REPLACE_TRIGGER = 96;
  /** RegularExpression Id. */
  int K_CREATE_OR_REPLACE_FUNCTION = 97;
  /** RegularExpression Id. */
  int K_CREATE_OR_REPLACE_TYPESET = 98;
  /** RegularExpression Id. */
  int K_CREATE_OR_REPLACE_VIEW = 99;
  /** RegularExpression Id. */
  int K_CREATE_INDEX = 100;
  /** RegularExpression Id. */
  int K_CREATE_INDEX_UNIQUE = 101;
  /** RegularExpression Id. */
  int K_CREATE_INDEX_LOCALUNIQUE = 102;
  /** RegularExpression Id. */
  int K_CREATE_QUEUE = 103;
  /** RegularExpression Id. */
  int K_CREATE_SEQUENCE = 104;
  /** RegularExpression Id. */
  int K_CREATE_SYNONYM = 105;
  /** RegularExpression Id. */
  int K_CREATE_TABLE = 106;
  /** RegularExpression Id. */
  int K_CREATE_VIEW = 107;
  /** RegularExpression Id. */
  int K_CREATE_PUBLIC = 108;
  /** RegularExpression Id. */
  int K_CREATE_DATABASE = 109;
  /** RegularExpression Id. */
  int K_CREATE_REPLICATION_OPTION = 110;
  /** RegularExpression Id. */
  int K_CREATE_REPLICATION = 111;
  /** RegularExpression Id. */
  int K_CREATE_USER = 112;
  /** RegularExpression Id. */
  int K_CREATE_DATABASE_LINK = 113;
  /** RegularExpression Id. */
  int K_CREATE_DIRECTORY = 114;
  /** RegularExpression Id. */
  int K_CREATE_TABLESPACE_START = 115;
  /** RegularExpression Id. */
  int K_CREATE_TABLESPACE_TABLESPACE = 116;
  /** RegularExpression Id. */
  int K_TBS_DATA = 117;
  /** RegularExpression Id. */
  int K_TBS_TABLESPACE = 118;
  /** RegularExpression Id. */
  int SINGLE_QUOTE_START = 127;
  /** RegularExpression Id. */
  int SINGLE_QUOTE_END = 128;
  /** RegularExpression Id. */
  int SINGLE_QUOTE_CONT = 129;
  /** RegularExpression Id. */
  int DOUBLE_QUOTE_START = 130;
  /** RegularExpression Id. */
  int DOUBLE_QUOTE_END = 131;
  /** RegularExpression Id. */
  int DOUBLE_QUOTE_CONT = 132;
  /** RegularExpression Id. */
  int STMT_END = 133;
  /** RegularExpression Id. */
  int STMT_CONT = 134;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT_STMT = 135;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT_STMT = 136;
  /** RegularExpression Id. */
  int PROC_BODY_END = 137;
  /** RegularExpression Id. */
  int PROC_BODY_CONT = 138;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT_PROCEDURE = 139;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT_PROCEDURE = 140;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT_START = 141;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT_START = 142;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT_END = 143;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT_CONT = 144;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT_END = 145;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT_CONT = 146;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int CREATE_BODY = 1;
  /** Lexical state. */
  int TABLESPACE_BODY = 2;
  /** Lexical state. */
  int STMT_BODY = 3;
  /** Lexical state. */
  int SINGLE_QUOTE_BODY = 4;
  /** Lexical state. */
  int DOUBLE_QUOTE_BODY = 5;
  /** Lexical state. */
  int PROC_BODY = 6;
  /** Lexical state. */
  int SINGLE_LINE_COMMENT_BODY = 7;
  /** Lexical state. */
  int MULTI_LINE_COMMENT_BODY = 8;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\"SELECT\"",
    "\"INSERT\"",
    "\"DELETE\"",
    "\"UPDATE\"",
    "\"ENQUEUE\"",
    "\"DEQUEUE\"",
    "\"MOVE\"",
    "\"LOCK\"",
    "\"ALTER\"",
    "\"DROP\"",
    "\"CREATE\"",
    "\"TRUNCATE\"",
    "\"RENAME\"",
    "\"GRANT\"",
    "\"REVOKE\"",
    "\"SESSION\"",
    "\"SYSTEM\"",
    "\"COMMIT\"",
    "\"SAVEPOINT\"",
    "\"ROLLBACK\"",
    "\"TRANSACTION\"",
    "\"EXPLAIN\"",
    "\"PLAN\"",
    "\"INDEX\"",
    "\"UNIQUE\"",
    "\"LOCALUNIQUE\"",
    "\"QUEUE\"",
    "\"SEQUENCE\"",
    "\"SYNONYM\"",
    "\"TABLE\"",
    "\"VIEW\"",
    "\"PROCEDURE\"",
    "\"FUNCTION\"",
    "\"TYPESET\"",
    "\"TRIGGER\"",
    "\"PUBLIC\"",
    "\"DATABASE\"",
    "\"DATABASE_LINK\"",
    "\"LAZY\"",
    "\"ACKED\"",
    "\"EAGER\"",
    "<K_REPLICATION_OPTION>",
    "\"REPLICATION\"",
    "\"DISK\"",
    "\"DATA\"",
    "\"MEMORY\"",
    "\"VOLATILE\"",
    "\"TEMPORARY\"",
    "\"TABLESPACE\"",
    "<K_TABLESPACE_START>",
    "\"USER\"",
    "\"DIRECTORY\"",
    "\"COMMENT\"",
    "\"AUTOCOMMIT\"",
    "<K_LOAD_SCRIPT>",
    "\"@@\"",
    "\"SPOOL\"",
    "\"SET\"",
    "\"PLANCOMMIT\"",
    "\"LINESIZE\"",
    "\"LOBSIZE\"",
    "\"LOBOFFSET\"",
    "<K_SET_FEEDBACK>",
    "\"PAGESIZE\"",
    "\"HEADING\"",
    "\"COLSIZE\"",
    "\"TIMING\"",
    "\"TERM\"",
    "\"FOREIGNKEYS\"",
    "\"SHOW\"",
    "\"ALL\"",
    "<K_VARIABLE>",
    "<K_PRINT>",
    "\"PREPARE\"",
    "<K_EXECUTE>",
    "\"DESC\"",
    "\"SAVE\"",
    "\"LOAD\"",
    "\"ED\"",
    "\"EXIT\"",
    "\"QUIT\"",
    "\"STARTUP\"",
    "\"SHUTDOWN\"",
    "\"CONNECT\"",
    "\"DISCONNECT\"",
    "\"=\"",
    "<K_ON_OFF_ONLY>",
    "<K_TRUE_FALSE>",
    "\"OR\"",
    "\"REPLACE\"",
    "<K_CREATE_OR_REPLACE_PROCEDURE>",
    "<K_CREATE_OR_REPLACE_TRIGGER>",
    "<K_CREATE_OR_REPLACE_FUNCTION>",
    "<K_CREATE_OR_REPLACE_TYPESET>",
    "<K_CREATE_OR_REPLACE_VIEW>",
    "<K_CREATE_INDEX>",
    "<K_CREATE_INDEX_UNIQUE>",
    "<K_CREATE_INDEX_LOCALUNIQUE>",
    "<K_CREATE_QUEUE>",
    "<K_CREATE_SEQUENCE>",
    "<K_CREATE_SYNONYM>",
    "<K_CREATE_TABLE>",
    "<K_CREATE_VIEW>",
    "<K_CREATE_PUBLIC>",
    "<K_CREATE_DATABASE>",
    "<K_CREATE_REPLICATION_OPTION>",
    "<K_CREATE_REPLICATION>",
    "<K_CREATE_USER>",
    "<K_CREATE_DATABASE_LINK>",
    "<K_CREATE_DIRECTORY>",
    "<K_CREATE_TABLESPACE_START>",
    "<K_CREATE_TABLESPACE_TABLESPACE>",
    "<K_TBS_DATA>",
    "<K_TBS_TABLESPACE>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\'\"",
    "\"\\'\"",
    "<SINGLE_QUOTE_CONT>",
    "\"\\\"\"",
    "\"\\\"\"",
    "<DOUBLE_QUOTE_CONT>",
    "\";\"",
    "<STMT_CONT>",
    "<SINGLE_LINE_COMMENT_STMT>",
    "<MULTI_LINE_COMMENT_STMT>",
    "<PROC_BODY_END>",
    "<PROC_BODY_CONT>",
    "<SINGLE_LINE_COMMENT_PROCEDURE>",
    "<MULTI_LINE_COMMENT_PROCEDURE>",
    "\"--\"",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT_END>",
    "<SINGLE_LINE_COMMENT_CONT>",
    "\"*/\"",
    "<MULTI_LINE_COMMENT_CONT>",
  };

}
