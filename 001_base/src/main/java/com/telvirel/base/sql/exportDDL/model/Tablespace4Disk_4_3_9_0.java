package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;

public class Tablespace4Disk_4_3_9_0 extends Tablespace {

    public Tablespace4Disk_4_3_9_0(ExportDDLMgr aExportDDLMgr, String aName) {

        super(aExportDDLMgr, aName);
    }


    /* ------------------------------------------------
     *  Implements
     * ----------------------------------------------*/

    @Override
    protected StringBuffer getClause4TbsSpecific() {
        // An empty buffer leaves the inherited clause sequence unchanged.
        return new StringBuffer();
    }

    @Override
    protected void initDataFileList() {
        mDataFileList = new ArrayList<DataFile4Tbs>(0);
    }

    @Override
    protected void initKeywords4Tbs() {

        mKeyword4TbsType = TBS_DISK_TYPE;
        mKeyword4DataFileType = TBS_DISK_FILE;
    }

}
