/*
 * Adds a queue query on top of the inherited catalog queries.
 */
package com.telvirel.base.sql.exportDDL;

public class DbMeta_5_1_5_0 extends DbMeta_5_1_3_0 {
    
    
    /**
     * Binds user name, then queue name. Matches only tables of type 'Q' and reads their column
     * named MESSAGE, returning its precision, store type and in-row size together with the table's
     * maxrow.
     */
    public static String getQueueQuery() {
        return " SELECT  "
                + "precision  "
                + ", store_type  "
                + ", in_row_size  "
                + ", maxrow  "
                + "FROM  "
                + "system_.sys_users_ u  "
                + ", system_.sys_tables_ t  "
                + ", system_.sys_columns_ c  "
                + "WHERE  "
                + "u.user_name = ?  "
                + "AND t.table_name = ?  "
                + "AND u.user_id = t.user_id  "
                + "AND u.user_id = c.user_id  "
                + "AND t.table_id = c.table_id  "
                + "AND t.table_type = 'Q'  "
                + "AND c.column_name = 'MESSAGE' "
                ;
    }

    

}
