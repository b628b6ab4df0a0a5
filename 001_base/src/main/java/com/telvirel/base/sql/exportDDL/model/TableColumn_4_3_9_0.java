package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;

public class TableColumn_4_3_9_0 extends TableColumn {

    /**
     * All eight entries must be non-null, with an empty string standing for a missing value.
     */
    public TableColumn_4_3_9_0(String[] row) {
        //COLUMN_NAME,TYPE,LENGTH,PRECISION,SCALE,DEFAULT,STORE_TYPE,IS_NULL
        this.mName = row[0];
        this.mDefaultValue = row[5];

        String strLen = row[2];
        // A non-numeric length becomes -1, and an empty one leaves the size at 0.
        try {
            if (strLen.length() > 0) {
                this.mSize = Integer.valueOf(strLen);    
            }
        } catch (NumberFormatException nfe) {
            this.mSize = -1;
        }

        strLen = row[3];
        
        // Unlike length, a non-numeric precision or scale throws NumberFormatException.
        if (strLen.length() > 0) {
            this.mPrecision = Integer.valueOf(strLen);    
        }

        strLen          = row[4];
        if (strLen.length() > 0) {
            this.mScale = Integer.valueOf(strLen);    
        }

        strLen          = row[7];
        // An unparseable nullable flag counts as NOT NULL.
        try {
            this.mIsNull = BaseModel4DDL.getBooleanByTF(strLen);
        } catch (ArekaException e) {
            this.mIsNull=false;
        }
        this.mDataType = DataType.getDataTypeByName(row[1]);
    }
}
