/*
 * Subclass of Tablespace for volatile tablespaces. The type keyword is VOLATILE, the data-file
 * keyword is empty, and the data-file list is seeded with one unnamed DataFile4Tbs marked as
 * init-sizable. Its own data-file clause joins each file's toDDL output, ending every entry with
 * IDDLConstant.DDL_NEW_LINE, and no type-specific clause is added.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;
import java.util.Iterator;

public class Tablespace4Volatile_5_0_0_0 extends Tablespace
{
    //--------------------------
    // constructors
    //--------------------------

    public Tablespace4Volatile_5_0_0_0(ExportDDLMgr  aExportDDLMgr, String aName)
    {
        super(aExportDDLMgr, aName);
    }

    //--------------------------
    // APIs
    //--------------------------

    /**
     * @see com.telvirel.base.sql.exportDDL.model.Tablespace#getClause4Datafile()
     */
    @Override
    protected StringBuffer getClause4Datafile()
    {
        StringBuffer aClause4Datafile = new StringBuffer();

        Iterator<DataFile4Tbs> sIter = mDataFileList.iterator();

        while (sIter.hasNext())
        {
            aClause4Datafile.append(sIter.next().toDDL());

            // The comma goes before the newline and only between entries, so the last file gets
            // none; two files A and B give "A," NL "B" NL.
            if (sIter.hasNext())
            {
                aClause4Datafile.append(',');
            }

            aClause4Datafile.append(IDDLConstant.DDL_NEW_LINE);
        }

        return aClause4Datafile;
    }

    /**
     * @return 빈 StringBuffer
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
        mDataFileList = new ArrayList<DataFile4Tbs>(1);

        // Empty name, flagged init-sizable, so the list starts with one entry rather than none as
        // in the temporary variant.
        DataFile4Tbs sDataFile = new DataFile4Tbs("");
        sDataFile.setIsInitSizable(true);

        mDataFileList.add(sDataFile);
    }

    /**
     * initializes mKeyword4TbsType, mKeyword4DataFileType
     * @see com.telvirel.base.sql.exportDDL.model.Tablespace#initKeywords4Tbs()
     */
    @Override
    protected void initKeywords4Tbs()
    {
        mKeyword4TbsType = "VOLATILE";
        mKeyword4DataFileType = "";
    }
}
