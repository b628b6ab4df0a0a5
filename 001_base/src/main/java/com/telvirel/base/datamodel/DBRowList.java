/*
 * Holds query rows in a Vector, one Object[] per row, with add, remove, count and index access.
 * The Vector constructor and setDBRows keep the caller's Vector itself, so changes show on both
 * sides.
 */
package com.telvirel.base.datamodel;

import java.util.Vector;

public class DBRowList
{
    protected Vector<Object[]> mDBRows = null;
    
    /**
     * default contructor
     */
    public DBRowList()
    {
        this.mDBRows = new Vector<Object[]> ( 10, 10 );
    }
    
    public DBRowList(Vector<Object[]> aFetchBuffer)
    {
        this.mDBRows = aFetchBuffer;
    }
        
    public DBRowList(int aFetchCount)
    {
        mDBRows = new Vector<Object[]>( aFetchCount );
    }
    
    public void addDBRow( Object[] aRow )
    {
        mDBRows.add( aRow );
    }
    
    public void removeDBRow( int aIndex )
    {
        // Removes the first occurrence of that same array reference, which is the given index
        // unless that array was added earlier too.
        mDBRows.remove( mDBRows.elementAt( aIndex ));
    }
    
    public int getDBRowCount()
    {
        // trimToSize only shrinks capacity; the count is unchanged.
        mDBRows.trimToSize();
        return mDBRows.size();
    }
    
    /**
     * @param aIndex
     * @note Fetch버퍼에 있는 항목에 접근한다.
     */
    public Object[] getDBRow( int aIndex )
    {
        return mDBRows.elementAt(aIndex);
    }
    
    public Vector<Object[]> getDBRows()
    {
        // Null only after a null Vector was passed in; an empty Vector is returned instead.
        if ( mDBRows == null )
        {
            return new Vector<Object[]>( 0 );
        }
        
        return mDBRows;
    }
    
    public void setDBRows( Vector<Object[]> aFetchBuffer )
    {
        this.mDBRows = aFetchBuffer;
    }
}
