/*
 * Holds three names: an index partition, the table partition it maps to and its tablespace. They
 * are set once in the constructor and only read through getters afterwards.
 */
package com.telvirel.base.sql.exportDDL.model;

public class IndexPartition {
	
	/**
	 * Links an index partition to its table partition and its tablespace.
	 */
	public IndexPartition(String indexPartName, String partName, String tablespaceName) {
		mIndexPartitionName = indexPartName;
		mTablePartitionName = partName;
		mTablespaceName = tablespaceName;
	}
	
	private String mIndexPartitionName;
	private String mTablePartitionName;
	private String mTablespaceName;
	
	public String getIndexPartitionName() {
		return mIndexPartitionName;
	}
	
	public String getTablePartitionName() {
		return mTablePartitionName;
	}
	
	public String getTablespaceName() {
		return mTablespaceName;
	}
}
