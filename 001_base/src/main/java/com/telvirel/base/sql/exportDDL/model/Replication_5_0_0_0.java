/*
 * Serves the newer version by reusing Replication_4_3_9_0's behaviour unchanged.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

public class Replication_5_0_0_0 extends Replication_4_3_9_0 {

    public Replication_5_0_0_0(ExportDDLMgr exportDDLMgr, String replName) {
        super(exportDDLMgr, replName);
    }
}
