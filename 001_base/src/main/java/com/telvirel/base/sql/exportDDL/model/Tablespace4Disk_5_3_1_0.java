package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

public class Tablespace4Disk_5_3_1_0 extends Tablespace4Disk_4_3_9_0 {

    /**
     * Indexed by the SEGMENT_MANAGEMENT_TPYE constants: 0 gives MANUAL and 1 gives AUTO.
     */
    public static final String[] SEGMENT_MANAGEMENT_TYPE_NAMES = {
                        "MANUAL",
                        "AUTO"
                    };
    public static final int SEGMENT_MANAGEMENT_TPYE_MANUAL = 0;
    public static final int SEGMENT_MANAGEMENT_TPYE_AUTO = 1;
    public static final int SEGMENT_MANAGEMENT_TPYE_DEFAULT = SEGMENT_MANAGEMENT_TPYE_MANUAL;

    protected boolean mIsSegmentMgmtable;
    protected int mSegmentMgmtType;


    public Tablespace4Disk_5_3_1_0(ExportDDLMgr aExportDDLMgr, String aName) {

        super(aExportDDLMgr, aName);
    }

    @Override
    protected void initValues() {

        // Runs during the base constructor: the parent defaults are set first, then segment
        // management is turned off with the manual type.
        super.initValues();

        mIsSegmentMgmtable = false;
        mSegmentMgmtType = SEGMENT_MANAGEMENT_TPYE_DEFAULT;
    }



    /* ------------------------------------------------
     *  Implements
     * ----------------------------------------------*/

    @Override
    protected StringBuffer getClause4TbsSpecific() {

        StringBuffer sBuffer = new StringBuffer();

        if (mIsSegmentMgmtable) {
            sBuffer.append("SEGMENT").
                    append(" ").
                    append("MANAGEMENT").
                    append(" ").
                    append(SEGMENT_MANAGEMENT_TYPE_NAMES[mSegmentMgmtType]).
                    append(DDL_NEW_LINE);
        }

        return sBuffer;
    }


    /* ------------------------------------------------
     *  Property
     * ----------------------------------------------*/

    public void setIsSegmentManagement(boolean aIsSegmentMgmt) {

        mIsSegmentMgmtable = aIsSegmentMgmt;
    }
    public boolean getIsSegmentManagement() {

        return mIsSegmentMgmtable;
    }


    public void setSegmentManagement(int aSegmentType) {

        mSegmentMgmtType = aSegmentType;
    }
    public int getSegmentManagement() {

        return mSegmentMgmtType;
    }


}
