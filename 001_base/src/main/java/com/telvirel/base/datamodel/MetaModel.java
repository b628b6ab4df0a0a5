package com.telvirel.base.datamodel;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.eclipse.swt.SWT;

public class MetaModel
{
    private int mCount;                 // 컬럼개수
    private String[] mNames;            // 컬럼 이름들
    private int[] mSqlTypes;            // 컬럼 SQL 타입들 
    private int[] mAlignments;          // 컬럼별 정렬기준
    private int[] mDisplaySizes;        // 컬럼의 크기(byte)
    private int mTotalDisplaySize;      // 모든컬럼의 크기합(byte)
    private int[] mMaxColumnSizes;      // 데이터 항목들의 출력 사이즈중 컬럼 최대 크기(byte)
    
    private boolean mIsMetaBinded;    // SQL Query의 메타 정보 셋팅되었는지 여부 
    
    public MetaModel()
    {
        initData();
    }
    
    public void initData()
    {
        // Zero-length arrays rather than null, so the getters return empty arrays before any meta
        // is bound.
        mCount = 0;                          
        mTotalDisplaySize = 0;                
        mNames = new String[mCount];         
        mSqlTypes = new int[mCount];             
        mAlignments = new int[mCount];         
        mDisplaySizes = new int[mCount];         
        mMaxColumnSizes = new int[mCount];                                             
        mIsMetaBinded = false;                               
    }
    
	public int getColumnCount()
	{
		return mCount;
	}

	public String[] getColumnNames()
	{
		return mNames;
	}

	public int[] getColumnAlignments()
	{
		return mAlignments;
	}

    public int getTotalDisplaySize()
    {
        return mTotalDisplaySize;
    }   
    
	public int[] getColumnDisplaySizes()
	{
		return mDisplaySizes;
	}
    
    public int[] getColumnMaxSizes()
    {
        return mMaxColumnSizes;
    }
    
    public void setMaxColumnSize( int aIdx, int aSize )
    {
        // Only grows. aIdx must be below the column count bound by setMeta, or the array access
        // throws.
        if(aSize > mMaxColumnSizes[aIdx])
        {
            mMaxColumnSizes[aIdx] = aSize;
        }
    }
    
	public boolean isMetaBinded()
	{
		return mIsMetaBinded;
	}    
    
	/**
	 * SQL Query의 MetaData를 MetaModel에 설정한다.
	 * @param aMetaData Query의 질의 결과로 리턴된 RS의 MetaData
	 */
	public void setMeta( ResultSetMetaData aMetaData ) throws SQLException
	{
	    int displaySize = 0;
	    
		// 컬럼 개수
		mCount = aMetaData.getColumnCount();
		
	    mTotalDisplaySize = 0;
	    
		// Fresh arrays replace the old ones, so arrays taken earlier from the getters keep the
		// previous query's values.
		mNames = new String[mCount];
		mSqlTypes = new int[mCount];
		mAlignments = new int[mCount];
		mDisplaySizes = new int[mCount];
		
		mMaxColumnSizes = new int[mCount];
		
		// 컬럼마다 돌면서 정보를 수집한다.
		for ( int i = 0; i < mCount; i++ )
		{
			// 컬럼의 이름
			mNames[i] = aMetaData.getColumnName( i + 1 );
			
			// sql type
			mSqlTypes[i] = aMetaData.getColumnType( i + 1 );
			
	        // 컬럼의 표시 크기, 최대 크기는 컬럼 이름의 길이로 초기화한다.
	        displaySize = aMetaData.getColumnDisplaySize( i + 1 );
	        
	        mDisplaySizes[i] = displaySize;
	        // The maximum width starts at the column name's length in chars; setMaxColumnSize can
	        // only raise it from there.
	        mMaxColumnSizes[i] = mNames[i].length();
	        
			// 컬럼의 정렬 값
			mAlignments[i] = getAlignment( aMetaData.getColumnType( i + 1 ));
	        // Sum of the declared display sizes, e.g. columns of size 10 and 20 give 30.
	        mTotalDisplaySize += displaySize;
		}
		
		mIsMetaBinded = true;
	}
	
	/**
	 * @param sqlType
	 * @return 숫자 타입은 SWT.RIGHT, 그 외는 SWT.LEFT
	 */
	private int getAlignment( int sqlType )
	{
		int	align = SWT.LEFT;
		
		// Numeric types align right; every other type, listed here or not, aligns left.
		switch ( sqlType )
		{
		case java.sql.Types.TINYINT :
		case java.sql.Types.BIGINT :
		case java.sql.Types.DECIMAL :
		case java.sql.Types.DOUBLE  :
		case java.sql.Types.FLOAT:
		case java.sql.Types.INTEGER :
		case java.sql.Types.NUMERIC :
		case java.sql.Types.REAL :
		case java.sql.Types.SMALLINT :
			align = SWT.RIGHT;
			break;

		case java.sql.Types.DATE :
		case java.sql.Types.TIME :
		case java.sql.Types.TIMESTAMP :
			align = SWT.LEFT;
			break;
		}
		
		return align;
	}

	public int[] getColumnSqlTypes()
	{
		return mSqlTypes;
	}
}
