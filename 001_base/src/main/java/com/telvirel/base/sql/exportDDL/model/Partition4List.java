/*
 * Builds the body of a list partition from the maximum value column alone.
 */
package com.telvirel.base.sql.exportDDL.model;

public class Partition4List extends Partition 
{
    public Partition4List(String[] partitionProperties)
    {
        super(partitionProperties);
    }

    @Override
    public String getParitionBody()
    {
        StringBuffer DDL = new StringBuffer();
        DDL.append(" VALUES ");
        // Empty minimum and maximum give VALUES DEFAULT; otherwise the maximum value is written as
        // the list, e.g. 1, 2 gives VALUES ( 1, 2 ).
        if(mMinValue.length() < 1 && mMaxValue.length() < 1)
        {
            DDL.append("DEFAULT");
        }
        else
        {
            DDL.append(" ( ");
            DDL.append(mMaxValue);
            DDL.append(" )");
        }
        return DDL.toString();
    }

}
