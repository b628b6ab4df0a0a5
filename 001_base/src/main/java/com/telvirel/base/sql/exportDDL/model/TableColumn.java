/*
 * Holds one column's metadata, filled in by version-specific subclass constructors, and renders it
 * as a column definition inside CREATE TABLE.
 */
package com.telvirel.base.sql.exportDDL.model;

public class TableColumn {
    protected DataType  mDataType;
    protected String    mName;
    protected int       mSize;
    protected int       mPrecision;
    protected int       mScale;
    protected String    mDefaultValue;
    protected int       mStoreType;
    /**
     * Defaults to false, so a column whose nullability flag could not be read is written as NOT
     * NULL.
     */
    protected boolean   mIsNull         = false;

    public boolean hasSameName(String other) {
        // Case-insensitive, so "Col1" and "COL1" count as the same column when duplicates are
        // filtered.
        if (this.mName.equalsIgnoreCase(other)) {
            return true;
        }
        return false;
    }
    
    public String toDDL() {
        StringBuffer sb = new StringBuffer();

        sb.append(mName);
        sb.append(' ');
        sb.append(mDataType.name());

        if ((mDataType.isLengthSupprt() || mDataType.isPrecisionSupprt() || mDataType.isScaleSupprt()))
        {
            sb.append('(');
            if (mDataType.isLengthSupprt())
            {

                sb.append(mPrecision);
            } else {
                sb.append(mPrecision);
                // For a type with both precision and scale, precision 10 and scale 2 give "(10,
                // 2)"; without scale support the output is "(10)".
                if (mDataType.isScaleSupprt())
                {
                    sb.append(", ");
                    sb.append(mScale);
                }
            }
            sb.append(')');
        }

        // Must be non-null; an empty string leaves out the DEFAULT part.
        if (mDefaultValue.length() > 0) {
            sb.append(" DEFAULT ");
            sb.append(mDefaultValue);
        }

        if (!mIsNull) 
        {
            // The leading and trailing spaces stay in the output text.
            sb.append(" NOT NULL ");
        }
        return sb.toString();
    }
    
}
