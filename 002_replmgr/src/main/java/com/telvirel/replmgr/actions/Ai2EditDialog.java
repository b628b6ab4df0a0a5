/*
 * Presents a modal form for editing one DbInstance's connection properties, pre-filled from its
 * current values and split into a basic group (name, user, password, address, port, database name,
 * driver file) and an options group (IP type, NLS). createDialogArea first loads the stored values
 * into mDbProps and then builds widgets that are looked up by DbProperties ordinal. Any button
 * other than Cancel copies the widget contents into mAiProps and runs three checks in a fixed
 * order: missing values, format validation, then duplicate name or address. It stops at the first
 * failure and shows a warning. Test Connection opens and then closes a Session built from the
 * screen values. Save writes the values into the DbInstance and closes the dialog with OK.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaFont;
import com.telvirel.base.common.InputValidator;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.connection.IConnInfoBase;
import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.connection.IConnInfo.DbProperties;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.storage.DriverMgr;
import com.telvirel.replmgr.storage.DriverObj;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class Ai2EditDialog extends Template4CommonDialog
{   
    //======================
    // Variable for log4j
    //======================
    private Logger mLogger = Logger.getLogger( this.getClass() );
    
    private DbInstance mDbInstance;
    /**
     * mDbProps and mAiProps are parallel arrays indexed by DbProperties ordinal, so the same index
     * always refers to the same property. mDbProps is read once in initialize, while mAiProps is
     * rebuilt on every non-Cancel button press.
     */
    private String[] mDbProps; // current values of the DbInstance
    private String[] mAiProps; // those are from ui screen

    /**
     * Only the six basic properties get a Text, created in createArea4Basic. The remaining slots
     * stay null, which is why copyValues2String reads the combos or mDbProps for those properties
     * instead.
     */
    private Text mAiPropTexts[]; // AI stands for Telvirel Instance

    private Combo mCombo4JdbcFiles;
    private Combo mCombo4IpTypes;
    private Combo mCombo4NlsTypes;
    
    /**
     * Holds the DbProperties count and fixes the length of all three arrays. For example, if
     * DbProperties has 10 values, each array has 10 slots.
     */
    private int mArraySize;
    
    //======================
    // Constructors
    //======================
    public Ai2EditDialog(DbInstance aDbInstance)
    {
        super(ReplMgrPlugin.getDefault().getShell());
        
        mArraySize = DbProperties.values().length;

        mDbInstance = aDbInstance;
    }
    
    
    //======================
    // Abstract method in Template4CommonDialog to implements.
    //======================
    @Override
    protected void setDialogSize()
    {
        mWidth4Dlg  = 500;
        mHeight4Dlg = 370;
    }

    @Override
    protected void setTitle4Dialog()
    {
        mTitle4Dialog = "Edit Connection";
    }
    
    //======================
    // For dialog
    //======================
    
    @Override
    public boolean close()
    {
        // Each disposeWidget result is ANDed in, so a single false makes close report false, yet
        // every remaining widget is still disposed and super.close still runs. The null checks
        // cover a close that happens before createDialogArea has built the widgets.
        boolean isOK = true;
        
        // close(dispose) followings
        if ( mCombo4NlsTypes != null ) isOK &= disposeWidget( mCombo4NlsTypes );
        if ( mCombo4IpTypes  != null ) isOK &= disposeWidget( mCombo4IpTypes );
        if ( mCombo4JdbcFiles != null ) isOK &= disposeWidget( mCombo4JdbcFiles );
        
        // Text objects
        if ( mAiPropTexts != null ) 
        {
            for( int i = 0; i < mAiPropTexts.length; i++ )
            {
                isOK &= disposeWidget( mAiPropTexts[i] );
            }
        }

        isOK &= super.close();
        
        return isOK;
    }
    
    
    private void initialize()
    {
        // Must run before any widget is created, because createText4Basic and the combo builders
        // read mDbProps by ordinal.
        mAiPropTexts = new Text[mArraySize];
        
        mDbProps  = mDbInstance.getDbProps();
    }
    
    /**
     * Id 10 is a custom id that buttonPressed matches in its switch. Test Connection is passed
     * true for the default-button flag, so it is the default button rather than Save.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Create Test Button for Test Connection (button id 10)
        createButton(parent, 10, "Test Connection", true); 

        // Create Save Button for Update Values 
        createButton(parent, IDialogConstants.OK_ID, "Save", false);

        // Create and Cancle button
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }


    // ---------------------------------------
    // Create Basic Area
    // ---------------------------------------
    
    private void createText4Basic( Composite aParent, final DbProperties aItem, boolean isPasswordType )
    {
        // The ordinal links the Text slot to its property. The same index later reads the value
        // back in copyValues2String.
        final int index = aItem.ordinal();
        
        mAiPropTexts[index] = new Text(aParent, SWT.BORDER);
        if( isPasswordType )
        {
            // Masks the typed characters, which is used for the password field.
            mAiPropTexts[index].setEchoChar('*');
        }
        mAiPropTexts[index].setText( mDbProps[aItem.ordinal()] );
        mAiPropTexts[index].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        ((GridData)mAiPropTexts[index].getLayoutData()).heightHint = 15;
        
        mAiPropTexts[index].addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent e)
            {
                // On focus the text is selected from 0 to its trimmed length. For "abc  " only the
                // first 3 characters are selected, so trailing blanks stay unselected.
                mAiPropTexts[index].setSelection(0, mAiPropTexts[index].getText().trim().length());
            }
        });
    }
    
    /**
     * Each property fills exactly one row of the 3-column grid: title label, input, and an empty
     * filler label.
     */
    private void createBasicUI( Composite aParent, DbProperties aProp, boolean isPasswordType )
    {
        createLabel4Title(aParent, aProp.getTitle()); // title 
        createText4Basic(aParent, aProp, isPasswordType); // input
        createLabel4Title(aParent, "");
    }
    
    private void createBasicUI( Composite aAiTitleGroup, DbProperties aProperty )
    {
        createBasicUI(aAiTitleGroup, aProperty, false );
    }
    
    private Composite createArea4Basic(Composite aParent)
    {
        // Ai means Telvirel Instance
        Group ai2EditTitleGroup = new Group(aParent, SWT.SHADOW_ETCHED_IN);
        // Three columns match the three cells that createBasicUI adds for each property.
        ai2EditTitleGroup.setLayout(new GridLayout(3, mEqualColumns));
        ai2EditTitleGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        ai2EditTitleGroup.setText("Basic information");
        ai2EditTitleGroup.setFont( ArekaFont.GROUP );
        
        createBasicUI( ai2EditTitleGroup, DbProperties.NAME );
        createBasicUI( ai2EditTitleGroup, DbProperties.USERID );
        createBasicUI( ai2EditTitleGroup, DbProperties.PASSWORD, true );
        
        // Three tab labels fill one whole row, which separates the credential rows from the
        // address rows.
        for( int i = 0; i < 3; i++)
        {
            createLabel4Tab( ai2EditTitleGroup );
        }
        
        createBasicUI( ai2EditTitleGroup, DbProperties.ADDRESS );
        createBasicUI( ai2EditTitleGroup, DbProperties.PORT );
        createBasicUI( ai2EditTitleGroup, DbProperties.DBNAME );

        // JDBC Files
        createLabel4Title( ai2EditTitleGroup, DbProperties.DRIVERLOCATION.getTitle() );
        // The list comes from DriverMgr's JDBC file paths, with the stored driver location passed
        // in as the entry to preselect.
        mCombo4JdbcFiles = createCombo4Select(ai2EditTitleGroup,
                                                           DriverMgr.getInstance().getJdbcFilePaths(), 
                                                           mDbProps[DbProperties.DRIVERLOCATION.ordinal()]);
        // add button
        createButton4Image(ai2EditTitleGroup,
                                        ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_JDBC.getFileName()),
                                        "Open JDBC driver manager")
            .addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                DriverEditDialog driverDlg = new DriverEditDialog();
                // The combo is rebuilt only when the driver manager dialog closes with OK;
                // otherwise the current list is kept.
                if (driverDlg.open() != Dialog.OK) return;
                
                // to refresh combo list
                updateDriverLocation();
            }}
        );
        
        return ai2EditTitleGroup;
    }
    
    /**
     * Update Combo box driving location, because driver managered coming form DriverManager object
     */
    private void updateDriverLocation()
    {
        // Keeps the current combo text, rebuilds the list from DriverMgr's driver objects, and
        // reselects the entry whose path matches case-insensitively. If nothing matches, the first
        // entry is selected. If the list is empty, nothing is selected.
        int previousSelection = -1;
        String driverLocation = "";
        if ( mCombo4JdbcFiles.getText() != null && 
             mCombo4JdbcFiles.getText().length() > 0 )
        {
             driverLocation = mCombo4JdbcFiles.getText();
        }

        mCombo4JdbcFiles.removeAll();
        int index = 0;
        for( DriverObj driverObj: DriverMgr.getInstance().getDriverObjs()) 
        {
            String filePath = driverObj.getToFilePath();
            mCombo4JdbcFiles.add(filePath);
            if ( driverLocation.equalsIgnoreCase(filePath) )
            {
                previousSelection = index;
            }
            index++;
        }
        
        // A match at index 0 also ends up at select(0) through the else branch, so every match is
        // restored. For example, a match at index 2 selects 2, and no match selects 0.
        if ( previousSelection > 0 )
        {
            mCombo4JdbcFiles.select( previousSelection );
        }
        else
        {
            if ( mCombo4JdbcFiles.getItemCount() > 0 )
            {
                mCombo4JdbcFiles.select(0);
            }
        }
    }
    
    // ---------------------------------------
    // Create Option Area
    // ---------------------------------------
    
    private Composite createArea4Option(Composite aParent)
    {
        // creat group
        Group optionGroup = new Group(aParent, SWT.SHADOW_ETCHED_IN);
        // Five columns: IP label, IP combo, spacer, NLS label, NLS combo.
        optionGroup.setLayout(new GridLayout(5, false));
        optionGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        optionGroup.setText("Options");
        optionGroup.setFont( ArekaFont.GROUP );
        
        // create Combo box
        createLabel4Title(optionGroup, DbProperties.IPTYPE.getTitle() );
        mCombo4IpTypes = new Combo(optionGroup, SWT.READ_ONLY);
        // Because add always appends, activeElement equals the new item's index. That lets the
        // entry matching the stored value (compared case-insensitively) be selected. If no entry
        // matches, the read-only combo has no selection and an empty text, which findMissingValues
        // then reports.
        int activeElement = 0;
        for( String ipType: IConnInfoBase.IP_TYPE_NAMES )
        {
            mCombo4IpTypes.add( ipType );
            if ( ipType.equalsIgnoreCase( mDbProps[DbProperties.IPTYPE.ordinal()] ))
            {
                mCombo4IpTypes.select(activeElement);
            }
            activeElement++;
        }
        mCombo4IpTypes.setLayoutData( getFillHorizontalGridData() );
        
        // one more tab
        createLabel4Tab( optionGroup );
        
        // nls Types
        createLabel4Title(optionGroup, DbProperties.NLS.getTitle() );
        mCombo4NlsTypes = new Combo(optionGroup, SWT.READ_ONLY);
        
        activeElement = 0;
        // NLS choices are the NlsType display names, matched against the stored NLS value in the
        // same way as the IP types.
        for( IConnInfoBase.NlsType type: IConnInfoBase.NlsType.values() )
        {
            mCombo4NlsTypes.add( type.getNlsName() );
            if ( type.getNlsName().equalsIgnoreCase( mDbProps[DbProperties.NLS.ordinal()] ))
            {
                mCombo4NlsTypes.select(activeElement);
            }
            activeElement++;
        }
        mCombo4NlsTypes.setLayoutData( getFillHorizontalGridData() );
        
        return optionGroup;
    }
    
    @Override
    protected Control createDialogArea( Composite aParent)
    {
        // Loads the stored values before the widgets that read them are created.
        initialize();
        
        Composite parentPanel = new Composite( aParent, SWT.NONE );
        parentPanel.setLayout(new GridLayout(1, mEqualColumns) );
        parentPanel.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1) );

        // create Basic Group area
        createArea4Basic(parentPanel);
        
        // create Option Group area
        createArea4Option(parentPanel);
        
        return aParent;
    }
    
    //---------------------------------------  
    // Button gathered values to string values and verify them
    //---------------------------------------
    private void copyValues2String()
    {
        // A fresh array on every press, so no earlier attempt leaves stale values behind.
        mAiProps = new String[mArraySize];
        
        for( DbProperties item: DbProperties.values() )
        {
            int index = item.ordinal(); 
            
            if ( item == DbProperties.NLS )
            {
                mAiProps[index] = mCombo4NlsTypes.getText().trim();
            }
            else if ( item == DbProperties.IPTYPE )
            {
                mAiProps[index] = mCombo4IpTypes.getText().trim();
            }
            else if ( item == DbProperties.RPPORT ) // copy same value, as there are no these values in this UI
            {
                // RPPORT has no widget here. Copying the stored value means updateDbProps keeps it
                // unchanged.
                mAiProps[index] = mDbProps[index];
            }
            else if ( item == DbProperties.DRIVERLOCATION )
            {
                mAiProps[index] = mCombo4JdbcFiles.getText().trim();
            }
            else
            {
                mAiProps[index] = mAiPropTexts[index].getText().trim();
            }
        }
    }

    
	/**
	 * Passes each property except RPPORT to InputValidator.isValid, where a non-empty result is
	 * the failure reason. The reasons are joined by newlines and wrapped in a single warning. An
	 * empty return means every value passed.
	 */
	private String validateInputValues()
	{
		StringBuffer errMsg = new StringBuffer();
		StringBuffer internalErrMsg = new StringBuffer();

		String reason = "";
        for( DbProperties item: DbProperties.values() )
        {
        	reason = "";
        	if ( item != DbProperties.RPPORT )
        	{
        		// RPPORT doesn't have UI, thus no input value(s)
        		reason = InputValidator.isValid(mAiProps[item.ordinal()],
        				item.getValidType(),
        				item.getTitle());
        	}

            if( reason.length() > 0 )
        	{
        		if( internalErrMsg.length() > 0 )
        		{
        			internalErrMsg.append(SystemProperty.NEW_LINE);
        		}

				internalErrMsg.append(reason);
        	}
        }
        
        if( internalErrMsg.length() > 0 )
    	{
            errMsg.append( UserMessage.getWarnMessage("Unable to edit connection.",
            		"Invalid values as follows" + SystemProperty.getNewLines(1) + internalErrMsg, 
            		"Please fill out appropriate value for each input"));
        	mLogger.warn(errMsg);        	
    	}

		return errMsg.toString();
	}
	
    /**
     * Reports each property whose value is empty, including RPPORT (copied from mDbProps), so an
     * empty stored RPPORT also blocks both Test and Save. Each missing property is listed on its
     * own line as "<title>".
     */
    private String findMissingValues()
    {
        StringBuffer checked = new StringBuffer();
        StringBuffer errMsg = new StringBuffer();
        for( DbProperties item: DbProperties.values() )
        {
            if( mAiProps[item.ordinal()].length() < 1 )           
            {
            	if( errMsg.length() > 0 )
            	{
            		errMsg.append(SystemProperty.NEW_LINE);
            	}
            	
            	errMsg.append("       <" + item.getTitle() + ">");
            }
        }
        
        if( errMsg.length() > 0 )
        {
            checked = new StringBuffer();
            checked.append( UserMessage.getWarnMessage("Unable to edit connection.",
            		"Missing values as follows" + SystemProperty.NEW_LINE + errMsg, 
            		"Please fill out empty field(s)"));
        	mLogger.warn(checked);            
        }
        
        return checked.toString();
    }
    
    /**
     * Compares the edited values against every other instance under the top group, skipping the
     * edited one by equals. Both name and address:port are compared case-insensitively, with the
     * name checked first for each item. For example, address "Host" and port "5432" build
     * "Host:5432", which matches an existing "host:5432". The first hit ends the loop.
     */
    private String duplicated()
    {
        String errMsg = "";
        
        String newName = mAiProps[DbProperties.NAME.ordinal()];
        String newAddress = mAiProps[DbProperties.ADDRESS.ordinal()] + ":" + mAiProps[DbProperties.PORT.ordinal()];
        
        // The cast requires the model's top node to be a DbInstanceGroup.
        DbInstanceGroup dbInstanceGroup = (DbInstanceGroup) ConnModelMgr.getInstance().getTop();
        for( DbInstance item: dbInstanceGroup.getDbInstances() )
        {
            if ( !item.equals(mDbInstance) )
            {
                if ( item.getName().equalsIgnoreCase(newName))
                {
                    errMsg = "Duplicated name found: " + item.getName() + "(" + item.getAddressWithPort() + ")";
                    break;
                }
                
                if ( item.getAddressWithPort().equalsIgnoreCase(newAddress))
                {
                    errMsg = "Duplicated address and port found: " + item.getName() + "(" + item.getAddressWithPort() + ")";
                    break;
                }
            }
        }
        
        return errMsg;
    }
    
    private boolean preProcess4ButtonPressed()
    {
        // The order matters: the presence check runs first, so validation never sees empty values,
        // and format validation runs before the uniqueness check.
        copyValues2String();
        
        // Input values presentness check
        String errMsg = findMissingValues();
        if( errMsg.length() > 0 )
        {
            UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, errMsg);
            if( mLogger.isDebugEnabled() )
            {
            	mLogger.debug(errMsg);
            }
            
            return false;
        }
        
		// Input values validation 
	    errMsg = validateInputValues();
	    if( errMsg.length() > 0)
        {
            UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, errMsg);
            if( mLogger.isDebugEnabled() )
            {
            	mLogger.debug(errMsg);
            }
            
            return false;
        }
	    
	    // Input values uniqueness verification (check for duplicated values)
	    errMsg = duplicated();
	    if( errMsg.length() > 0)
	    {
		    UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, errMsg);
	
	        if( mLogger.isDebugEnabled() )
            {
	        	mLogger.debug(errMsg);
            }
	        
	        return false;
	    }
	    
        return true;
    }
    
    @Override
    protected void buttonPressed(int buttonId)
    {
        // Cancel skips all copying and checks, so invalid input never blocks closing the dialog.
        if ( buttonId == IDialogConstants.CANCEL_ID )
        {
            super.cancelPressed();
            return ;
       }

        // if input values are not valid, return function immediately
        if ( preProcess4ButtonPressed() == false ) return;
        
        // Now, valid values for Name, Address and Port, thus no longer check them
        StringBuffer messages = new StringBuffer();

        switch( buttonId )
        {
        case 10 : // Test Connection
            // The session uses the values on screen, not the saved instance. An empty string from
            // connect is taken as success. disconnect runs after either outcome.
            Session session = new Session(mAiProps);
            
            messages.append(session.connect());
            
            if ( messages.length() < 1 )
            {
                messages.append("Successfully connected to Telvirel with the provided values.");
                UserMessage.opendMessageDialog(UserMessage.MESSAGE_INFO, messages.toString());
            }
            else
            {
                UserMessage.openWarnMsgDlg("Failed to connect to the Telvirel.", 
                                    messages.toString(), 
                                    "Please check out input values and Telvirel is working.");
            }
            
            session.disconnect();
            session = null;

            break;

        case IDialogConstants.OK_ID :
            // The instance is updated before okPressed closes the dialog with OK. Ai2EditAction
            // then saves the storage and calls stateChanged.
            mDbInstance.updateDbProps( mAiProps );
            
            super.okPressed();

            break;

        default: // do not do for else buttons.
            break;
        }
    }

    private boolean canEffectOnOtherRepls()
    {
        if ( isPropChanged( DbProperties.NAME.ordinal() ) ||
             isPropChanged( DbProperties.ADDRESS.ordinal() ) )
        {
            return true;
        }
        
        return false;
    }
    
    private boolean isPropChanged( int index )
    {
        return ( mDbProps[index].equalsIgnoreCase(mAiProps[index]) ? false : true );
    }
}
