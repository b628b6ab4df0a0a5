/*
 * Lists the column data types the DDL model knows about. Each constant carries its SQL name, the
 * minimum database version that supports it, its length, precision and scale ranges with defaults,
 * whether it can be indexed, used in keys or made unique, and its java.sql.Types code. Several
 * constructor overloads each set only a subset of these values; every other field keeps its
 * declared default. The static helpers filter constants by version, look them up by name or give
 * INTEGER as the default.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.DbVersion;

import java.sql.Types;
import java.util.ArrayList;

public enum DataType {
	/**
	 * The arguments are positional and match whichever constructor overload has the same shape;
	 * the padding only lines up the columns.
	 */
	CHAR        ( "CHAR",                                   true,       1,           32000,         1,                                    Types.CHAR),
	VARCHAR     ( "VARCHAR",                                true,       1,           32000,         64,                                   Types.VARCHAR),
	/**
	 * Constants with an explicit version are returned by getVersionSupportedDataTypeNames only for
	 * requested versions that compare at or above that version.
	 */
	NCHAR       ( "NCHAR",     new DbVersion("5.3.1.0"),    true,       1,           16000,         1,                                    Types.NCHAR),
	NVARCHAR    ( "NVARCHAR",  new DbVersion("5.3.1.0"),    true,       1,           16000,         64,                                   Types.NVARCHAR),
	INTEGER     ( "INTEGER",                                                                                                              Types.INTEGER),
	SMALLINT    ( "SMALLINT",                                                                                                             Types.SMALLINT),
	BIGINT      ( "BIGINT",                                                                                                               Types.BIGINT),
	DOUBLE      ( "DOUBLE",                                                                                                               Types.DOUBLE),
	REAL        ( "REAL",                                                                                                                 Types.REAL),
	/**
	 * These go through the precision/scale constructor: precision 1 to 38 with default 38, scale
	 * -84 to 128 with default 0, and no length support. NUMBER reports Types.DECIMAL.
	 */
	NUMERIC     ( "NUMERIC",                                true,       1,           38,            38,       true,        -84,        128,        0,             Types.NUMERIC),
	DECIMAL     ( "DECIMAL",                                true,       1,           38,            38,       true,        -84,        128,        0,             Types.DECIMAL),
	NUMBER      ( "NUMBER",                                 true,       1,           38,            38,       true,        -84,        128,        0,             Types.DECIMAL),
	/**
	 * FLOAT supports precision 1 to 38 only; its scale values stay -1.
	 */
	FLOAT       ( "FLOAT",                                  true,       1,           38,            38,       false,       -1,         -1,         -1,            Types.FLOAT),

	// DATE is reported as a JDBC TIMESTAMP
	DATE        ( "DATE",                                                                                                                 Types.TIMESTAMP),
	/**
	 * The boolean-flag constructor marks BLOB and CLOB as not indexable, not usable in primary or
	 * composite keys and not uniqueable; they have no length, precision or scale.
	 */
	BLOB        ( "BLOB",                                   false,      false,       false,         false,                                Types.BLOB),
	CLOB        ( "CLOB",                                   false,      false,       false,         false,                                Types.CLOB),
	BYTE        ( "BYTE",                                   true,       1,           65533,         1,                                    Types.BINARY),
	NIBBLE      ( "NIBBLE",                                 true,       1,           255,           1,                                    Types.BINARY),
	BIT         ( "BIT",       new DbVersion("4.5.1.0"),    true,       1,           60576,         1,                                    Types.BINARY),
	VARBIT      ( "VARBIT",    new DbVersion("4.5.1.0"),    true,       1,           13108,         1,                                    Types.BINARY),
	/**
	 * GEOMETRY has length 16 to 104857600 with default 16 and cannot be used in keys or made
	 * unique, but it keeps the default indexable flag of true.
	 */
	GEOMETRY    ( "GEOMETRY",  new DbVersion("5.3.1.0"),    true,       16,          104857600,     16,       false, false,       false,                  Types.BINARY),
	TIMESTAMP   ( "TIMESTAMP",                                                                                                            Types.BINARY),
	
	;
	
	private String mName;
	/**
	 * The version used by every constant that does not pass one.
	 */
	private DbVersion mMinSupportVersion = new DbVersion("4.3.9.0");
	
	/**
	 * A value of -1 in any min, max or default field means the type does not use that attribute.
	 */
	private boolean mIsLengthSupprt = false;
	private int mMinLength = -1;
	private int mMaxLength = -1;
	private int mDefaultLength = -1;
	
	private boolean mIsPrecisionSupport = false;
	private int mMinPrecision = -1;
	private int mMaxPrecision = -1;
	private int mDefaultPrecision = -1;
	
	private boolean mIsScaleSupport = false;
	private int mMinScale = -1;
	private int mMaxScale = -1;
	private int mDefaultScale = -1;
	
	/**
	 * These flags default to true. Only the BLOB, CLOB and GEOMETRY constructors change any of
	 * them, and no constructor sets mIsDefaultable.
	 */
	private boolean mIsIndexable = true;
	private boolean mIsPrimaryKeyable = true;
	private boolean mIsCompositeKeyable = true;
	private boolean mIsUniqueable = true;
	private boolean mIsDefaultable = true;
	
	/**
	 * Every constructor overwrites this, so OTHER never remains.
	 */
	private int mJavaSqlType = java.sql.Types.OTHER;
	
	public boolean isIndexable() {
		return mIsIndexable;
	}

	public boolean isPrimaryKeyable() {
		return mIsPrimaryKeyable;
	}

	public boolean isCompositeKeyable() {
		return mIsCompositeKeyable;
	}

	public boolean isUniqueable() {
		return mIsUniqueable;
	}

	
	public boolean isDefaultable(){
		return mIsDefaultable;
	}
	
	/**
	 * Used by INTEGER, SMALLINT, BIGINT, DOUBLE, REAL, DATE and TIMESTAMP; all other attributes
	 * keep their defaults.
	 */
	DataType(String name, int sqlType) {
		this.mName = name;
		this.mJavaSqlType = sqlType;
	}
	
	/**
	 * Sets only the capability flags; the length, precision, scale and version fields keep their
	 * defaults.
	 */
	DataType(String name, boolean isIndexable, 
			 boolean isPrimaryKeyable, boolean isCompositeKeyable, boolean isUniqueable, int sqlType) {
		this.mName = name;
		this.mIsIndexable = isIndexable;
		this.mIsPrimaryKeyable = isPrimaryKeyable;
		this.mIsCompositeKeyable = isCompositeKeyable;
		this.mIsUniqueable = isUniqueable;
		this.mJavaSqlType = sqlType;
	}
	
	/**
	 * Length-only overload; the version stays at the default.
	 */
	DataType(String name, boolean isLengthSupprt, int minLength, int maxLength, int defaultLength, int sqlType) {
		this.mName = name;
		this.mIsLengthSupprt = isLengthSupprt;
		this.mMinLength = minLength;
		this.mMaxLength = maxLength;
		this.mDefaultLength = defaultLength;
		this.mJavaSqlType = sqlType;
	}
	
	/**
	 * Sets version, length and the key and unique flags; mIsIndexable is not a parameter, so it
	 * stays true.
	 */
	DataType(String name, DbVersion minSupportVersion, boolean isLengthSupprt, int minLength, int maxLength, int defaultLength,  
			 boolean isPrimaryKeyable, boolean isCompositeKeyable, boolean isUniqueable, int sqlType) {
		this.mName = name;
		this.mMinSupportVersion = minSupportVersion;
		this.mIsLengthSupprt = isLengthSupprt;
		this.mMinLength = minLength;
		this.mMaxLength = maxLength;
		this.mDefaultLength = defaultLength;		
		this.mIsPrimaryKeyable = isPrimaryKeyable;
		this.mIsCompositeKeyable = isCompositeKeyable;
		this.mIsUniqueable = isUniqueable;		
		this.mJavaSqlType = sqlType;
	}
	
	/**
	 * Sets version and length only, for types that keep all capability flags true.
	 */
	DataType(String name, DbVersion minSupportVersion, boolean isLengthSupprt, int minLength, int maxLength, int defaultLength, int sqlType) {
		this.mName = name;
		this.mMinSupportVersion = minSupportVersion;
		this.mIsLengthSupprt = isLengthSupprt;
		this.mMinLength = minLength;
		this.mMaxLength = maxLength;
		this.mDefaultLength = defaultLength;		
		this.mJavaSqlType = sqlType;
	}
	
	/**
	 * Sets precision and scale only; length support stays false.
	 */
	DataType(String name, boolean isPrecisionSupport, int minPrecision, int maxPrecision, int defaultPrecision, 
						  boolean isScaleSupport,     int minScale,     int maxScale,     int defaultScale,
						  int sqlType) {
		this.mName = name;
		this.mIsPrecisionSupport = isPrecisionSupport;
		this.mMinPrecision = minPrecision;
		this.mMaxPrecision = maxPrecision;
		this.mDefaultPrecision = defaultPrecision;
		
		this.mIsScaleSupport = isScaleSupport;
		this.mMinScale = minScale;
		this.mMaxScale = maxScale;
		this.mDefaultScale = defaultScale;
		
		this.mJavaSqlType = sqlType;
	}

	public boolean isLengthSupprt() {
		return mIsLengthSupprt;
	}

	public boolean isPrecisionSupprt() {
		return mIsPrecisionSupport;
	}
	
	public boolean isScaleSupprt() {
		return mIsScaleSupport;
	}

	public int getMinLength() {
		return mMinLength;
	}

	public int getMaxLength() {
		return mMaxLength;
	}
	
	public int getMinPrecision() {
		return mMinPrecision;
	}

	public int getMaxPrecision() {
		return mMaxPrecision;
	}
	
	public int getMinScale() {
		return mMinScale;
	}

	public int getMaxScale() {
		return mMaxScale;
	}
	
	public int getDefaultLength() {
		return mDefaultLength;
	}
	
	public int getDefaultPrecision(){
		return mDefaultPrecision;
	}
	
	public int getDefaultScale(){
		return mDefaultScale;
	}
		
	public int getJavaSqlType() {
		return this.mJavaSqlType;
	}
	
	/**
	 * Parses the string into a DbVersion and keeps each constant whose minimum version compares
	 * less than or equal to it. Names come back in declaration order, and a new list is built on
	 * every call.
	 */
	public static ArrayList<String> getVersionSupportedDataTypeNames(String versionString) {
		
		ArrayList<String> result = new ArrayList<String>();		
		DbVersion version = new DbVersion(versionString);
		
		for ( DataType dataType: values() ) {
			if ( dataType.mMinSupportVersion.compareTo(version) <= 0 ) {
				result.add(dataType.mName);
			}
		}
	
		return result;
	}
	
	/**
	 * INTEGER is the type returned when no type is chosen.
	 */
	public static DataType getDefaultDataType() {
		return DataType.INTEGER;
	}
	
	/**
	 * Enum.valueOf needs the exact constant name and is case-sensitive: an unknown name throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public static DataType getDataTypeByName(String name) {
		return Enum.valueOf(DataType.class, name);
	}
}
