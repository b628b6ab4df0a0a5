/*
 * Adds a query that takes an owner user name and a synonym name as bind parameters and returns the
 * synonym's target as one owner.object string.
 */
package com.telvirel.base.sql.exportDDL;

public class DbMeta_5_1_3_0 extends DbMeta_5_0_0_0 {

    public static String getSynonymQuery() {
        return " SELECT  " 
                + "s.object_owner_name || '.' || s.object_name  "
                + "FROM  "
                + "system_.sys_users_ u  "
                + ",system_.sys_synonyms_ s  "
                + "WHERE  "
                + "u.user_name = ?  "
                + "and s.synonym_name = ?  "
                + "and u.user_id = s.synonym_owner_id";
    }

    

}
