/*
 * Holds connection constants: IP version codes with display names, explain-plan modes and field
 * length limits. Its enums map database types to JDBC driver class names and character sets to NLS
 * names.
 */
package com.telvirel.base.connection;

public interface IConnInfoBase {

    /**
     * IP_TYPE_NAMES is indexed by these codes, so IP_TYPE_V6 (1) maps to "IPv6".
     */
    static final int IP_TYPE_V4         = 0;
    static final int IP_TYPE_V6         = 1;
    static final String[] IP_TYPE_NAMES = { "IPv4", "IPv6" };
    
    static final int EXPLAIN_PLAN_OFF   = 0;
    static final int EXPLAIN_PLAN_ONLY  = 1;
    static final int EXPLAIN_PLAN_ON    = 2;
    
    static final int NAME_LENGTH = 128;
    static final int IP_LENGTH = 64;
    
    
    enum DbTypes {

        Telvirel("Telvirel.jdbc.driver.TelvirelDriver"),
        MySQL("com.mysql.jdbc.Driver"),
        Oracle("oracle.jdbc.driver.OracleDriver"),
        MS_SQL("com.microsoft.sqlserver.jdbc.SQLServerDriver"),
        DB2("com.ibm.db2.jcc.DB2Driver"),
        Derby("org.apache.derby.jdbc.ClientDriver");

        private String mClassName;

        DbTypes(String aClassName) {
            mClassName = aClassName;
        }

        /**
         * Matches the constant name ignoring case, so a lower-case constant name yields that
         * constant. Returns null when none match, and a null argument throws NullPointerException.
         */
        public static DbTypes getEnumConstant( String aDbValue ) {
            for ( DbTypes elem : DbTypes.values() ) {
                if ( aDbValue.equalsIgnoreCase( elem.name() ) ) {
                    return elem;
                }
            }
            return null;
        }

        public String getClassName() {
            return mClassName;
        }
        
        /**
         * Makes the same case-insensitive match as getEnumConstant, since toString is the constant
         * name here, but returns the ordinal, or -1 when none match.
         */
        public static int getIndex(String aDbTypeName) {
            for (DbTypes t : DbTypes.values()) {
                if (aDbTypeName.equalsIgnoreCase(t.toString())) {
                    return t.ordinal();
                }
            }
            return -1;
        }
    }
    
    enum NlsType {

        US7ASCII("US7ASCII"),
        KSC5601("KSC5601"),
        MS949("MS949"),
        EUCJP("EUC-JP"),
        SHIFTJIS("SHIFTJIS"),
        GB231280("GB231280"),
        BIG5("BIG5"),
        UTF8("UTF8");

        private String mNlsName;

        NlsType(String aNlsName) {
            mNlsName = aNlsName;
        }

        public String getNlsName() {
            return mNlsName;
        }
        
        /**
         * Compares with the constant name, not mNlsName: "EUCJP" gives 3, while "EUC-JP" gives -1.
         */
        public static int getIndex(String aNlsString) {
            for (NlsType t : NlsType.values()) {
                if (aNlsString.equalsIgnoreCase(t.toString())) {
                    return t.ordinal();
                }
            }
            return -1;
        }
    }
}
