/*
 * Holds the settings of one data file and renders them as the file's clause in generated DDL: a
 * quoted path, an optional SIZE, then either REUSE or an AUTOEXTEND ON/OFF part with optional NEXT
 * and MAXSIZE. The init, next and max sizes live in two parallel arrays indexed by SIZE_INIT,
 * SIZE_NEXT and SIZE_MAX: one holds the numbers and the other holds unit indexes into
 * SIZE_UNIT_NAME. Callers set flags and values through the setters, then can call validate() to
 * collect size errors before calling toDDL().
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.SystemProperty;

import org.apache.log4j.Logger;

public class DataFile4Tbs {
	
	/**
	 * A unit index of 0, 1 or 2 picks the K, M or G suffix written right after a size; any other
	 * index makes toDDL and toString throw ArrayIndexOutOfBoundsException.
	 */
	public final static String[] SIZE_UNIT_NAME  = {"K", "M", "G"};
	public final static int SIZE_UNIT_K_IDX = 0;
	public final static int SIZE_UNIT_M_IDX = 1;
	public final static int SIZE_UNIT_G_IDX = 2;
	public final static int SIZE_UNIT_DEFAULT = SIZE_UNIT_K_IDX;

	/**
	 * Indexes into mSize and mSizeUnit; SIZE_COUNT is the length of both arrays.
	 */
	public final static int SIZE_INIT = 0;
	public final static int SIZE_NEXT = 1;
	public final static int SIZE_MAX = 2;
	public final static int SIZE_COUNT = 3;

	/**
	 * A fresh size of 0 fails every validate check whose flag is turned on.
	 */
	public final static int SIZE_VALUE_DEFAULT = 0;
	/**
	 * 0 equals neither MAX_SIZE_USER nor MAX_SIZE_UNLIMITED, so toDDL writes no MAXSIZE for the
	 * default.
	 */
	public final static int MAX_SIZE_DEFAULT = 0;

	public final static int MAX_SIZE_USER = 1;
	public final static int MAX_SIZE_UNLIMITED = 2;
	
	protected Logger mLogger = Logger.getLogger(getClass());
	
	/**
	 * An empty path is written with no quotes at all.
	 */
	protected String mPathFile;

	/**
	 * When true, toDDL leaves out both SIZE and the whole AUTOEXTEND part and writes only REUSE.
	 */
	private boolean mIsReusable;
	private int[] mSize;
	private int[] mSizeUnit;
	
	private boolean mIsAutoExtendable;
	private boolean mIsInitSizable;
	private boolean mIsNextSizable;
	private int mMaxSizeType;
	
	/**
	 * After construction every flag is false, every size is 0 and every unit is K.
	 */
	public DataFile4Tbs(String pathFile) {
		mPathFile = pathFile;
		init();
	}
	
	private void init(){
		mIsReusable = false;
		init4Size();
		init4AutoExtend();
		// Both arrays are allocated here, so every size getter and setter needs the constructor to
		// have run init first.
		mSize = new int[SIZE_COUNT];
		mSizeUnit = new int[SIZE_COUNT];
		for (int i = 0; i < SIZE_COUNT; i++) {
			mSize[i] = SIZE_VALUE_DEFAULT;
			mSizeUnit[i] = SIZE_UNIT_DEFAULT;
		}
	}
	
	private void init4Size(){
		mIsInitSizable = false;
	}

	private void init4AutoExtend(){
		mIsAutoExtendable = false;
		mIsNextSizable = false;
		mMaxSizeType = MAX_SIZE_DEFAULT;
	}
		
	public String getName() {
		return mPathFile;
	}
	
	public void setIsReusable(boolean isReusable){
		this.mIsReusable = isReusable;
	}
	
	public boolean getIsReusable(){
		return this.mIsReusable;
	}
	
	public void setIsInitSizable(boolean isInitSizable) {
		mIsInitSizable = isInitSizable;
	}
	
	public boolean getIsInitSizable() {
		return mIsInitSizable;
	}
	
	/**
	 * No range check is done here; a value below 1 is only reported by validate, and only when
	 * mIsInitSizable is set.
	 */
	public void setInitSize(int size) {
		mSize[SIZE_INIT] = size;
	}
	
	public int getInitSize() {
		return mSize[SIZE_INIT];
	}
	public void setInitSizeUnit(int sizeUnit) {
		mSizeUnit[SIZE_INIT] = sizeUnit;
		
	}
	public int getInitSizeUnit() {
		return mSizeUnit[SIZE_INIT];
	}
	
	public void setIsAutoExtendable(boolean isAutoExtendable){
		this.mIsAutoExtendable = isAutoExtendable;
	}
	
	public boolean getIsAutoExtendable(){
		return this.mIsAutoExtendable;
	}
	
	public void setIsNextSizable(boolean isNextSizable){
		this.mIsNextSizable = isNextSizable;
		if ( mLogger.isDebugEnabled() ) {
			mLogger.debug("Change NextSizable");
		}
	}
	
	public boolean getIsNextSizable(){
		return this.mIsNextSizable;
	}
	
	public void setNextSize(int size){
		mSize[SIZE_NEXT] = size;
	}
	
	public int getNextSize(){
		return mSize[SIZE_NEXT];
	}
	
	public void setNextSizeUnit(int sizeUnit){
		mSizeUnit[SIZE_NEXT] = sizeUnit;
	}
	
	public int getNextSizeUnit(){
		return mSizeUnit[SIZE_NEXT];
	}
	
	/**
	 * Only MAX_SIZE_USER and MAX_SIZE_UNLIMITED change the output; any other value makes toDDL
	 * write no MAXSIZE.
	 */
	public void setMaxSizeType(int maxSizeType){
		this.mMaxSizeType = maxSizeType;
	}
	
	public int getMazSizeType(){
		return this.mMaxSizeType;
	}

	public void setMaxSize(int size){
		mSize[SIZE_MAX] = size;
	}
	
	public int getMaxSize(){
		return mSize[SIZE_MAX];
	}
	
	public void setMaxSizeUnit(int sizeUnit){
		mSizeUnit[SIZE_MAX] = sizeUnit;
	}
	
	public int getMaxSizeUnit(){
		return mSizeUnit[SIZE_MAX];
	}

	/**
	 * The index must be SIZE_INIT, SIZE_NEXT or SIZE_MAX; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setSize(int index, int size) {
		mSize[index] = size;
	}
	
	public int getSize(int index) {
		return mSize[index];
	}
	
	public void setSizeUnit(int index, int sizeUnit) {
		mSizeUnit[index] = sizeUnit;
	}
	
	public int getSizeUnit(int index) {
		return mSizeUnit[index];
	}

	/**
	 * Returns an empty string when there is nothing to report. Otherwise it returns a block made
	 * of the path, a horizontal line, one "- " line per problem and a closing line. Each check
	 * depends only on its own flag, not on the reuse or autoextend flags. For example, init
	 * sizable with size 0 together with MAX_SIZE_USER and max 0 gives two message lines.
	 */
	public String validate(){
		
		StringBuffer result = new StringBuffer();
		StringBuffer msg = new StringBuffer();
		
		if ( mIsInitSizable && mSize[SIZE_INIT] < 1 ) {
			setValidateMessage(msg, "SIZE should be greater than 0."); 
		}
		
		if ( mIsNextSizable ) {
			if ( mSize[SIZE_NEXT] < 1 ) {
				setValidateMessage(msg, "NEXT in AUTOTEXTEND Clause should be greater than 0."); 
			}
		}
		
		if ( this.mMaxSizeType == MAX_SIZE_USER ) {
			if ( mSize[SIZE_MAX] < 1 ) {
				setValidateMessage(msg, "MAXSIZE should be greater than 0.");
			}
		}
		
		// The header and the horizontal lines are added only when at least one message was
		// collected.
		if ( msg.length() > 0 ) {
			result.append("Data File: ").append(mPathFile);
			result.append(IDDLConstant.DDL_NEW_LINE);
			result.append(SystemProperty.getHorizontalLine4MsgBox());
			result.append(IDDLConstant.DDL_NEW_LINE);
			result.append(msg);
			result.append(IDDLConstant.DDL_NEW_LINE);
			result.append(SystemProperty.getHorizontalLine4MsgBox());
		}
		
		return result.toString();
	}

	/**
	 * Puts a newline before every message except the first, so the block has no leading or
	 * trailing blank line.
	 */
	protected void setValidateMessage(StringBuffer msg, String newMsg){
		if ( msg.length() > 0 ) {
			msg.append(IDDLConstant.DDL_NEW_LINE);
		}
		msg.append("- ").append(newMsg); 
	}

	
	/**
	 * Example: path /d/a.dbf, init sizable 100 with unit M, autoextend on, next 10 with unit K and
	 * unlimited max give DDL_TAB + "'/d/a.dbf' SIZE 100M AUTOEXTEND ON NEXT 10K MAXSIZE
	 * UNLIMITED".
	 */
	public String toDDL(){
		
		StringBuffer ddl = new StringBuffer();
		
		ddl.append(IDDLConstant.DDL_TAB);
		
		if ( mPathFile.length() > 0 ) {
			ddl.append('\'').append(mPathFile).append('\'');
		}
		
		if ( mIsInitSizable && !mIsReusable) {
			ddl.append(" SIZE ");
			ddl.append(mSize[SIZE_INIT]);
			ddl.append(SIZE_UNIT_NAME[mSizeUnit[SIZE_INIT]]);
		}
		
		// Unless the file is reusable, the output always carries AUTOEXTEND followed by either ON
		// or OFF.
		if ( mIsReusable ) {
			ddl.append(" REUSE");
		} else {
			ddl.append(" AUTOEXTEND");
			
			if ( mIsAutoExtendable ) {
				ddl.append(" ON");
				if ( mIsNextSizable ) {
					ddl.append(" NEXT ");
					ddl.append(mSize[SIZE_NEXT]);
					ddl.append(SIZE_UNIT_NAME[mSizeUnit[SIZE_NEXT]]);
				}
				
				// MAXSIZE is written only inside the ON branch, so max settings have no effect
				// when autoextend is off.
				if ( mMaxSizeType == MAX_SIZE_UNLIMITED ) {
					ddl.append(" MAXSIZE UNLIMITED");
				} else if ( mMaxSizeType == MAX_SIZE_USER ) {
					ddl.append(" MAXSIZE ");
					ddl.append(mSize[SIZE_MAX]);
					ddl.append(SIZE_UNIT_NAME[mSizeUnit[SIZE_MAX]]);
				}
			} else {
				ddl.append(" OFF");
			}
		}

		return ddl.toString();
	}
	
	/**
	 * A multi-line dump meant for messages: it prints the sizes and unit names whether or not
	 * their flags are set, and it prints the max size type as a number.
	 */
	@Override
	public String toString() {
		
		StringBuffer result = new StringBuffer();
		
		result.append("Name: ");
		result.append(mPathFile);
		result.append(IDDLConstant.DDL_NEW_LINE);
		
		result.append(SystemProperty.getHorizontalLine4MsgBox());
	
		result.append("IsSizable: ");
		result.append(mIsInitSizable);
		
		result.append(", ");
		result.append("Size: ");
		result.append(mSize[SIZE_INIT]);
		
		result.append(", ");
		result.append("SizeUnit: ");
		result.append(SIZE_UNIT_NAME[mSizeUnit[SIZE_INIT]]);
		
		result.append(IDDLConstant.DDL_NEW_LINE);
		
		result.append("IsReusable: ");
		result.append(mIsReusable);
		
		result.append(IDDLConstant.DDL_NEW_LINE);
		
		result.append("IsAutoExtendable: ");
		result.append(mIsAutoExtendable);
		
		result.append(IDDLConstant.DDL_NEW_LINE);
		
		result.append("IsNextSizable: ");
		result.append(mIsNextSizable);
		
		result.append(", ");
		result.append("NextSize: ");
		result.append(mSize[SIZE_NEXT]);
		
		result.append(", ");
		result.append("SizeUnit: ");
		result.append(SIZE_UNIT_NAME[mSizeUnit[SIZE_NEXT]]);
		
		result.append(IDDLConstant.DDL_NEW_LINE);
		
		result.append("IsMaxSizable: ");
		result.append(mMaxSizeType);
		
		result.append(", ");
		result.append("NextSize: ");
		result.append(mSize[SIZE_MAX]);
		
		result.append(", ");
		result.append("SizeUnit: ");
		result.append(SIZE_UNIT_NAME[mSizeUnit[SIZE_MAX]]);
		
		result.append(IDDLConstant.DDL_NEW_LINE);
		
		result.append(SystemProperty.getHorizontalLine4MsgBox());

		return result.toString();
	}

}
