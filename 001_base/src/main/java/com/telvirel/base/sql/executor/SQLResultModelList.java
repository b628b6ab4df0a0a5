package com.telvirel.base.sql.executor;

import com.telvirel.base.sql.stmt.Stmt4gSql;

import java.util.ArrayList;

/**
 * <p>
 * Contains <code>SQLResultModel</code> being executed
 */
public class SQLResultModelList {
	private int mSize;
	private SQLResultModel[] mSQLResultModels;
	
	/**
	 * Keeps the given array itself, and the size is fixed from its length.
	 */
	public SQLResultModelList(SQLResultModel[] sqlResultModels) {
		mSize = sqlResultModels.length;
		mSQLResultModels = sqlResultModels;
	}
	
	/**
	 * One model per name, with no statement or result yet.
	 */
	public SQLResultModelList(String[] schema_objs) {
		mSize = schema_objs.length;
		mSQLResultModels = new SQLResultModel[mSize];
		
		for (int i = 0 ; i < mSize ; i++) {
			mSQLResultModels[i] = new SQLResultModel();
			mSQLResultModels[i].setSchemaObj(schema_objs[i]);
		}
	}
	
	/**
	 * set Queries
	 * @param stmt4gSqls
	 */
	public void setQueries(Stmt4gSql[] stmt4gSqls) {
		// stmt4gSqls must have at least mSize entries; extra entries are ignored.
		for (int i = 0 ; i < mSize ; i++) {
			mSQLResultModels[i].setQueries(stmt4gSqls[i]);
		}
	}
	
	/**
	 * return the query at the index
	 * @param index
	 * @return
	 */
	public Stmt4gSql getQuery(int index) {
		return mSQLResultModels[index].getQuery();
	}
	
	/**
	 * Sets results
	 * @param index
	 * @param result
	 */
	public void setResult(int index, String result) {
		mSQLResultModels[index].setResult(result);
	}
	
	/**
	 * Entries are null for models whose result has not been set.
	 */
	public String[] getResults() {
		String[] resultsArr = new String[mSize];
		for (int i = 0 ; i < mSize; i++) {
			resultsArr[i] = mSQLResultModels[i].getResult();
		}
		return resultsArr;
	}
	
	/**
	 * Returns total size of queries
	 * @return
	 */
	public int getSize() {
		return mSize;
	}
	
	/**
	 * checks success of the query at the index
	 * @param index
	 */
	public boolean isSuccess(int index) {
		return mSQLResultModels[index].hasSuccess();
	}
	
	/**
	 * checks success
	 * @return
	 */
	public boolean hasNoError() {
		// Returns true for an empty list and stops at the first failure.
		for (int i = 0 ; i < mSize ; i++) {
			if (mSQLResultModels[i].hasSuccess() == false) {
				return false;
			}
		}
		return true;
	}
	
	/** 
	 * returns the SQLResultModel at the index
	 * @param index
	 * @return
	 */
	public SQLResultModel getSQLResultModel(int index) {
		return mSQLResultModels[index];
	}
	
	/**
	 * returns all SQLResultModels
	 */
	public SQLResultModel[] getSQLResultModels() {
		return mSQLResultModels;
	}
	
	
	/**
	 * Gets error SQLResultModels
	 * @return
	 */
	public SQLResultModel[] getErrorSQLResultModels() {
		// Builds a new array in list order on each call; changes to it do not affect this list.
		ArrayList<SQLResultModel> array = new ArrayList<SQLResultModel>(0);
		
		for (SQLResultModel model : mSQLResultModels) {
			if (model.hasSuccess() == false) {
				array.add(model);
			}
		}
		
		return array.toArray(new SQLResultModel[array.size()]);
	}
	
	/**
	 * Gets success SQLResultModels
	 * @return
	 */
	public SQLResultModel[] getSuccessSQLResultModels() {
		ArrayList<SQLResultModel> array = new ArrayList<SQLResultModel>(0);
		
		for (SQLResultModel model : mSQLResultModels) {
			if (model.hasSuccess()) {
				array.add(model);
			}
		}
		
		return array.toArray(new SQLResultModel[array.size()]);
	}
}
