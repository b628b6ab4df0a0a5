package com.telvirel.replmgr.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants
{
    // For more utility methods of preferences 
    // Reference "org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer" 
    
    public static final String P_CONNECT_ON_STARTUP = "ConnectOnStartup";  //$NON-NLS-1$
    public static final boolean P_CONNECT_ON_STARTUP_DEFAULT = false;
    
    public static final String P_GAP_ALARM_USE           = "GapAlarm";      //$NON-NLS-1$
    public static final boolean P_GAP_ALARM_USE_DEFAULT  = false;
    
    /**
     * These strings are the keys saved in the store. Changing one loses values already saved under
     * the old key.
     */
    public static final String P_GAP_WARNING             = "WARNING";       //$NON-NLS-1$
    /**
     * The default 0 is below the minimum of 1 that PrefPage4ReplMgr accepts, so it shows as an
     * empty field.
     */
    public static final int    P_GAP_WARNING_DEFAULT     = 0;
    
    public static final String P_GAP_CRITICAL            = "CRIRICAL";      //$NON-NLS-1$
    public static final int    P_GAP_CRITICAL_DEFAULT    = 0;

}
