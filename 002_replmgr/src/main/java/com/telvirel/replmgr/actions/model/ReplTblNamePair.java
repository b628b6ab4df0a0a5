/*
 * Holds the four names of one replicated table mapping in a fixed array: left schema, left table,
 * right schema, right table. Every name starts as "" and is read back trimmed, so getters,
 * equality, ordering and validity all work on trimmed text. Index constants give access to the
 * slots, and getPairIndex maps each slot to the same slot on the other side. Copying, emptiness
 * checks and reversing all use that mapping. Equality and ordering compare all four names in slot
 * order, ignoring case.
 */
package com.telvirel.replmgr.actions.model;

import org.apache.log4j.Logger;

/**
 * 복제 테이블 정보를 담는 class
 * Left에서 바라 보는
 * 	 Left  Schema Name
 * 	 Left  Table  Name
 * 	 Right Schema Name
 * 	 Right Table  Name
 *
 */
public class ReplTblNamePair implements Comparable<ReplTblNamePair> {
	
	protected Logger mLogger = Logger.getLogger(getClass());
	
	public final static int LEFT_SCHEMA  = 0;
	public final static int LEFT_TABLE   = 1;
	public final static int RIGHT_SCHEMA = 2;
	public final static int RIGHT_TABLE  = 3;

	public final static int TOTAL = 4;
	
	/**
	 * Always four slots, indexed by the constants above, and never null after init.
	 */
	private String[] mNames = null;
	
 	public ReplTblNamePair() {
		
 		init();
	}
	
	/**
	 * The array must hold at least four entries. Null entries keep the "" set by init, and any
	 * extra entries are ignored.
	 */
	public ReplTblNamePair(String[] str_) {
		
		init();
		
		for (int idx = LEFT_SCHEMA; idx < TOTAL; idx++) {
			if(str_[idx] != null) mNames[idx] = str_[idx].toString();
		}
	}
	
	public ReplTblNamePair(Object[] o_) {
		
		init();
		
		for (int idx = LEFT_SCHEMA; idx < TOTAL; idx++) {
			if(o_[idx] != null) mNames[idx] = o_[idx].toString();
		}
	}
	
	private void init() {
		mNames = new String[TOTAL];
		
		for (int idx = LEFT_SCHEMA; idx < TOTAL; idx++) {
			mNames[idx] = "";	
		}
	}
	
	public void setName(int whichOne_, String name_) {
		mNames[whichOne_] = name_.trim();
	}

	/**
	 * Copies a name to the matching slot on the other side. For example, LEFT_TABLE is copied into
	 * RIGHT_TABLE.
	 */
	public void copy2Pair(int whichOne_) {
		
		mNames[getPairIndex(whichOne_)] = mNames[whichOne_];
	}
	
	public String getName(int whichOne_) {
		return mNames[whichOne_].trim();
	}
	
	public String[] getSchemaTableNames(int whichSide_) {
		
		String[] names = new String[2];
		// Any value other than LEFT_SCHEMA selects the right pair; the remote getters pass
		// RIGHT_SCHEMA.
		int idx = whichSide_ == LEFT_SCHEMA ? LEFT_SCHEMA : RIGHT_SCHEMA;
		
		// The post-increment reads the schema at idx and then the table at idx + 1.
		names[0] = getName(idx++);
		names[1] = getName(idx);
		
		return names;
	}
	
	public String[] getLocalSchemaTableNames() {
		return getSchemaTableNames(LEFT_SCHEMA);
	}
	
	public String[] getRemoteSchemaTableNames() {
		return getSchemaTableNames(RIGHT_SCHEMA);
	}
	
	public String getLocalSchemaDotTableName() {
		return getSchemaDotTableName(LEFT_SCHEMA);
	}
	
	public String getRemoteSchemaDotTableName() {
		return getSchemaDotTableName(RIGHT_SCHEMA);
	}

	/**
	 * Joins schema and table with a dot. A blank schema with table T gives ".T".
	 */
	private String getSchemaDotTableName(int whichSide_) {
		int idx = whichSide_ == LEFT_SCHEMA ? LEFT_SCHEMA : RIGHT_SCHEMA;
		
		return new StringBuilder(getName(idx++))
				.append(".")
				.append(getName(idx)).toString();		
				
	}
	
	/**
	 * 모든 이름이 정상적인 문자열로 차 있는지 체크함.
	 * @return 모든 이름이 차 있으면 빈 문자열, 아니면 toString() 결과
	 */
	public String isValid() {
		
		for (int idx = LEFT_SCHEMA; idx < TOTAL; idx++) {
			if(getName(idx).length() < 1) {
				return toString();
			}
		}
		
		return "";
		
	}
	
	/**
	 * Tests the counterpart slot, not the slot passed in. For example, LEFT_SCHEMA checks
	 * RIGHT_SCHEMA.
	 */
	public boolean isPairNameEmpty(int whichOne_) {
		return mNames[getPairIndex(whichOne_)].trim().length() < 1;
	}
	
	/**
	 * Maps left to right and right to left at the same position. Any value outside 0 to 3 returns
	 * -1, and using it as an array index throws.
	 */
	private int getPairIndex(int whichOne_) {
		
		int pairIdx = -1;
		
		switch(whichOne_) {
		case LEFT_SCHEMA:
			pairIdx = RIGHT_SCHEMA;
			break;
		case LEFT_TABLE:
			pairIdx = RIGHT_TABLE;
			break;
		case RIGHT_SCHEMA:
			pairIdx = LEFT_SCHEMA;
			break;
		case RIGHT_TABLE:
			pairIdx = LEFT_TABLE;
			break;
		}
		
		return pairIdx;
	}
	
	/**
	 * Builds a text like "[S1.T1]<->[S2.T2]", with "___" in place of each blank name. The text is
	 * also logged at debug level on every call.
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		
		final String SEPERATOR  = "<->";
		final String EMPTY_NAME = "___";
		
		String name = null;
		
       	for (int idx = ReplTblNamePair.LEFT_SCHEMA; idx  < ReplTblNamePair.TOTAL; idx++) {
       		
       		if(getName(idx).length() > 0) {
       			name = getName(idx);
       		} else {
       			name = EMPTY_NAME;
       		}
       		
    		switch(idx) {
    		case ReplTblNamePair.LEFT_SCHEMA:
    			strBuf.append('[').append(name);
    			break;
    		case ReplTblNamePair.LEFT_TABLE:
    			strBuf.append('.').append(name).append(']');
    			break;
    		case ReplTblNamePair.RIGHT_SCHEMA:
    			strBuf.append(SEPERATOR).append('[').append(name);
    			break;
    		case ReplTblNamePair.RIGHT_TABLE:
    			strBuf.append('.').append(name).append(']');
    			break;
    		default:
    			strBuf.append("ERROR");
    			break;
    		}
        }
       	
        if(mLogger.isDebugEnabled()) {
        	mLogger.debug(strBuf);
        }
        
		return strBuf.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if( !(obj instanceof ReplTblNamePair) ) {
			return false;
		}
		
		ReplTblNamePair other = (ReplTblNamePair)obj;
		boolean result = true;
		
   		for (int idx = ReplTblNamePair.LEFT_SCHEMA; idx  < ReplTblNamePair.TOTAL; idx++) {
			// Every slot must match. The names compared are trimmed and compared ignoring case.
			result &= getName(idx).equalsIgnoreCase(other.getName(idx));
		}		
		
		return result;
	}
	
	@Override
	public int hashCode() {
		// Only name lengths are hashed, so pairs that are equal ignoring case always hash alike.
		// For example, four one-letter names give 15730641.
		int hash = 17;
		int factor = 31;
		
   		for (int idx = ReplTblNamePair.LEFT_SCHEMA; idx  < ReplTblNamePair.TOTAL; idx++) {
			hash = factor * hash + getName(idx).length();
		}
		
		return hash;
	}

	/**
	 * The copy gets its own array of trimmed names, so later setName calls on either pair do not
	 * affect the other.
	 */
	public ReplTblNamePair getClone() {
		
		String[] names = new String[ReplTblNamePair.TOTAL];
		
   		for (int idx = ReplTblNamePair.LEFT_SCHEMA; idx  < ReplTblNamePair.TOTAL; idx++) {
			names[idx] = getName(idx);
		}
		
		return new ReplTblNamePair(names);
	}
	
	static public ReplTblNamePair getReverseReplTblNamePair(Object[] o_) {
		String[] names = new String[ReplTblNamePair.TOTAL];
		
		ReplTblNamePair pair_ = new ReplTblNamePair(o_);
		
   		// The swapped names are collected into a separate array first, because writing them in
   		// place would overwrite the left names before they are copied right. For example,
   		// [A.B]<->[C.D] becomes [C.D]<->[A.B].
   		for (int idx = ReplTblNamePair.LEFT_SCHEMA; idx  < ReplTblNamePair.TOTAL; idx++) {
			names[idx] = pair_.getName(pair_.getPairIndex(idx));
		}
   		for (int idx = ReplTblNamePair.LEFT_SCHEMA; idx  < ReplTblNamePair.TOTAL; idx++) {
   			pair_.setName(idx, names[idx]);
		}
   		
		return pair_;
	}

	@Override
	public int compareTo(ReplTblNamePair o) {
		
		if( !(o instanceof ReplTblNamePair) ) {
			return -1;
		}
		
		ReplTblNamePair other = o;
		int compValue_ = 0;
		
   		for (int idx = ReplTblNamePair.LEFT_SCHEMA; idx  < ReplTblNamePair.TOTAL; idx++) {
   			 // The order is lexicographic, ignoring case, over left schema, left table, right
   			 // schema and right table. The first slot that differs decides the result.
   			 compValue_ = getName(idx).compareToIgnoreCase(other.getName(idx));
   			
   			 if(compValue_ != 0) return compValue_;
		}
		
   		return 0;
	}
	
}
