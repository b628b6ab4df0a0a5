/*
 * Dialog that collects the settings for a new database connection: name, password, address, port,
 * DB name, JDBC driver file, IP type and NLS type. The text fields are stored in an array indexed
 * by `DbProperties` ordinal. On Save or Test Connection, `copyValues2String` copies every property
 * into the `mAiProps` string array. Then three checks run in order: missing values, invalid
 * values, and duplicates among existing instances. Save turns `mAiProps` into a `DbInstance` under
 * the top group and closes with OK; Test Connection opens a `Session`, reports the result and
 * disconnects.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaColor;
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Telvirel 서버 정보를 입력받아서 (newDbInstance) 를  등록하는 다이얼로그
 *
 */
public class Ai2AddDialog extends Template4CommonDialog {

    // 연결 테스트 버튼 ID
    private static final int BTN_ID_TEST_CONN = 10;

    private Logger mLogger = Logger.getLogger(this.getClass());
    /**
     * One slot per `DbProperties` value, filled by ordinal. Slots for properties backed by combos,
     * or by a random value, stay null.
     */
    private Text [] mAiPropTexts ;
    private Combo mCombo4NlsTypes;
    private Combo mCombo4IpTypes;
    // Telvirel clientdriver 파일들 선형할 수 있도록 한다. Combo 로 구성하며, 드라이버 관리 기능을 통해 정의된 값들을 가져옴.
    private Combo mCombo4JdbcFiles;

    /**
     * Array size equals the number of `DbProperties` values, so every ordinal is a valid index
     * into both arrays.
     */
    private int mArraySize = DbProperties.values().length;

    // Dialog 가 OK 클릭함녀 채워지는 객체
    protected DbInstance mDbInstance = null;
    /**
     * Snapshot of every property as a trimmed string, rebuilt on each button press. It is handed
     * to `DbInstance` and `Session` as their constructor input.
     */
    private String [] mAiProps ;

    public Ai2AddDialog() {
        super(ReplMgrPlugin.getDefault().getShell());
    }

    @Override
    protected void setDialogSize() {
        // Fixed dialog width and height, read by the common dialog template.
        this.mWidth4Dlg = 500;
        this.mHeight4Dlg = 370;
    }

    @Override
    protected void setTitle4Dialog() {
        this.mTitle4Dialog = "New DB Connection";
    }

    /**
     * Disposes the combos and text fields before the base close. The result is true only if every
     * dispose and the base close all report true.
     */
    @Override
    public boolean close() {
    	boolean b = true;

        if (mCombo4NlsTypes != null) b &= disposeWidget(mCombo4NlsTypes);
        if (mCombo4IpTypes != null) b &= disposeWidget(mCombo4IpTypes);
        if (mCombo4JdbcFiles != null) b &= disposeWidget(mCombo4JdbcFiles);
    	if (mAiPropTexts != null) {
        	for (int idx = 0; idx < mAiPropTexts.length; idx++) {
        		b &= disposeWidget(mAiPropTexts[idx]);
        	}
    	}

		return b&=super.close();
	}


    private void initialize() {
        mAiPropTexts = new Text[mArraySize];
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The last argument makes Test Connection the default button, so pressing Enter tests the
        // connection instead of saving.
        createButton(parent, BTN_ID_TEST_CONN, "Test Connection", true); //$NON-NLS-1$
        createButton(parent, IDialogConstants.OK_ID, "Save", false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    private void createText4Basic(final Composite parent, final DbProperties aProp4Ai, boolean aIsEncrpyted) {

    	// The enum ordinal picks the array slot, and `copyValues2String` reads the text back
    	// through the same ordinal.
    	final int idx = aProp4Ai.ordinal();
    	mAiPropTexts[idx] = new Text(parent, SWT.BORDER);
    	mAiPropTexts[idx].setText( aProp4Ai.getDefaultValue() );

    	if (aIsEncrpyted) {
    		// Password-type fields echo `*` instead of the typed characters.
    		mAiPropTexts[idx].setEchoChar('*');
    	}

		GridData gdGeneral = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gdGeneral.heightHint = 15;
		mAiPropTexts[idx].setLayoutData(gdGeneral);
    	// On focus, the trimmed text gets selected so that typing replaces it. Trailing spaces
    	// past the trimmed length are not selected.
    	mAiPropTexts[idx].addFocusListener(new FocusAdapter() {
    		public void focusGained(FocusEvent e) {
    			mAiPropTexts[idx].setSelection(0, mAiPropTexts[idx].getText().trim().length());
    		}
    	});
    }

    private void createBasicUI(final Composite parent, final DbProperties aProp4Ai, boolean aIsEncrpyted) {

    	// Each property fills one row of the three-column grid: title label, text field, then an
    	// empty label.
    	createLabel4Title(parent, aProp4Ai.getTitle());
    	createText4Basic(parent, aProp4Ai, aIsEncrpyted);
    	createLabel4Title(parent, "");
    }

    private void createBasicUI(final Composite parent, final DbProperties aProp4Ai) {

    	createBasicUI(parent, aProp4Ai, false);
    }

    private Composite createArea4Basic(Composite parent) {

		Group wgAI = new Group(parent, SWT.SHADOW_ETCHED_IN);
		// Three columns, matching the three cells that `createBasicUI` adds per row.
		wgAI.setLayout(new GridLayout(3, mEqualColumns));
		GridData gdGeneral = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);

		wgAI.setLayoutData(gdGeneral);
		wgAI.setText("Basic information");
		wgAI.setFont(ArekaFont.GROUP);

		// Name
		createBasicUI(wgAI, DbProperties.NAME);
		// USER
		createBasicUI(wgAI, DbProperties.USERID);

        // The user ID is fixed to SYS and shown read-only with a gray background, so whatever
        // default `createText4Basic` set is overwritten.
        int idx = DbProperties.USERID.ordinal();
        mAiPropTexts[idx].setText("SYS");
        mAiPropTexts[idx].setEditable(false);
        mAiPropTexts[idx].setBackground(ArekaColor.TABLE_GRAY);

		// Password
        createBasicUI(wgAI, DbProperties.PASSWORD, true);

		// Address
		for (int i=0; i<3; i++) { createLabel4Tab(wgAI); }
		// The three empty tab labels just above fill a full three-column row, which leaves a blank
		// row before the address.
		createBasicUI(wgAI, DbProperties.ADDRESS);

		// Port number
		createBasicUI(wgAI, DbProperties.PORT);

		// DB Name
		createBasicUI(wgAI, DbProperties.DBNAME);

		// jdbc select area
		createLabel4Title(wgAI, DbProperties.DRIVERLOCATION.getTitle());
		// The driver combo takes the text field's cell. Its items come from the driver manager,
		// not from `DbProperties` defaults.
		mCombo4JdbcFiles = createCombo4Select(wgAI);
		// set Combo values...
		updateDriverLocation();


		Button btnDrvMgr = createButton4Image(wgAI, ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_JDBC.getFileName()), "JDBC driver manager");
		btnDrvMgr.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// The driver manager dialog can add or remove drivers. The combo is rebuilt only
				// when that dialog closes with OK.
				DriverEditDialog diaDriverEdit = new DriverEditDialog();
				int openRet = diaDriverEdit.open();
				if(openRet != Window.OK)	return;

				// modify jdbc file combo list

				updateDriverLocation();
			}
		});


		return wgAI;
	}

    private void updateDriverLocation() {
		// 드라이버 목록을 Rebuild 한다 (사용자 선택한 드라이버를 유저가 활성화 시킨 것 중에서 재선택하도록)
    	String selectedDriver = "";
    	int selectedIndex = -1;
		// Remembers the current driver text so that it can be chosen again after the list is
		// rebuilt.
		if (mCombo4JdbcFiles.getText() != null && mCombo4JdbcFiles.getText().length() > 0) selectedDriver =  mCombo4JdbcFiles.getText();  // 기존값 백업
		mCombo4JdbcFiles.removeAll();  // 콤보 비우고 // 재구성
		DriverObj [] listDrvs = DriverMgr.getInstance().getDriverObjs();
		int idx4DriverObj = 0;
		for(DriverObj driverObj : listDrvs) {
			String toFilePath = driverObj.getToFilePath();
			mCombo4JdbcFiles.add( toFilePath ); // 재정의
			// Paths are matched case-insensitively. If two entries match, the later index wins.
			if ( selectedDriver.equalsIgnoreCase(toFilePath) ) { // 재선택 대상 발견
				selectedIndex = idx4DriverObj;
			}

			idx4DriverObj++;
		}

		// If the old driver is found at an index above zero, it is chosen again. Otherwise the
		// first entry is chosen, which also covers a match at index 0. With no drivers, nothing is
		// selected and the text stays empty, so the missing-value check then reports the driver
		// location.
		if (selectedIndex > 0) { // 기존에 선택되었던 것이 살아 있다면
			mCombo4JdbcFiles.select(selectedIndex); // 다시 선택해 줌
		} else {
			// 살아 있지 않다면
			if (mCombo4JdbcFiles.getItemCount() > 0) mCombo4JdbcFiles.select(0);
		}
    }

	private Composite createArea4Option(Composite parent) {
		Group wgOptions = new Group(parent, SWT.SHADOW_ETCHED_IN);
		// Five columns: IP type label and combo, a spacer, then NLS label and combo.
		wgOptions.setLayout(new GridLayout(5, false));
		GridData gdGeneral = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		wgOptions.setLayoutData(gdGeneral);
		wgOptions.setText("Options");
		wgOptions.setFont(ArekaFont.GROUP);

		// IP type
		createLabel4Title(wgOptions, DbProperties.IPTYPE.getTitle());
		mCombo4IpTypes = new Combo(wgOptions, SWT.READ_ONLY);
		// Read-only combos start on their first entry, so these two properties are never empty.
		for(String ipType : IConnInfoBase.IP_TYPE_NAMES) {
		    mCombo4IpTypes.add(ipType);
		}
		mCombo4IpTypes.setLayoutData(getFillHorizontalGridData());
		mCombo4IpTypes.select(0);
		// space
		createLabel4Tab(wgOptions);

		// NLS
		createLabel4Title(wgOptions, DbProperties.NLS.getTitle());
		mCombo4NlsTypes = new Combo(wgOptions, SWT.READ_ONLY);
		for(IConnInfoBase.NlsType nlsType : IConnInfoBase.NlsType.values()) {
		    mCombo4NlsTypes.add(nlsType.getNlsName());
		}
		mCombo4NlsTypes.setLayoutData(getFillHorizontalGridData());
		mCombo4NlsTypes.select(0);

		return wgOptions;
	}

    @Override
    protected Control createDialogArea(Composite parent) {

        // This must run before the areas are built, since `createText4Basic` stores into
        // `mAiPropTexts`.
        initialize();

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, mEqualColumns));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        createArea4Basic(container);
        createArea4Option(container);

        return parent;
    }

    private void copyValues2String() {

    	// NLS, IP type and driver come from the combos, and the replication port is freshly
    	// generated. Every other property is read from its text field by ordinal.
    	mAiProps = new String[mArraySize];
    	for (DbProperties e : DbProperties.values()) {
    		int idx = e.ordinal();

    		if (e == DbProperties.NLS) {
    			mAiProps[idx] = mCombo4NlsTypes.getText().trim();
    		}
    		else if (e == DbProperties.IPTYPE) {
    			mAiProps[idx] = mCombo4IpTypes.getText().trim();
    		}
    		else if (e == DbProperties.RPPORT) { // Random 한 값을 입력한다.
    			// Each button press generates a new replication port, so repeated tests and the
    			// final save can get different values.
    			mAiProps[idx] = DbProperties.getRandomReplPort();
    		}
    		else if (e == DbProperties.DRIVERLOCATION) {
    			mAiProps[idx] = mCombo4JdbcFiles.getText().trim();
    		}
    		else {
    			mAiProps[idx] = mAiPropTexts[idx].getText().trim();
    		}
    	}
    }

    private String validateInputValues() {
    	StringBuffer stbResult = new StringBuffer();
    	StringBuffer stbValidReturn = new StringBuffer();

    	String val = "";
    	for (DbProperties e : DbProperties.values()) {
    		val = "";
    		// RPPORT 는 임의로 생성되므로 검사하지 않는다.
    		if (e != DbProperties.RPPORT) {
    			// A non-empty result from `InputValidator` is treated as the message for an
    			// invalid value. The replication port is skipped because the user does not enter
    			// it.
    			String prop = mAiProps[e.ordinal()];
    			val = InputValidator.isValid(prop, e.getValidType(), e.getTitle());
    		}
    		if ( val.length() > 0 ) {
        		// Messages are joined by newlines, with no separator before the first.
        		if ( stbValidReturn.length() > 0 ) stbValidReturn.append(SystemProperty.NEW_LINE);
        		stbValidReturn.append(val);
    		}
    	}

    	// If no messages were collected, the empty string is returned, which the caller reads as a
    	// pass.
    	if(stbValidReturn.length() > 0) {
    		stbResult.append(UserMessage.getWarnMessage(	"Unable to create a new connection.",
														"Invalid values as follows" +
														SystemProperty.getNewLines(1) + stbValidReturn.toString(),
														"Please fill out appropriate value for each input"));
    		mLogger.warn(stbResult);
    	}

		return stbResult.toString();
	}

    private String findMissingValues() {
    	StringBuffer stbResult = new StringBuffer();
    	StringBuffer stbIsEmptyReturn = new StringBuffer();

    	for (DbProperties e : DbProperties.values()) {
    		// Every property is checked, including the replication port and the combo-backed ones.
    		// For example, an empty driver list leaves DRIVERLOCATION empty and it gets listed
    		// here.
    		if ( mAiProps[e.ordinal()].length() < 1 ) {
	    		if ( stbIsEmptyReturn.length() > 0 ) stbIsEmptyReturn.append(SystemProperty.NEW_LINE);
	    		stbIsEmptyReturn.append( "       <" + e.getTitle() + ">" );
    		}
    	}

    	if(stbIsEmptyReturn.length() > 0) {
    		stbResult = new StringBuffer();
    		stbResult.append(UserMessage.getWarnMessage(	"Unable to create a new connection.",
														"The following required values are missing:" +
														SystemProperty.NEW_LINE + stbIsEmptyReturn.toString(),
														"Please fill in empty field(s)."));
    		mLogger.warn(stbResult);
    	}

    	return stbResult.toString();
    }

    private String duplicated() {
    	String ret = "";
    	String name = mAiProps[DbProperties.NAME.ordinal()];
    	// The address and port are joined with a colon for comparison; for example, ADDRESS dbhost
    	// and PORT 5000 give `dbhost:5000`, which is checked against each existing
    	// `getAddressWithPort()` ignoring case.
    	String addressWithPort = mAiProps[DbProperties.ADDRESS.ordinal()] + ":" + mAiProps[DbProperties.PORT.ordinal()];

        DbInstanceGroup topModel = (DbInstanceGroup)ConnModelMgr.getInstance().getTop();
        for(DbInstance ai : topModel.getDbInstances() ){
    		// For each existing instance the name is checked before the address. The first match
    		// ends the search with its message.
    		if ( ai.getName().equalsIgnoreCase(name) ) {
    			return "Duplicated name found: "	+ ai.getName() + "(" + ai.getAddressWithPort() +
    												")";
    		}
    		if ( ai.getAddressWithPort().equalsIgnoreCase(addressWithPort) ) {
    			return "Duplicated address and port found: "	+ ai.getName() + "(" +
    															ai.getAddressWithPort() + ")";
    		}
        }
        return ret;
    }


    private boolean preProcess4ButtonPressed() {
    	// This must run first, since all three checks read `mAiProps`.
    	copyValues2String();

    	String preCheckContent = "";

    	// Checks stop at the first that fails. That one shows a warning dialog, and the action
    	// does not go on.
    	preCheckContent = findMissingValues();
    	if ( preCheckContent.length() > 0 ) {
    		UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, preCheckContent);
    		if(mLogger.isDebugEnabled()) mLogger.debug(preCheckContent);
    		return false;
    	}

    	preCheckContent = validateInputValues();
    	if ( preCheckContent.length() > 0 ) {
    		UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, preCheckContent);
    		if(mLogger.isDebugEnabled()) mLogger.debug(preCheckContent);
    		return false;
    	}


    	preCheckContent = duplicated();
    	if ( preCheckContent.length() > 0 ) {
    		UserMessage.opendMessageDialog(UserMessage.MESSAGE_WARN, preCheckContent);
    		if(mLogger.isDebugEnabled()) mLogger.debug(preCheckContent);
    		return false;
    	}
    	return true;
    }

    @Override
    protected void buttonPressed(int buttonId) {

        String messageTitle = "";
        String messageBody = "";
        String messageAdvice = "";

        // Cancel closes at once, with no validation, so invalid input never blocks cancelling.
        if(buttonId == IDialogConstants.CANCEL_ID) {
        	super.cancelPressed();
        	return;
        }

        // 버튼 관계 없이 선검사를 한다.
        if ( !preProcess4ButtonPressed() ) return;

        switch(buttonId) {
        case IDialogConstants.OK_ID: // 입력값 그대로 등록하면 된다.
        	DbInstanceGroup topModel = (DbInstanceGroup)ConnModelMgr.getInstance().getTop();
        	// `mAiProps` becomes the new instance's settings, and the instance is added to the top
        	// connection group in memory.
        	DbInstance newAi = new DbInstance(topModel, mAiProps);
    		topModel.addEntry(newAi);
    		// Stored so that `getDbInstance` can return it once the dialog closes.
    		mDbInstance = newAi;

    		// Closing with OK is what makes `Ai2AddCommand` save storage.
    		super.okPressed();

    		break;

        case BTN_ID_TEST_CONN : // 입력값에 대한 연결 테스트
        	Session connTest = new Session(mAiProps);
        	// `connect` returns an empty string on success and an error message otherwise.
        	String errorMsg = connTest.connect();

        	if (errorMsg.length() < 1) {
        		messageTitle = "Successfully connected to Telvirel with the provided values.";
        		UserMessage.opendMessageDialog(UserMessage.MESSAGE_INFO, messageTitle);
        	}
        	else {
        		messageTitle = "Failed to connect to the Telvirel.";
        		messageBody = errorMsg;
        		messageAdvice = "Please check out input values and Telvirel is working.";

                UserMessage.openWarnMsgDlg(messageTitle, messageBody, messageAdvice);
        	}

    		// The test session is disconnected whether the test passed or failed, so nothing is
    		// left open.
    		connTest.disconnect();
    		connTest = null;
            break;

        default:
            break;
        }
    }

    /**
     * Returns null unless Save passed every check, since only the OK branch assigns the field.
     */
    public DbInstance getDbInstance() {
        return this.mDbInstance;
    }

}
