package com.telvirel.base.datamodel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DataModel
{
    private Logger mLogger = Logger.getLogger( DataModel.class );
    
	/**
     * 스키마 정보
     */
	protected MetaModel mMetaModel;
    
	/**
	 * 데이터를 몇건 Fetch 할것인가...
	 */
	protected int mFetchCount;
	
	/**
	 * 전체 Row의 개수
	 */
	protected int mTotalRowCount;
	
	/**
	 * Fetch 버퍼... 대상 Fetch Count 만큼의 버퍼가 만들어 진다.
	 */
	protected Vector<Object[]> mDBRows = null;
    
	/**
     * default constructor
     */
    public DataModel()
    {
        this.mMetaModel = new MetaModel();
        initData();
    }
	
    public DataModel(MetaModel aMeta)
    {
        this.mMetaModel = aMeta;
        initData();
    }
    
    /**
     * In the constructors mFetchCount is still 0 here, so the buffer starts with no spare
     * capacity.
     */
    public void initData()
    {
        // 데이터를 Fetch 하기 위한 버퍼 생성
        mDBRows = new Vector<Object[]> ( mFetchCount );
        mMetaModel.initData();
    }
	
    public void setFetchCount()
    {
        mFetchCount = Integer.MAX_VALUE;
    }
    
    public double getValueAsDouble(int rowNo, int columnNo){
    	// The cell must be a String; a null cell makes Double.valueOf throw.
    	String value = (String) mDBRows.elementAt(rowNo)[columnNo];
    	return Double.valueOf(value).doubleValue();
    }
    /**
     * Query Result를 셋팅한다. 
     * 
     * @param aRs query 결과 Resultset
     */
	public void setData(  ResultSet aRs  ) throws SQLException
    {
        if( aRs != null )
        {
            // Column count and types come from the meta model, so setMetaData must run first. With
            // no meta bound, each row is an empty array.
            int aColLen = mMetaModel.getColumnCount();   // 컬럼 개수 
            
            int aColTypes[] = mMetaModel.getColumnSqlTypes(); // 컬럼 타입 구함 

            Object aOrgObj;                                 // 랩핑 전 sql 객체   
            
            Object[] aRow = null;                           // 임시 컬럼 버퍼 
            
            setFetchCount();
            
            // next() is called before the limit check, so when the limit is reached one more row
            // is consumed and dropped. With the limit at Integer.MAX_VALUE, every row is read.
            for( int fetchCount = 0; aRs.next() && fetchCount++ < mFetchCount; )
            {
                aRow = new Object[aColLen];
                
                for( int i = 0; i < aColLen; i++ )
                {                       
                    // null 처리를 위해 타입별로 값을 구함
                    aOrgObj  = getSqlObject( aRs, i, aColTypes[i] );
                    aRow[i]  = aOrgObj;                                                   
                }
                
                addDBRow( aRow ); // 버퍼에 레코드 추가 
            }        
            
            mTotalRowCount = mDBRows.size();
        }
    }
	
	// null 타입은 "(null)" 문자열로, 나머지는 문자열 값으로 반환
    private Object getSqlObject( ResultSet aRs, int colIdx, int aColType ) throws SQLException
    {
        Object aResultObj = null;
        
        switch ( aColType )
        {
            case Types.NULL:
                aResultObj = new String( "(null)" );            
                break;
                
            default:
                // JDBC columns are 1-based. getString returns null for a SQL NULL cell; only a
                // column whose declared type is Types.NULL gets the "(null)" text.
                aResultObj = aRs.getString( colIdx+1 );
                break;
        };
         
        return aResultObj;  
    }
	
	/**
	 * @param aRow
	 * @note Fetch 버퍼에 로우(aRow)만큼의 항목을 추가한다.  
	 */
	public void addDBRow( Object[] aRow )
	{
	    mDBRows.add( aRow );
	}
    
    public void removeDBRow( int aIndex )
    {
        mDBRows.remove( mDBRows.elementAt( aIndex ));
    }
    
	/**
     * @return
     * @note Fetch 버퍼에 읽어온 DBRow의 개수 반환 
     */
    public int getFetchCount()
    {
        mDBRows.trimToSize();
        return mDBRows.size();
    }
    
    public int getColumnCount()
    {
        if( mDBRows != null && mDBRows.size() > 0 )
        {
            // Counts from the first row, not from the meta model; 0 when nothing was fetched.
            return mDBRows.elementAt( 0 ).length;
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * @param aIndex
     * @note Fetch버퍼에 있는 항목에 접근한다.
     */
    public Object[] getDBRow( int aIndex )
    {
        // An empty buffer yields an empty array for any index; otherwise an index out of range
        // throws.
        if( mDBRows == null || mDBRows.size() <= 0 )
        {
            return new Object[]{};
        }
        
        return mDBRows.elementAt(aIndex);
    }
	
    public Vector<Object[]> getDBRows()
    {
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
    
    public DBRowList getAllDBRowAsList()
    {
        if ( mDBRows != null ) 
        {
            // The returned list wraps this same Vector, so rows added or removed through it change
            // this model too.
            return new DBRowList( mDBRows );
        }
        else
        {
            return new DBRowList();
        }
    }
    
	/**
	 * SQL Query의 MetaData를 MetaModel에 설정한다.
	 * @param aMetaData Query의 질의 결과로 리턴된 RS의 MetaData
	 */
    public void setMetaData( ResultSetMetaData aMetaData ) throws SQLException
    {
        mMetaModel.setMeta( aMetaData );
    }
    
    public int getAllDBRowCount()
    {
        mDBRows.trimToSize();
        return mDBRows.size();
    }
    
    public String[] getDBRowAsStringArray( int aRowNumber )
    {
        Object[] aObjArr = getDBRow( aRowNumber );
        String[] aStrArr = new String[aObjArr.length];
        
        for( int i = 0; i < aObjArr.length; i++ )
        {
            if( aObjArr[i] != null )
            {
                aStrArr[i] = aObjArr[i].toString();
            }
            else
            {
                aStrArr[i] = "";
            }
        }
        
        return aStrArr;
    }
    
}
