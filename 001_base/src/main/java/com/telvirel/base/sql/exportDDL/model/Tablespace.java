/*
 * Abstract base for exported tablespace definitions. It holds the tablespace name, extent
 * settings, online state and an ordered list of data files, checks them in validate and renders a
 * CREATE TABLESPACE statement in toDDL. Subclasses supply the type keyword and data file keyword
 * through initKeywords4Tbs, the list through initDataFileList and their own clause through
 * getClause4TbsSpecific, and may extend initValues and validate4TbsBody. The constructor calls
 * these hooks, so they run before any subclass constructor body or field initializer. toDDL joins
 * the create line, data files, extent size, specific clause and ONLINE or OFFLINE in that order,
 * ending with a semicolon.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Tablespace extends BaseModel4DDL {

    /**
     * Each type keyword is paired with the keyword that introduces the file list, for example
     * TEMPORARY with TEMPFILE.
     */
    public static final String TBS_TEMPORARY_TYPE = "TEMPORARY";
    public static final String TBS_TEMPORARY_FILE = "TEMPFILE";
    public static final String TBS_MEMORY_TYPE = "MEMORY";
    public static final String TBS_MEMORY_FILE = "";
    public static final String TBS_VOLATILE_TYPE = "VOLATILE";
    public static final String TBS_VOLATILE_FILE = "";
    public static final String TBS_DISK_TYPE = "";
    public static final String TBS_DISK_FILE = "DATAFILE";

    /**
     * Set by initKeywords4Tbs and written between CREATE and TABLESPACE.
     */
    protected String mKeyword4TbsType;
    /**
     * Set by initKeywords4Tbs and written on its own line before the data file entries.
     */
    protected String mKeyword4DataFileType;

    /**
     * When true, toDDL emits EXTENTSIZE and validate requires mExtentSize to be at least 1.
     */
    protected boolean mIsExtentSizable;
    protected int mExtentSize;
    /**
     * Used as an index into DataFile4Tbs.SIZE_UNIT_NAME, so it must be a valid index of that
     * array.
     */
    protected int mExtentSizeUnit;
    /**
     * Decides whether an ONLINE or OFFLINE line is written at all; mIsOnline only chooses which of
     * the two it is.
     */
    protected boolean mIsStatable;
    protected boolean mIsOnline;

    /**
     * Created by the subclass in initDataFileList; addDataFile rejects paths already present,
     * ignoring case.
     */
    protected ArrayList<DataFile4Tbs> mDataFileList;


    /* ------------------------------------------------
     *  Constructor
     * ----------------------------------------------*/

    public Tablespace(ExportDDLMgr aExportDDLMgr, String aTbsName) {

        super(aExportDDLMgr, aTbsName);

        // Keywords are set first, then the list, then the defaults. Subclasses set their added
        // fields in initValues, because a subclass field initializer would run after this
        // constructor and overwrite them.
        initKeywords4Tbs();

        initDataFileList();

        initValues();
    }


    /* ------------------------------------------------
     *  Implement Set data by model
     * ----------------------------------------------*/

    public void setData(DataModel ... aDataModels) throws ArekaException {

        // Tablespaces are filled through the setters and addDataFile, not from DataModels, so
        // calling this always throws.
        throw new ArekaException("Should not call this method");
    }



    /* ------------------------------------------------
     *  Initialize
     * ----------------------------------------------*/

    protected abstract void initKeywords4Tbs();
    protected abstract void initDataFileList();

    protected void initValues() {

        mIsExtentSizable = false;
        mExtentSize = 0;
        mExtentSizeUnit = DataFile4Tbs.SIZE_UNIT_DEFAULT;
        mIsStatable = false;
        mIsOnline = false;
    }



    /* ------------------------------------------------
     *  Implement Validate and Rebuild its components by the component's validate method
     * ----------------------------------------------*/

    public String validate() {

        StringBuffer sBuffer = new StringBuffer();

        // Body messages come first and file messages second, with one newline between them only
        // when both are non-empty; an empty result means no problems were found.
        sBuffer.append(validate4TbsBody());
        StringBuffer sFiles = validate4DataFiles();
        if (sBuffer.length() > 0 && sFiles.length() > 0) {
            sBuffer.append(DDL_NEW_LINE);
        }
        sBuffer.append(sFiles);

        return sBuffer.toString();
    }

    protected StringBuffer validate4DataFiles() {

        StringBuffer sBuffer = new StringBuffer();
        String sMsg;

        // Each file's own validate result is collected; empty results are skipped and the rest are
        // separated by newlines.
        for (DataFile4Tbs sDataFile : mDataFileList) {

            sMsg = sDataFile.validate();

            if (sMsg.length() > 0) {
                if (sBuffer.length() > 0) {
                    sBuffer.append(DDL_NEW_LINE);
                }
                sBuffer.append(sMsg);
            }
        }

        return sBuffer;
    }

    protected StringBuffer validate4TbsBody() {

        StringBuffer sBuffer = new StringBuffer();

        if (mIsExtentSizable) {
            if (mExtentSize < 1) {
                if (sBuffer.length() > 0) {
                    sBuffer.append(DDL_NEW_LINE);
                }
                sBuffer.append("* ExtentSize should be greater than 0 when it is activated.");
            }
        }

        // A tablespace without data files is reported as invalid.
        if (mDataFileList.size() < 1) {
            if (sBuffer.length() > 0) {
                sBuffer.append(DDL_NEW_LINE);
            }
            sBuffer.append("* At lease one or more data files are required for Tablespace.");
        }

        return sBuffer;
    }



    /* ------------------------------------------------
     *  Tablespace Properties
     * ----------------------------------------------*/

    public void setName(String aName) {

        mObjName = aName;
    }

    public void setIsExtentable(boolean aIsExtentSizable) {

        mIsExtentSizable = aIsExtentSizable;
    }
    public boolean getIsExtentable() {
        return mIsExtentSizable;
    }

    public void setExtentSize(int aSize) {

        mExtentSize = aSize;
    }
    public int getExtentSize() {

        return mExtentSize;
    }

    public void setExtentSizeUnit(int aSizeUnit) {

        mExtentSizeUnit = aSizeUnit;
    }
    public int getExtentSizeUnit() {

        return mExtentSizeUnit;
    }

    public void setIsStatable(boolean aIsStatable) {

        mIsStatable = aIsStatable;
    }
    public boolean getIsStatable() {

        return mIsStatable;
    }

    public void setIsOnline(boolean aIsOnline) {

        mIsOnline = aIsOnline;
    }
    public boolean getIsOnline(boolean aIsOnline) {

        return mIsOnline;
    }


    /* ------------------------------------------------
     *  Datafile property
     * ----------------------------------------------*/

    public void addDataFile(DataFile4Tbs aDataFile4Tbs) throws ArekaException {

        String sMsg;

        // The list comes from initDataFileList; if a subclass leaves it null, every add fails
        // here.
        if (mDataFileList == null) {

            sMsg = "Fail to add datafile in Tablespace because data file list is not initialized.";
            mLogger.error(sMsg);

            throw new ArekaException(sMsg);
        }

        for (DataFile4Tbs sDataFile : mDataFileList) {

            // The new file's path is compared with each existing file's name, ignoring case. A
            // path that differs only in letter case counts as a duplicate, and the list stays
            // unchanged.
            if (aDataFile4Tbs.mPathFile.equalsIgnoreCase(sDataFile.getName())) {

                sMsg = new StringBuilder().
                        append("Fail to add datafile in Tablespace because duplicated file path name found: ").
                        append(sDataFile.getName()).
                        toString();

                mLogger.warn(sMsg);

                throw new ArekaException(sMsg);
            }
        }

        mDataFileList.add(aDataFile4Tbs);
    }

    public void removeDataFile(DataFile4Tbs aDataFile4Tbs) throws ArekaException {

        try {
            mDataFileList.remove(aDataFile4Tbs);
        } catch (IndexOutOfBoundsException sE) {

            String sMsg = new StringBuilder().append("Fail to remove datafile from Tablespace: ").
                                              append(sE.getLocalizedMessage()).
                                              toString();

            mLogger.error(sMsg);

            throw new ArekaException(sMsg);
        }
    }
    public void removeDataFile(int aIdx) throws ArekaException {

        try {
            // ArrayList.remove(int) throws IndexOutOfBoundsException for an invalid index, which
            // is logged and rethrown as ArekaException.
            mDataFileList.remove(aIdx);
        } catch (IndexOutOfBoundsException sE) {

            String sMsg = new StringBuilder().append("Fail to remove datafile from Tablespace: ").
                                              append(sE.getLocalizedMessage()).
                                              toString();

            mLogger.error(sMsg);

            throw new ArekaException(sMsg);
        }

    }

    public DataFile4Tbs[] getDataFiles() {

        if (mDataFileList != null) {
            // Returns a new array of the current files, so callers cannot change the list's order
            // or size through it; the file objects themselves are shared.
            return mDataFileList.toArray(new DataFile4Tbs[mDataFileList.size()]);
        }

        return new DataFile4Tbs[0];
    }

    public DataFile4Tbs getDataFile(int aIdx) throws ArekaException {

        DataFile4Tbs sDataFile = null;

        try {
            // An invalid index is logged and turned into an ArekaException.
            sDataFile = mDataFileList.get(aIdx);
        } catch (IndexOutOfBoundsException sE) {

            String sMsg = new StringBuilder().append("Fail to remove datafile from Tablespace: ").
                                              append(sE.getLocalizedMessage()).
                                              toString();

            mLogger.error(sMsg);

            throw new ArekaException(sMsg);
        }

        return sDataFile;
    }


    /* ------------------------------------------------
     *  To DDL String
     * ----------------------------------------------*/

    @Override
    public String toDDL() {

        StringBuffer sBuffer = new StringBuffer();

        // Create
        sBuffer.append(getClause4CreateTablespace());


        // Datafiles
        sBuffer.append(getClause4Datafile());

        // Extent size
        sBuffer.append(getClause4ExtentSize());

        // Specific Tablespace clause
        sBuffer.append(getClause4TbsSpecific());

        // Online
        sBuffer.append(getClause4OnOffLine());

        sBuffer.append(';');

        return sBuffer.toString();
    }

    // Create
    protected StringBuffer getClause4CreateTablespace() {

        // For a memory tablespace named T this yields CREATE MEMORY TABLESPACE T, followed by a
        // newline.
        StringBuffer sBuffer = new StringBuffer();

        sBuffer.append("CREATE");
        sBuffer.append(" ");
        sBuffer.append(mKeyword4TbsType);
        sBuffer.append(" ");
        sBuffer.append("TABLESPACE"); 
        sBuffer.append(" "); 
        sBuffer.append(mObjName);

        sBuffer.append(DDL_NEW_LINE);

        return sBuffer;
    }

    // Datafile
    protected StringBuffer getClause4Datafile() {

        StringBuffer sBuffer = new StringBuffer();

        sBuffer.append(mKeyword4DataFileType);
        sBuffer.append(DDL_NEW_LINE);

        // An iterator is used so that a comma follows every file except the last. Two files give
        // the first file's DDL with a comma and a newline, then the second file's DDL and a
        // newline.
        Iterator<DataFile4Tbs> sIter = mDataFileList.iterator();
        DataFile4Tbs sDataFile;

        while(sIter.hasNext()) {

            sDataFile = sIter.next();

            sBuffer.append(sDataFile.toDDL());

            if (sIter.hasNext()) {
                sBuffer.append(',');
            }

            sBuffer.append(DDL_NEW_LINE);
        }

        return sBuffer;
    }

    // Extent size
    protected StringBuffer getClause4ExtentSize() {

        StringBuffer sBuffer = new StringBuffer();

        if (mIsExtentSizable) {
            // For size 10 and unit index u the line is EXTENTSIZE 10 followed directly by
            // SIZE_UNIT_NAME[u], with no space before the unit.
            sBuffer.append("EXTENTSIZE").
                    append(" ").
                    append(mExtentSize).
                    append(DataFile4Tbs.SIZE_UNIT_NAME[mExtentSizeUnit]).
                    append(DDL_NEW_LINE);
        }

        return sBuffer;
    }


    // Specific Tablespace clause
    abstract protected StringBuffer getClause4TbsSpecific();


    // Online
    protected StringBuffer getClause4OnOffLine() {

        StringBuffer sBuffer = new StringBuffer();

        // Nothing is written unless mIsStatable is true.
        if (mIsStatable) {
            if (mIsOnline) {
                sBuffer.append("ONLINE");
            } else {
                sBuffer.append("OFFLINE");
            }

            sBuffer.append(DDL_NEW_LINE);
        }

        return sBuffer;
    }
    
}
