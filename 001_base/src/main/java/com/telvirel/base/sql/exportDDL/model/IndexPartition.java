package com.telvirel.base.sql.exportDDL.model;

public class IndexPartition {
	
	/**
	 * Links an index partition to its table partition. segmentName is stored as the tablespace
	 * name.
	 */
	public IndexPartition(String indexPartName, String partName, String segmentName) {
		mIndexPartitionName = indexPartName;
		mTablePartitionName = partName;
		mTablespaceName = segmentName;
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
