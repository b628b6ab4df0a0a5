/*
 * Hash partitions have no value bound, so the body is a single space placed before the tablespace
 * clause.
 */
package com.telvirel.base.sql.exportDDL.model;

public class Partition4Hash extends Partition 
{
    public Partition4Hash(String[] partitionProperties)
    {
        super(partitionProperties);
    }

    @Override
    public String getParitionBody()
    {
        return " ";
    }

}
