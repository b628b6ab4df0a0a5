package com.telvirel.replmgr.preferences;

import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the Preferences dialog.
 * By subclassing <samp>FieldEditorPreferencePage</samp>, we can use the field support built into JFace
 * that allows us to create a page that is small and knows how to save, restore and apply
 * itself.
 * 
 * Each field editor knows how to save and restore itself.
 * getPreferenceStore() method refers "ReplMgrPlugin.getDefault().getPreferenceStore()". 
 *
 * This page is used to modify preferences only. 
 * They are stored in the preference store that belongs to the main plug-in class. 
 * That way, preferences can be accessed directly via the store.
 */
public class PreferencePage4ReplMgr extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Field editors load and store their own values in the plug-in store when the page opens and
     * on OK.
     */
    private BooleanFieldEditor mBoolean4GapAlarm;
    private IntegerFieldEditor  mEditor4Warning;
    private IntegerFieldEditor  mEditor4Critical;
    
    public PreferencePage4ReplMgr() {
        // GRID lays out each editor's label and control in aligned columns.
        super(GRID);
        setPreferenceStore(ReplMgrPlugin.getDefault().getPreferenceStore());
        setDescription("Replication Manager related Preferences");
    }
    
    /**
     * Create the field editors. Fields will be laid out automatically.
     */
    public void createFieldEditors() 
    {
        // This literal must equal PreferenceConstants.P_GAP_ALARM_USE so it shares the setting
        // with PrefMgr4Map and PrefPage4ReplMgr.
        mBoolean4GapAlarm = new BooleanFieldEditor("GapAlarm", "&Use Gap Alarm", getFieldEditorParent()); 
        addField(mBoolean4GapAlarm);
        
        Composite sComp = getFieldEditorParent();
        // By default IntegerFieldEditor accepts any whole number from 0 up to Integer.MAX_VALUE.
        // This page sets no order between warning and critical.
        mEditor4Warning  = new IntegerFieldEditor(PreferenceConstants.P_GAP_WARNING, "Warning > ", sComp); 
        addField(mEditor4Warning);
        
        mEditor4Critical = new IntegerFieldEditor(PreferenceConstants.P_GAP_CRITICAL, "Critical > ", sComp); 
        addField(mEditor4Critical);
    }
    
    public void init(IWorkbench workbench){}
}
