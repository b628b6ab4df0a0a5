/*
 * Builds the body of a range partition from the maximum value; the minimum value is not read.
 */
package com.telvirel.base.sql.exportDDL.model;

public class Partition4Range extends Partition 
{
    public Partition4Range(String[] partitionProperties)
    {
        super(partitionProperties);
    }

    @Override
    public String getParitionBody()
    {
        StringBuffer DDL = new StringBuffer();
        DDL.append(" VALUES ");
        // An empty maximum gives VALUES DEFAULT; otherwise a maximum of 100 gives VALUES LESS THAN
        // ( 100 ).
        if(mMaxValue.length() < 1)
        {
            DDL.append("DEFAULT");
        }
        else
        {
            DDL.append("LESS THAN ");
            DDL.append(" ( ");
            DDL.append(mMaxValue);
            DDL.append(" )");
        }
        return DDL.toString();
    }

}
