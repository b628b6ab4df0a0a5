/*
 * Dialog that replaces the jar file of an existing JDBC driver entry. The source group lets the
 * user pick a .jar through a file dialog into a read-only field. The target group shows the
 * driver's name and a target path built from that name. On OK the chosen path is written into the
 * DriverObj, checked by isValid and then passed to DriverMgr.updateDriverObj. The dialog closes
 * only when both return an empty message; otherwise a warning dialog is shown and the message is
 * logged.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaColor;
import com.telvirel.base.common.FileUtil;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.storage.DriverMgr;
import com.telvirel.replmgr.storage.DriverObj;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class DriverUpdateDialog extends Template4CommonDialog {

    /** Logger */
    private Logger mLogger = Logger.getLogger(getClass());
    
    /**
     * Manager from DriverMgr.getInstance, used only in okPressed to apply the update once
     * validation has passed.
     */
    private DriverMgr mDriverMgr = DriverMgr.getInstance();
    
    /**
     * Driver entry given to the constructor. Its name and target path fill the dialog, and
     * okPressed writes the selected source path into this same object even when the update is then
     * refused.
     */
    private DriverObj mDriverObj;
    
    private Text mText4Name;
    
    private Text mText4SrcFile;
    
    private Text mText4TargetFile;
    
    private Button mBtn4File;
    
    public DriverUpdateDialog(DriverObj aDriverObj) {
        super(ReplMgrPlugin.getDefault().getShell());
        
        mDriverObj = aDriverObj;
    }

    @Override
    protected void setDialogSize() {
        mWidth4Dlg = 350;
        mHeight4Dlg = 270;
    }

    @Override
    protected void setTitle4Dialog() {
        mTitle4Dialog = "Update JDBC driver";
    }

    @Override
    public boolean close() {
        boolean retVal = true;
        
        // &= does not short-circuit, so every widget is disposed and super.close still runs after
        // an earlier call returned false; the result is true only if all five calls returned true.
        retVal &= disposeWidget(mText4Name);
        retVal &= disposeWidget(mText4SrcFile);
        retVal &= disposeWidget(mText4TargetFile);
        retVal &= disposeWidget(mBtn4File);
        
        retVal &= super.close();
        
        return retVal;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        
        //----------------------------
        // Area Layout Configuration
        //----------------------------
        container.setLayout(new GridLayout(1, false));
        GridData gdContainer = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        container.setLayoutData(gdContainer);
        
        //-------------------------------------
        // 1st element - Description
        //-------------------------------------
        String description = 
                "Please update JDBC file by selecting a new JDBC jar file.";
        
        createLabel4Title(container, description);
        createLabel4Title(container, "");
        
        Group srcGroup = new Group(container, SWT.SHADOW_IN);
        // Three columns hold the label, the selection button and the read-only path field.
        srcGroup.setLayout(new GridLayout(3, false));
        GridData gdSrcGroup = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        srcGroup.setLayoutData(gdSrcGroup);
        srcGroup.setText("Source");
        
        createLabel4Title(srcGroup, "File ");
        
        mBtn4File = 
                createButton4Image(
                    srcGroup,
                    ImageCacheMgr.getInstance().
                        getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_SAVE.getFileName()), 
                    "Select a jar file to add");
        
        mText4SrcFile = createText4Content(srcGroup, "Please select a new JDBC file");
        mText4SrcFile.setEditable(false);
        mText4SrcFile.setBackground(ArekaColor.TABLE_ALTERNATIVE);
        
        // Only the button is in the group's tab order, so keyboard focus skips the read-only path
        // field.
        Control[] changeTabList = new Control[1];
        changeTabList[0] = mBtn4File;
        
        srcGroup.setTabList(changeTabList);
        
        createLabel4Image(
            container,
            ImageCacheMgr.getInstance().
                getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_DOWN_LONG_ARROW.getFileName()));
        
        Group dstGroup = new Group(container, SWT.SHADOW_IN);
        // Two columns give each row a label and a read-only value.
        dstGroup.setLayout(new GridLayout(2, false));
        GridData gdDstGroup = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        dstGroup.setLayoutData(gdDstGroup);
        dstGroup.setText("Target");
        
        createLabel4Title(dstGroup, "Name");
        mText4Name = createText4Content(dstGroup, "");
        GridData gdFileText = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        mText4Name.setLayoutData(gdFileText);
        mText4Name.setText(mDriverObj.getName());
        mText4Name.setEditable(false);
        mText4Name.setBackground(ArekaColor.TABLE_ALTERNATIVE);
        
        createLabel4Title(dstGroup, "File");
        mText4TargetFile = createText4Content(dstGroup, "");
        GridData gdFile = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        mText4TargetFile.setLayoutData(gdFile);
        mText4TargetFile.setEditable(false);
        mText4TargetFile.setBackground(ArekaColor.TABLE_ALTERNATIVE);
        // This stored path is shown only briefly, because setTargetFileName below overwrites it
        // with the path derived from the name.
        mText4TargetFile.setText(mDriverObj.getToFilePath());
        
        setListeners();
        
        mBtn4File.setFocus();
        
        // Must run after the name text is set, since the target path is computed from it; the
        // field therefore shows JDBC_DIR plus the name rather than getToFilePath.
        setTargetFileName();
        
        //--------------------
        // Tabs Registration
        //--------------------
        Control[] tabList = new Control[1];
        // The container's tab order holds only the source group, so Tab stays on the file
        // selection button.
        tabList[0] = srcGroup;
        container.setTabList(tabList);
        
        return container;
    }
    
    //------------------
    // Listener
    //------------------
    private void setListeners() {
        
        mBtn4File.addSelectionListener(new SelectionAdapter(){

            @Override
            public void widgetSelected(SelectionEvent event) {
                String selectedFile = 
                        FileUtil.openFileDialogWithExtFilter(
                            new String[] {"*.jar"});

                // An empty result from the file dialog leaves the previously shown path unchanged.
                if (selectedFile.length() > 0) {
                    mText4SrcFile.setText(selectedFile);
                }
            }
        });
        
        //--------------------------------------------------------------------
        // Target File Name keyup 이벤트 발생 시 example.jar 형태의 파일명으로 변환
        //-------------------------------------------------------------------
        mText4Name.addFocusListener(new FocusListener(){

            @Override
            public void focusLost(FocusEvent event) {
            }

            @Override
            public void focusGained(FocusEvent event) {
                // Selecting all text on focus means typing replaces the whole name instead of
                // appending to it.
                mText4Name.selectAll();
            }
        });
        
        mText4Name.addKeyListener(new KeyListener(){

            @Override
            public void keyReleased(KeyEvent event) {
                setTargetFileName();
            }

            @Override
            public void keyPressed(KeyEvent event) {
            }
        });
    }
    
    /**
     * Builds DriverMgr.JDBC_DIR, the platform file separator, the trimmed name and .jar. For a
     * name of " mysql " the field shows JDBC_DIR, the separator and mysql.jar; an empty name still
     * yields a path ending in a bare .jar.
     */
    private void setTargetFileName() {
        String targetFileName = mText4Name.getText().trim();
        
        mText4TargetFile.setText(
            DriverMgr.JDBC_DIR + 
            SystemProperty.FILE_SEPARATOR +
            targetFileName +
            ".jar");
    }
    
    /**
     * Returns the first problem as text, or an empty string when valid. The driver's own check
     * runs first, and only if it passes is the source path tested with FileUtil.isValidFileName.
     */
    @Override
    protected String isValid() {
        
        String warnMessage = "";
        
        warnMessage = mDriverObj.isValid();
        
        if (warnMessage.length() > 0) {
            return warnMessage;
        }
        
        if (FileUtil.isValidFileName(mDriverObj.getFromFilePath()) == false) {
            warnMessage = 
                "Unable to find the JDBC file: " + 
                mDriverObj.getFromFilePath();
            
            return warnMessage;
        }
        
        return warnMessage;
    }
    
    @Override
    protected void okPressed() {
        String warnMessage = "";
        
        // The trimmed source field is written into the driver before isValid runs, so the checks
        // see the path currently shown in the dialog.
        mDriverObj.updateSrcFilePath(mText4SrcFile.getText().trim());
        
        warnMessage = isValid();
        
        if (warnMessage.length() > 0) {
            String warnTitle = "Fail to update the JDBC driver";
            String cause = warnMessage;
            String solution = "Please resolve the problem and try it again.";

            warnMessage = UserMessage.getWarnMessage(warnTitle, cause, solution);

            UserMessage.openWarnMsgDlg(warnMessage);

            mLogger.warn(warnMessage);

            return;
        }
        
        // Reached only after validation passed. A non-empty message from DriverMgr is reported the
        // same way and keeps the dialog open.
        warnMessage = mDriverMgr.updateDriverObj(mDriverObj);
        
        if (warnMessage.length() > 0) {
            String warnTitle = "Fail to update the JDBC driver";
            String cause = warnMessage;
            String solution = "Please resolve the problem and try it again.";

            warnMessage = UserMessage.getWarnMessage(warnTitle, cause, solution);

            UserMessage.openWarnMsgDlg(warnMessage);

            mLogger.warn(warnMessage);

            return;
        }
        
        // The base class closes the dialog only when both the validation and the update returned
        // empty messages.
        super.okPressed();
    }
}
