/*
 * Builds a TableColumn from a row of strings in the newer layout, where the nullability flag is at
 * index 5 and the default value at index 6.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;

public class TableColumn_5_0_0_0 extends TableColumn {

    public TableColumn_5_0_0_0(String[] row) {
        //COLUMN_NAME,TYPE,LENGTH,PRECISION,SCALE,IS_NULL,DEFAULT
        this.mName = row[0];
        this.mDefaultValue = row[6];

        String strValue = row[2];
        try {
            if (strValue.length() > 0) {
                // Empty strings leave length, precision and scale at 0, and non-numeric length
                // text sets mSize to -1.
                this.mSize = Integer.valueOf(strValue);    
            }
        } catch (NumberFormatException nfe) {
            this.mSize = -1;
        }

        strValue = row[3];
        
        if (strValue.length() > 0) {
            this.mPrecision = Integer.valueOf(strValue);    
        }

        strValue          = row[4];
        if (strValue.length() > 0) {
            this.mScale = Integer.valueOf(strValue);    
        }

        strValue          = row[5];
        try {
            this.mIsNull = BaseModel4DDL.getBooleanByTF(strValue);
        } catch (ArekaException e) {
            // A flag that cannot be read as true or false is treated as false, so NOT NULL is
            // written.
            this.mIsNull=false;
        }
        this.mDataType = DataType.getDataTypeByName(row[1]);
    }
}
