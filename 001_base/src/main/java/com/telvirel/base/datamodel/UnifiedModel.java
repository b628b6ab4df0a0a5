package com.telvirel.base.datamodel;

/**
 * DB관련 Full DataModel<br>
 * (MetaModel + DataModel)
 * @see MetaModel
 * @see DataModel
 * 
 *
 */
public class UnifiedModel
{
    private MetaModel mMetaModel;
    private DataModel mDataModel;

    /**
     * constructor
     */
	public UnifiedModel()
    {
        this.mMetaModel = new MetaModel();
        this.mDataModel = new DataModel( mMetaModel );  
    }
	 
	/**
     * Model만 재활용 (객체 재생성)
     */
    public void clearModels()
    {
        // Both are replaced together so the new DataModel reads the new MetaModel; references
        // taken earlier keep the old pair.
        mMetaModel = new MetaModel();
        mDataModel = new DataModel( mMetaModel );
    }
    
    public MetaModel getMetaModel()
    {
        return mMetaModel;
    }
    
    public DataModel getDataModel()
    {
        return mDataModel;
    }   
}
