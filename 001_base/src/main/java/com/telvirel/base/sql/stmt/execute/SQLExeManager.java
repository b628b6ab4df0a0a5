/*
 * Keeps one SQLExecutor per session id in a Hashtable behind a lazily created shared instance;
 * every public method is synchronized on the manager, so lookups, additions and removals don't
 * interleave.
 */
package com.telvirel.base.sql.stmt.execute;

import java.util.Hashtable;

/**
 * Session ID별 SQLExecutor를 관리하는 Manager  <br>
 * Singleton 으로 만든다. <br>
 *
 */

public class SQLExeManager {
	private static SQLExeManager instance = null;
	
    
	private Hashtable<String, SQLExecutor> mSQLExecutorHashTable = null;
	
    /**
     * Constructs a SQLExeManager Object. <br>
     */
    public SQLExeManager() {
    	mSQLExecutorHashTable = new Hashtable<String, SQLExecutor>();
    }

    /**
     * Gets the SQL executor manager instance.
     * 
     * @return An instance of the SQL executor manager.
     */
    public static synchronized SQLExeManager getInstance() {
        if(instance == null) {
            instance = new SQLExeManager();
        }
        
        return instance;
    }
    
	/**
	 * Returns null when the session id has no executor.
	 */
	public synchronized SQLExecutor get(String sessionId) {
		SQLExecutor result = null;
		
		if (mSQLExecutorHashTable.containsKey(sessionId)) {
			result = mSQLExecutorHashTable.get(sessionId);
		}
		
		return result;
	}
	
	/**
	 * Adding under an existing id goes through replace, so the result is true for both a new and a
	 * replaced entry; Hashtable rejects a null id or executor with a NullPointerException.
	 */
	public synchronized boolean add(String sessionId, SQLExecutor executor) {
		boolean result = true;
		
		if (mSQLExecutorHashTable.containsKey(sessionId)) {
			result = replace(sessionId, executor);
		} else {
			result = null == mSQLExecutorHashTable.put(sessionId, executor);			
		}
		
		return result;
	}
	
	public synchronized boolean remove(String sessionId) {
		boolean result = false;
		
		if (mSQLExecutorHashTable.containsKey(sessionId)) {
			result = null != mSQLExecutorHashTable.remove(sessionId);
		}
		
		return result;
	}
	
	/**
	 * Removes the old entry first, so the nested add call finds the id absent and takes the put
	 * branch instead of calling replace again.
	 */
	private synchronized boolean replace(String sessionId, SQLExecutor executor) {
		boolean result = false;
		
		if (remove(sessionId)) {
			result = add(sessionId, executor);
		}
		
		return result;
	}
}
