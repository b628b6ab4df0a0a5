/*
 * Memory tablespace export that adds optional CHECKPOINT PATH and SPLIT EACH clauses to the
 * inherited create statement. The caller sets the flags, sizes and checkpoint paths.
 * validate4TbsBody checks that an enabled checkpoint has a path and that an enabled split has a
 * positive size, and getClause4TbsSpecific writes the checkpoint clause before the split clause.
 * Defaults are set in initValues, which the base constructor calls, so the path list exists before
 * any caller can use it.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;
import java.util.Iterator;

public class Tablespace4Memory_5_0_0_0 extends Tablespace4Volatile_5_0_0_0 {

    /**
     * When false, the checkpoint paths are kept but not written.
     */
    protected boolean mIsCheckPointable;
    protected ArrayList<String> mCheckPointPathList;

    protected boolean mIsSplitable;
    /**
     * Written just before the unit name; validate requires it to be at least 1 when splitting is
     * on.
     */
    protected int mSplitSize;
    /**
     * Index into DataFile4Tbs.SIZE_UNIT_NAME, in the same way as the extent size unit.
     */
    protected int mSplitSizeUnit;


    public Tablespace4Memory_5_0_0_0(ExportDDLMgr aExportDDLMgr, String aName) {

        super(aExportDDLMgr, aName);
    }


    @Override
    protected void initValues() {

        super.initValues();

        mIsCheckPointable = false;
        // Created here rather than by a field initializer, because this method runs inside the
        // base constructor.
        mCheckPointPathList = new ArrayList<String>(0);

        mIsSplitable = false;
        mSplitSize = 0;
        mSplitSizeUnit = DataFile4Tbs.SIZE_UNIT_DEFAULT;
    }

    /* ------------------------------------------------
     *  Tablespace Properties
     * ----------------------------------------------*/

    public void setIsCheckpointable(boolean aIsCheckpointable) {

        mIsCheckPointable = aIsCheckpointable;
    }
    public boolean getIsCheckpointable() {

        return mIsCheckPointable;
    }

    public void setIsSplitable(boolean aIsSplitable) {

        mIsSplitable = aIsSplitable;
    }
    public boolean getIsSplitable() {

        return mIsSplitable;
    }

    public void setSplitSize(int aSplitSize) {

        mSplitSize = aSplitSize;
    }
    public int getSplitSize() {

        return mSplitSize;
    }

    public void setSplitSizeUnit(int aSplitSizeUnit) {

        mSplitSizeUnit = aSplitSizeUnit;
    }
    public int getSplitSizeUnit() {

        return mSplitSizeUnit;
    }


    /* ------------------------------------------------
     *  Checkpoint path property.
     * ----------------------------------------------*/

    public ArrayList<String> getCheckpointPathList() {

        // Returns the list itself, so changes made through it show up in the generated DDL.
        return mCheckPointPathList;
    }

    public void addCheckpointPath(String aPath) {

        mCheckPointPathList.add(aPath);
    }

    public void removeCheckpointPath(String aPath) {

        // Removes the first equal path; an absent path leaves the list unchanged.
        mCheckPointPathList.remove(aPath);
    }

    public void removeCheckpointPath(int aIdx) {

        // Removes by position and throws IndexOutOfBoundsException for an invalid index.
        mCheckPointPathList.remove(aIdx);
    }



    /* ------------------------------------------------
     *  Implement Rebuild its components by the component's validate method
     * ----------------------------------------------*/

    @Override
    protected StringBuffer validate4TbsBody() {

        StringBuffer sBuffer = new StringBuffer();

        // The inherited messages come first, and the two checks below append their messages
        // directly after them.
        sBuffer.append(super.validate4TbsBody());

        if (mIsCheckPointable) {
            if (mCheckPointPathList.size() < 1) {
                sBuffer.append("* At least one or more CHECKPOINT path required.");
            }
        }

        if (mIsSplitable) {
            if (mSplitSize < 1) {
                sBuffer.append("* SPLIT size should be greater than 0.");
            }
        }

        return sBuffer;
    }



    /* ------------------------------------------------
     *  Implements
     * ----------------------------------------------*/

    @Override
    protected StringBuffer getClause4TbsSpecific() {

        // This does not call the parent's specific clause, so the output is only the checkpoint
        // clause followed by the split clause.
        StringBuffer sBuffer = new StringBuffer();

        // Memory spec
        sBuffer.append(getClause4Checkpoint());
        sBuffer.append(getClause4Split());

        return sBuffer;
    }

    // Checkpoint clause for memory tablespace
    protected StringBuffer getClause4Checkpoint() {

        StringBuffer sBuffer = new StringBuffer();

        if (!mIsCheckPointable) {
            return sBuffer;
        }

        sBuffer.append("CHECKPOINT").
                append(" ").
                append("PATH").
                append(" ").
                append(DDL_NEW_LINE);

        // For paths /a and /b the lines are a tab with '/a' and a comma, then a tab with '/b';
        // each line ends with a newline.
        Iterator<String> sIter = mCheckPointPathList.iterator();
        String sCheckpointPath;

        while(sIter.hasNext()) {

            sCheckpointPath = sIter.next();

            sBuffer.append(DDL_TAB).
                    append("'").
                    append(sCheckpointPath).
                    append("'");

            if (sIter.hasNext()) {
                sBuffer.append(',');
            }

            sBuffer.append(DDL_NEW_LINE);
        }

        return sBuffer;
    }

    // Split clause for memory tablespace
    protected StringBuffer getClause4Split() {

        StringBuffer sBuffer = new StringBuffer();

        if (!mIsSplitable) {
            return sBuffer;
        }

        // For size 4 and unit index u this gives SPLIT EACH 4 followed directly by
        // SIZE_UNIT_NAME[u].
        sBuffer.append("SPLIT").
                append(" ").
                append("EACH").
                append(" ").
                append(mSplitSize).
                append(DataFile4Tbs.SIZE_UNIT_NAME[mSplitSizeUnit]).
                append(DDL_NEW_LINE);

        return sBuffer;
    }


    @Override
    protected void initKeywords4Tbs() {
        // This override replaces the parent's keywords, so the statement starts with CREATE MEMORY
        // TABLESPACE.
        mKeyword4TbsType = TBS_MEMORY_TYPE;
        mKeyword4DataFileType = TBS_MEMORY_FILE;
    }

}
