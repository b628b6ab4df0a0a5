package com.telvirel.base.db;

import com.telvirel.base.plugin.Activator;
import com.telvirel.base.plugin.ImageCacheMgr;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * DB상수 인터페이스
 * 
 * @description DB Object 타입과 제약조건 타입을 정의해 놓은 상수 class
 *
 */
public interface IDbConstants
{
	/**
	* Telvirel DB Object 타입 
	*/
	public enum DBOBJ_TYPE_ENUM
	{
		Table, // 테이블
		Queue, // 큐 테이블
	    View,  // 뷰
	    Constraint, // 제약 조건
	    Sequence,   // 시퀀스
	    Index,      // 인덱스
	    Synonym,	// Synonym
	    Function,	// Function
	    Procedure,	// Procedure
	    Typeset,	// Typeset
	    Trigger,	// Trigger
	    Directory,// Directory
	    User,		// 사용자
	    Tablespace,		// 테이블 스페이스
	    PerformanceView,// Performance View
	    PublicSynonym,	// Public Synonym 
	    Replication,	// Replication
		TableColumn,	// Table Column
		IndexColumn,    // Index Column
		Parameter,
		PerformanceViewColumn, // Performance 뷰 Column
		Object,		// Object
		TableSet
	};
	
	/**
	* Telvirel 제약조건 타입
	*/
	public enum DBOBJ_CONSTRAINT_ENUM {
		/**
		 * The int values are the codes the lookup methods match on; keep them distinct, since each
		 * lookup returns one constant per code.
		 */
		FK		(0, "Foreign Key", 		Activator.IMAGE.DBOBJ_ELEMENT_CONSTRAINT_FK),
		NotNull	(1, "Not Null", 		Activator.IMAGE.DBOBJ_ELEMENT_CONSTRAINT_NOT_NULL),
		Unique	(2, "Unique", 			Activator.IMAGE.DBOBJ_ELEMENT_CONSTRAINT_UNIQUE),
		PK		(3, "Primary key", 		Activator.IMAGE.DBOBJ_ELEMENT_CONSTRAINT_PK),
		Nullable(4, "Null",				Activator.IMAGE.DBOBJ_ELEMENT_CONSTRAINT_NULL),
		Timestamp(5, "Timestamp", 		Activator.IMAGE.DBOBJ_ELEMENT_CONSTRAINT_TIMESTAMP),
		LocalUnique(6, "Local Unique",	Activator.IMAGE.DBOBJ_ELEMENT_CONSTRAINT_LOCAL_UNIQUE),
		/**
		 * NONE (-1) has an empty title and uses the plain column image.
		 */
		NONE	(-1, "", 				Activator.IMAGE.DBOBJ_INSTANCE_COLUMN);
		
		
		private int mType;							/* 제약 조건 내부 값 */
		private String mFullTitle;					/* 제약 조건 이름 */
		private String mImageFileName;				/* 이미지 파일명 */
		
		private DBOBJ_CONSTRAINT_ENUM(int aType, String aFullTitle, Activator.IMAGE aImage)
		{
			this.mType = aType;
			this.mFullTitle = aFullTitle;
			// Only the file name is kept; the image is looked up through ImageCacheMgr on each
			// getImage call.
			this.mImageFileName = aImage.getFileName();
		}
		
		/**
		 * 이미지 파일 명 반환
		 * @return 이미지 파일 명
		 */
	    public String getImageFileName(){
	        return mImageFileName;
	    }
	    
	    /**
	     * 이미지 객체 반환
	     * @return 이미지 객체
	     */
	    public Image getImage(){
	    	// Null when the file was not loaded into the cache.
	    	return ImageCacheMgr.getDefault().getImage(mImageFileName);
	    }
	    
	    /**
	     * 제약조건 타입을 반환
	     * @param aType 제약조건 타입내부 값
	     * @return 제약조건 타입
	     */
        public static DBOBJ_CONSTRAINT_ENUM getEnumElement(int aType){
        	
        	DBOBJ_CONSTRAINT_ENUM enumObj = null; 
            // The last match wins, though the type values are distinct; an unknown value gives
            // null.
            for(DBOBJ_CONSTRAINT_ENUM aElement : DBOBJ_CONSTRAINT_ENUM.values())
            {
                if(aType == aElement.mType){
                    
                	enumObj = aElement;
                }
            }
            return enumObj;
        }
        
        /**
         * 제약조건 타입의 Full Title명을 반환
         * @param aType 제약조건 타입내부 값
         * @return 제약조건 타입의 Full Title명
         */
        public static String getConstraintName(String aType){
            
        	String fullTitle = null; 
            for(DBOBJ_CONSTRAINT_ENUM aElement : DBOBJ_CONSTRAINT_ENUM.values())
            {
                // A non-numeric aType makes Integer.valueOf throw NumberFormatException. "-1"
                // gives NONE's empty title, and an unknown number gives null.
                if(Integer.valueOf(aType).intValue() == aElement.mType){
                    
                	fullTitle = aElement.mFullTitle;
                }
            }
            return fullTitle;
        }
        
        /**
         * 제약조건 타입의 명을 반환
         * @param aType 제약조건 타입내부 값
         * @return 제약조건 타입의 명
         */
        public static String getShortName(int aType){
            
        	String shortName = null; 
            for(DBOBJ_CONSTRAINT_ENUM aElement : DBOBJ_CONSTRAINT_ENUM.values())
            {
                if(aType == aElement.mType){
                    
                	// The constant's Java name, e.g. 3 gives "PK".
                	shortName = aElement.name();
                }
            }
            return shortName;
        }
        
    	/**
    	 * 타입 값 반환
    	 * @return 타입값 (int형)
    	 */
        public int getTypeAsInt(){
            return this.mType;
        }
    	
    	/**
    	 * 타입 값 반환
    	 * @return 타입값 (String형)
    	 */
        public String getTypeAsString(){
            // E.g. LocalUnique gives "6".
            return String.valueOf(mType);
        }
        
        /**
         * 타입의 Full Title명 반환
         * @return 타입의 Full Title명
         */
        public String getFulltitle(){
            return mFullTitle;
        }		
	};

}
