/*
 * Shows a preference page with two groups: a startup-connect checkbox, and a gap-status checkbox
 * with warning and critical thresholds. Widgets are filled from the plugin's preference store when
 * the page is built and are written back only in performOk, after isValid accepts them. The gap
 * checkbox's listener enables the threshold fields only while it is checked. Both
 * createGapAlarmContent and performDefaults fire that listener by hand to bring the fields in
 * line. Thresholds below 1, including the default 0, are shown as empty fields.
 */
package com.telvirel.replmgr.preferences;

import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PrefPage4ReplMgr extends PreferencePage implements IWorkbenchPreferencePage 
{
    private Logger mLogger = Logger.getLogger(this.getClass());
    
    private static final String mTitle4GapAlarm   = "Gap Status";            //$NON-NLS-1$
    
    private Button  mBtn4Connect;
    private Button  mBtn4GapAlarm;
    private Text    mTxt4Warning;
    private Text    mTxt4Critical;
    
    /**
     * Null until createContents runs; every read and write on this page goes through it.
     */
    private IPreferenceStore store;
    
    protected Control createContents(Composite parent)
    {
        // Must come first, because createGeneralContent and createGapAlarmContent read their
        // initial values from this field.
        store = getPreferenceStore();
        
        Composite sComp = new Composite(parent, SWT.NONE);
        sComp.setLayout(new GridLayout(1, false));
        sComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        
        createGeneralContent(sComp);
        createGapAlarmContent(sComp);
        
        return sComp;
    }
    
    protected IPreferenceStore doGetPreferenceStore() 
    {
        // The same store PrefMgr4Map listens to, so saved thresholds reach its cached values
        // through its change handler.
        return ReplMgrPlugin.getDefault().getPreferenceStore();
    }
    
    /**
     * Override Method with returning boolean variable indicating the validity of the entered value.
     */
    public boolean performOk()
    {
        // Returning false keeps the dialog open; isValid has already set the error message and the
        // focus.
        if (!isValid()) return false;
        
        store.setValue(PreferenceConstants.P_CONNECT_ON_STARTUP, mBtn4Connect.getSelection());
        
        store.setValue(PreferenceConstants.P_GAP_ALARM_USE, mBtn4GapAlarm.getSelection());
        // With the alarm off the thresholds are not written, so the previously stored numbers
        // remain. For example, stored 10/20 stay 10/20 after unchecking and pressing OK, and
        // reappear when the box is checked again.
        if (mBtn4GapAlarm.getSelection())
        {
            // isValid has already shown that both trimmed fields parse to integers of at least 1,
            // so these conversions do not throw.
            store.setValue(PreferenceConstants.P_GAP_WARNING, getGapValue2Store(mTxt4Warning));
            store.setValue(PreferenceConstants.P_GAP_CRITICAL, getGapValue2Store(mTxt4Critical));
        }
        
        return true;
    }

    /**
     * Resets only the widgets, to an unchecked and empty state; nothing reaches the store until
     * performOk.
     */
    protected void performDefaults()
    {
        mBtn4Connect.setSelection(false);
        mBtn4GapAlarm.setSelection(false);
        mTxt4Warning.setText("");  //$NON-NLS-1$
        mTxt4Critical.setText("");  //$NON-NLS-1$
        
        // Setting the selection in code fires no SWT event, so the listener is invoked by hand to
        // disable the emptied threshold fields.
        mBtn4GapAlarm.notifyListeners(SWT.Selection, new Event());
    }
    
    /* --------------------
     *   Value Handling
     * -------------------- */
    private String getGapValueFromStoredValue(String name)
    {
        // A stored 0 (the default) gives "" and a stored 15 gives "15".
        return store.getInt(name) < 1 ? "" : String.valueOf(store.getInt(name)); //$NON-NLS-1$
    }
    
    /**
     * An empty field yields 0 and "25" yields 25. Non-numeric text would throw, which is why
     * performOk calls this only after isValid.
     */
    private int getGapValue2Store(Text text)
    {
        int num = 0;
        String sTxt = text.getText().trim();
        if (sTxt != null && sTxt.length() > 0) num = Integer.valueOf(sTxt);
        
        return num;
    }
    
    /* ---------------------
     *       UI 
     * --------------------- */
    private void createGeneralContent(Composite parent)
    {
        addBlankLine(parent);
        
        Group sGrp = new Group(parent, SWT.SHADOW_ETCHED_IN);
        sGrp.setLayout(new GridLayout(1, false));
        sGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        sGrp.setText("General");
        
        mBtn4Connect = new Button(sGrp, SWT.CHECK);
        mBtn4Connect.setText("Connect to all registered database when Replication Manager starts up.");
        mBtn4Connect.setSelection(store.getBoolean(PreferenceConstants.P_CONNECT_ON_STARTUP));
    }
    
    
    private void createGapAlarmContent(Composite parent)
    {
        addBlankLine(parent);
        
        Group sGrp = new Group(parent, SWT.SHADOW_ETCHED_IN);
        // Three columns per row: threshold icon, caption, input field. The checkbox spans all
        // three.
        sGrp.setLayout(new GridLayout(3, false));
        sGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        sGrp.setText(mTitle4GapAlarm);
        
        mBtn4GapAlarm = new Button(sGrp, SWT.CHECK);
        mBtn4GapAlarm.setText("Show the Gap Status in the Map pane.");
        mBtn4GapAlarm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
        mBtn4GapAlarm.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                boolean bEnabled = mBtn4GapAlarm.getSelection();
                mTxt4Warning.setEnabled(bEnabled);
                mTxt4Critical.setEnabled(bEnabled);
            }
        });
        
        Template4CommonDialog.createLabel4Image(sGrp, ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_THRESHOLD_WARN));
        Template4CommonDialog.createLabel4Title(sGrp, "Warning >= ");
        mTxt4Warning = Template4CommonDialog.createText4Digit(sGrp, ""); //$NON-NLS-1$
        mTxt4Warning.setText(getGapValueFromStoredValue(PreferenceConstants.P_GAP_WARNING));
        
        Template4CommonDialog.createLabel4Image(sGrp, ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_THRESHOLD_CRITICAL));
        Template4CommonDialog.createLabel4Title(sGrp, "Critical  >= ");
        mTxt4Critical = Template4CommonDialog.createText4Digit(sGrp, ""); //$NON-NLS-1$
        mTxt4Critical.setText(getGapValueFromStoredValue(PreferenceConstants.P_GAP_CRITICAL));
        
        // This comes after both text fields exist because the fired listener dereferences them.
        // Without the manual notify the fields would stay enabled whatever the stored switch is.
        mBtn4GapAlarm.setSelection(store.getBoolean(PreferenceConstants.P_GAP_ALARM_USE));
        mBtn4GapAlarm.notifyListeners(SWT.Selection, new Event());
    }
    
    private void addBlankLine(Composite parent)
    {
        Template4CommonDialog.createLabel4Tab(parent);
    }

    /**
     * No setup is needed, because the store comes from doGetPreferenceStore.
     */
    public void init(IWorkbench workbench) {}
    
    /**
     * Checked only while the alarm is on. Both fields must be filled, both must be at least 1, and
     * warning must be strictly below critical. The first failing check sets the message and
     * focuses its field; a valid page clears the message.
     */
    public boolean isValid()
    {
        boolean bValid = true;
        
        // With the alarm off nothing is checked and any threshold text is accepted, since
        // performOk will not store it.
        if (mBtn4GapAlarm.getSelection() )
        {
            String sGapWarning  = mTxt4Warning.getText().trim();
            String sGapCritical = mTxt4Critical.getText().trim();
            
            if (sGapWarning == null || sGapWarning.length() < 1)
            {
                setErrorMessage("Gap Status: Pelase input the minimum value for warning state");
                mTxt4Warning.setFocus();
                return false;
            }
            if (sGapCritical == null || sGapCritical.length() < 1)
            {
                setErrorMessage("Gap Status: Pelase input the minimum value for critical state");
                mTxt4Critical.setFocus();
                return false;
            }
            
            int iGapWarning;
            int iGapCritical;
            try
            {
                iGapWarning  = Integer.valueOf(sGapWarning);
                iGapCritical = Integer.valueOf(sGapCritical);
            }
            catch (NumberFormatException e)
            {
                // Catches non-numeric text and values beyond Integer.MAX_VALUE, such as
                // "3000000000". Unlike the other checks, it focuses no field.
                setErrorMessage("Gap Status: Please input number that is not greater than " + Integer.MAX_VALUE + ".");
                return false;
            }
            if (iGapWarning < 1)
            {
                setErrorMessage("Gap Status: Pelase input number that is greater than zero.");
                mTxt4Warning.setFocus();
                return false;
            }
            if (iGapCritical < 1)
            {
                setErrorMessage("Gap Status: Pelase input number that is greater than zero.");
                mTxt4Critical.setFocus();
                return false;
            }
            // Equal values also fail: warning 10 with critical 10 is rejected, while warning 10
            // with critical 11 passes.
            if (iGapWarning >= iGapCritical)
            {
                setErrorMessage("Gap Status: Waring value should be less than Critical value.");
                mTxt4Warning.setFocus();
                return false;
            }
        }
        
        // Clears any message left by an earlier failed check.
        setErrorMessage(null);
        return bValid;
    }
}
