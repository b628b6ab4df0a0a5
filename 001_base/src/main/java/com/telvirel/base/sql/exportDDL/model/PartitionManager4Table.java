/*
 * Builds the PARTITION BY clause of a table's DDL from database metadata rows. The constructor
 * sets the partitioning method and the row-movement flag from a one-row model. setKeyColumns then
 * collects the key column names, and setPartitionList creates one Partition subclass per row,
 * chosen by that method. setLobStorage must run after setPartitionList, because each LOB row is
 * attached to a partition found by name and an unknown name throws. toDDL joins the method
 * keyword, the key columns and each partition's own DDL into one clause.
 */
package com.telvirel.base.sql.exportDDL.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;

import java.util.ArrayList;
import java.util.Iterator;

public class PartitionManager4Table {

    /**
     * Read from the second metadata column; when true, toDDL appends ENABLE ROW MOVEMENT after the
     * partition list.
     */
    protected boolean            mIsRowMovement  = false;
    /**
     * Numeric code read from metadata; it picks the Partition subclass in getPartition and indexes
     * Partition.PARITION_TYPES for the keyword in toDDL.
     */
    protected int                mPartitionMethod;
    protected ArrayList<String>  mColList        = new ArrayList<String>();
    protected ArrayList<Partition>      mPartitionList  = new ArrayList<Partition>(0);

    public PartitionManager4Table(DataModel tableInfoModel) throws ArekaException {
        // Only row 0 is read: column 0 is the method code and column 1 the row-movement flag, so a
        // row of any other width is rejected.
        String[] partInfo = tableInfoModel.getDBRowAsStringArray(0);
        if (partInfo.length != 2) {
            throw new ArekaException("The number of parition table info columns doesn't match.");
        }

        // Integer.valueOf throws NumberFormatException when the code is not numeric text.
        this.mPartitionMethod = Integer.valueOf(partInfo[0]);
        this.mIsRowMovement = BaseModel4DDL.getBooleanByTF(partInfo[1]);
    }

    //Key Columns
    public void setKeyColumns(DataModel col4PartModel) throws ArekaException
    {
        int nrow = col4PartModel.getAllDBRowCount();
        for (int i = 0; i < nrow; i++)
        {
            // Column 0 of each row is taken in row order, and that order becomes the order of keys
            // in the clause.
            mColList.add(col4PartModel.getDBRow(i)[0].toString());
        }
    }

    //Partitions
    public void setPartitionList(DataModel partListModel) throws ArekaException
    {
        int nrow = partListModel.getAllDBRowCount();

        for (int i = 0; i < nrow; i++)
        {
            String[] part = partListModel.getDBRowAsStringArray(i);
            mPartitionList.add(getPartition(part));
        }
    }

    //Lob Storage
    public void setLobStorage(DataModel lobStorageModel) throws ArekaException
    {
        int nrow = lobStorageModel.getAllDBRowCount();

        String[] lobstg = null;
        Partition part = null;
        String partName       = null;
        for (int i = 0; i < nrow; i++)
        {
            lobstg   = lobStorageModel.getDBRowAsStringArray(i);
            // Column 0 names the target partition; the whole row is handed to that partition.
            partName = lobstg[0];

            part = findPartitionByName(partName);
            if (part == null)
            {
                throw new ArekaException("Unable to find parition: " + partName);
            }

            part.addLobStorage(lobstg);
        }
    }

    /**
     * Find a Partition Object by Name
     */
    protected Partition findPartitionByName(String partName)
    {
        Partition part = null;
        for(Partition p : mPartitionList)
        {
            // Case-insensitive; the first match wins, and null is returned when no partition has
            // the name.
            if (p.getName().equalsIgnoreCase(partName))
            {
                part = p;
                break;
            }
        }
        return part;
    }

    protected Partition getPartition(String[] partArr) throws ArekaException
    {
        Partition aPart = null;

        switch(mPartitionMethod)
        {
        case Partition.PARITION_TYPE_RANGE: // range
            aPart = new Partition4Range(partArr);
            break;

        case Partition.PARITION_TYPE_HASH: // hash
            aPart = new Partition4Hash(partArr);
            break;

        case Partition.PARITION_TYPE_LIST: // list
            aPart = new Partition4List(partArr);
            break;

        // A code that matches none of the three known types stops the whole partition list from
        // loading.
        default:
            throw new ArekaException("Unknown type of Parition.");
        }
        return aPart;
    }

    public String toDDL()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("PARTITION BY ");
        sb.append(Partition.PARITION_TYPES[mPartitionMethod]);
        sb.append(" (");
        sb.append(getKeyColumnsClause());
        sb.append(')');
        sb.append(IDDLConstant.DDL_NEW_LINE);

        sb.append('(');
        sb.append(getParitionListClause());
        sb.append(')');

        if(mIsRowMovement)
        {
            sb.append(" ENABLE ROW MOVEMENT");
        }

        sb.append(IDDLConstant.DDL_NEW_LINE);

        return sb.toString();
    }

    public String getKeyColumnsClause()
    {
        StringBuffer sb = new StringBuffer();
        Iterator<String> it = mColList.iterator();
        String col = null;

        // Separators go only between names, so ["C1","C2"] gives "C1, C2", and an empty list gives
        // an empty string and therefore "()" in toDDL.
        while(it.hasNext())
        {
            col = it.next();
            sb.append(col);
            if (it.hasNext())
            {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    public String getParitionListClause()
    {
        StringBuffer sb = new StringBuffer();
        Iterator<Partition> iter = mPartitionList.iterator();
        // Each partition gets its own tab-indented line, and the comma comes before the line
        // break, so two partitions give "\n\tP1, \n\tP2\n".
        sb.append(IDDLConstant.DDL_NEW_LINE);
        while(iter.hasNext())
        {
            Partition partition = iter.next();
            sb.append(IDDLConstant.DDL_TAB);
            sb.append(partition.toDDL());
            if(iter.hasNext())
            {
                sb.append(", ");
            }
            sb.append(IDDLConstant.DDL_NEW_LINE);
        }

        return sb.toString();
    }

}
