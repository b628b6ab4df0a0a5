/*
 * Keeps an in-memory copy of the three gap-alarm preferences and updates it by listening to the
 * plugin's preference store. Turning the alarm switch on or off, or changing a threshold while the
 * alarm is on, refreshes the map viewer with labels so the gap status is redrawn. The plugin must
 * already be started when an instance is built, because the constructor reads its store.
 */
package com.telvirel.replmgr.preferences;

import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.views.MapView;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class PrefMgr4Map implements IPropertyChangeListener
{
    private Logger mLogger = Logger.getLogger(this.getClass());
    
    private IPreferenceStore mStore = null;
    
    private static PrefMgr4Map instance = null;
    
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static PrefMgr4Map getInstance() 
    {
        if (instance == null)
        {
            instance = new PrefMgr4Map();
        }
        return instance;
    }
    
    public PrefMgr4Map()
    {
        super();
        
        mStore = ReplMgrPlugin.getDefault().getPreferenceStore();
        
        
        mStore.addPropertyChangeListener(this);
        
        mPref4UseGapAlarm = mStore.getBoolean(PreferenceConstants.P_GAP_ALARM_USE);
        mPref4GapWarning  = mStore.getInt(PreferenceConstants.P_GAP_WARNING);
        mPref4GapCritical = mStore.getInt(PreferenceConstants.P_GAP_CRITICAL);
    }
    
    private boolean mPref4UseGapAlarm;
    public boolean getUseGapAlarm() { return mPref4UseGapAlarm; }
    
    private int mPref4GapWarning;
    public int getGapWarning() { return mPref4GapWarning; }
    
    private int mPref4GapCritical;
    public int getGapCritical() { return mPref4GapCritical; }
    
    public IPreferenceStore getStore(){ return mStore; }
    
    /**
     * Property names are compared case-insensitively. Other keys, such as the connect-on-startup
     * flag, are ignored.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
    	String sPropertyID = event.getProperty();
    	
    	if (mLogger.isDebugEnabled())
    	{
    		mLogger.debug("Preference Changed Event: " + sPropertyID); //$NON-NLS-1$
    	}
    	
    	if (sPropertyID.equalsIgnoreCase(PreferenceConstants.P_GAP_ALARM_USE))
		{
    		mPref4UseGapAlarm = (Boolean)event.getNewValue();
    		// MapView's static viewer must already exist when this runs.
    		MapView.mViewer.refresh(true);
		}
    	else if (sPropertyID.equalsIgnoreCase(PreferenceConstants.P_GAP_WARNING))
    	{
    		mPref4GapWarning = (Integer)event.getNewValue();
    		// A threshold change while the alarm is off is cached but not redrawn, since no gap
    		// status is shown.
    		if (mPref4UseGapAlarm) MapView.mViewer.refresh(true);
    	}
    	else if (sPropertyID.equalsIgnoreCase(PreferenceConstants.P_GAP_CRITICAL))
    	{
    		mPref4GapCritical = (Integer)event.getNewValue();
    		if (mPref4UseGapAlarm) MapView.mViewer.refresh(true);
    	}
    }
}
