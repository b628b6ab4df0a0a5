/*
 * Registers defaults for all four keys in PreferenceConstants: both switches off and both gap
 * thresholds at 0. Eclipse calls initializeDefaultPreferences when the plugin's defaults are first
 * needed, so getBoolean and getInt return these values until the user saves others.
 * PrefPage4ReplMgr shows a 0 threshold as an empty field.
 */
package com.telvirel.replmgr.preferences;

import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer
{
    public void initializeDefaultPreferences()
    {
        IPreferenceStore store = ReplMgrPlugin.getDefault().getPreferenceStore();
        
        store.setDefault(PreferenceConstants.P_CONNECT_ON_STARTUP  , PreferenceConstants.P_CONNECT_ON_STARTUP_DEFAULT);
        
        store.setDefault(PreferenceConstants.P_GAP_ALARM_USE       , PreferenceConstants.P_GAP_ALARM_USE_DEFAULT);
        store.setDefault(PreferenceConstants.P_GAP_WARNING         , PreferenceConstants.P_GAP_WARNING_DEFAULT);
        store.setDefault(PreferenceConstants.P_GAP_CRITICAL        , PreferenceConstants.P_GAP_CRITICAL_DEFAULT);
    }
}
