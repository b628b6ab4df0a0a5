/*
 * Subclass of Tablespace for temporary tablespaces. It overrides three hooks so that the
 * tablespace-type keyword is TEMPORARY, the data-file keyword is TEMPFILE, the data-file list
 * starts empty, and no type-specific clause is added.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;

public class Tablespace4Temporary_4_3_9_0 extends Tablespace
{
    //--------------------------
    // constructors
    //--------------------------

    public Tablespace4Temporary_4_3_9_0(ExportDDLMgr aExportDDLMgr, String aName)
    {
        super(aExportDDLMgr, aName);
    }

    //--------------------------
    // APIs
    //--------------------------

    /**
     * @see com.telvirel.base.sql.exportDDL.model.Tablespace#getClause4TbsSpecific()
     */
    @Override
    protected StringBuffer getClause4TbsSpecific()
    {
        return new StringBuffer();
    }

    /**
     * @see com.telvirel.base.sql.exportDDL.model.Tablespace#initDataFileList()
     */
    @Override
    protected void initDataFileList()
    {
        // Capacity 0 and no entries are added, unlike the volatile variant, which seeds one
        // default data file.
        mDataFileList = new ArrayList<DataFile4Tbs>(0);
    }

    /**
     * @see com.telvirel.base.sql.exportDDL.model.Tablespace#initKeywords4Tbs()
     */
    @Override
    protected void initKeywords4Tbs()
    {
        mKeyword4TbsType = "TEMPORARY";
        mKeyword4DataFileType = "TEMPFILE";
    }
}
