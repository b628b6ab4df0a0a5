/*
 * Shows a modal dialog that registers a new JDBC driver from a jar file the user chooses. The
 * source jar is picked through a file dialog into a read-only field. The target path is rebuilt
 * from the editable name on every key release. On OK, `okPressed` builds a `DriverObj` from the
 * trimmed name and source path and checks it with `isValid`. It then hands the object to
 * `DriverMgr.addDriverObj` and closes the dialog only if both return an empty message.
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

public class DriverAddDialog extends Template4CommonDialog {
    private Logger          mLogger     = Logger.getLogger(getClass());

    /**
     * The placeholder has two uses: it is the initial text of the source field, and `isValid`
     * treats that same text as meaning "no file chosen yet" and returns it as the error.
     */
    private final static String mInputStr = "Please select a JDBC file to copy";

    private DriverMgr   mDriverMgr  = DriverMgr.getInstance();
    /**
     * This field is null until `okPressed` assigns it, and `isValid` dereferences it without a
     * check.
     */
    private DriverObj   mDriverObj;

    private Text        mText4Name;
    private Text        mText4SrcFile;
    private Text        mText4TargetFile;

    private Button      mBtn4File;

    /**
     * constructor
     */
    public DriverAddDialog() {
        super(ReplMgrPlugin.getDefault().getShell());
    }

    /*
     * =========================================
     * class Dialog
     * =========================================
     */
    @Override
    protected void setDialogSize() {
        mWidth4Dlg  = 400;
        mHeight4Dlg = 300;
    }

    @Override
    protected void setTitle4Dialog() {
        mTitle4Dialog    = "Import JDBC driver file";
    }

    @Override
    public boolean close() {
        // The non-short-circuit `&` is used so that every widget disposal and `super.close()` run
        // even after an earlier step returns false.
        boolean result = true;

        result = result & disposeWidget(mText4Name);
        result = result & disposeWidget(mText4SrcFile);
        result = result & disposeWidget(mText4TargetFile);
        result = result & disposeWidget(mBtn4File);
        
        result = result & super.close();

        return result;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Group g4SrcGroup;
        Group g4TrgGroup;

        Composite pComposite    = new Composite(parent, SWT.NONE);
        pComposite.setLayout(new GridLayout(1, false));
        pComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // message
        createLabel4Title(pComposite, "The selected JAR file will be copied to " 
                                        + SystemProperty.NEW_LINE
                                        + "from the source localtion(directory and filename) " 
                                        + SystemProperty.NEW_LINE
                                        + "to the target location.");
        // An empty label adds a blank row between the message and the source group.
        createLabel4Title(pComposite, "");

        // SRC
        g4SrcGroup = new Group(pComposite, SWT.SHADOW_IN);
        // The three columns hold the "File" label, the browse button and the source path text.
        g4SrcGroup.setLayout(new GridLayout(3, false));
        g4SrcGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        g4SrcGroup.setText("Source");

        createLabel4Title(g4SrcGroup, "File ");

        mBtn4File           = createButton4Image(g4SrcGroup, 
                                                 ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_SAVE.getFileName()), 
                                                 "Select a jar file to add");
        mText4SrcFile       = createText4Content(g4SrcGroup, mInputStr);
                              // The source field is read-only, so only the browse button can
                              // change it.
                              mText4SrcFile.setEditable(false);
                              mText4SrcFile.setBackground(ArekaColor.TABLE_ALTERNATIVE);

        // Only the button is in the tab order, so keyboard focus skips the read-only path field.
        g4SrcGroup.setTabList(new Control[] {mBtn4File} );

        // image
        createLabel4Image(pComposite, 
                          ImageCacheMgr.getInstance().getImage(
                                  ReplMgrPlugin.IMAGE.IMG_COMMON_DOWN_LONG_ARROW.getFileName()));

        // TRG
        g4TrgGroup = new Group(pComposite, SWT.SHADOW_IN);
        // The two columns hold a label and its field, for both the name row and the file row.
        g4TrgGroup.setLayout(new GridLayout(2, false));
        g4TrgGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        g4TrgGroup.setText("Target");

        createLabel4Title(g4TrgGroup, "Name");
        mText4Name          = createText4Content(g4TrgGroup, "");
        mText4Name.setLayoutData(
                new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // This default name also seeds the target path through `setTargetFileName` below.
        mText4Name.setText("Telvirel_version");

        createLabel4Title(g4TrgGroup, "File");
        mText4TargetFile    = createText4Content(g4TrgGroup, "");
        mText4TargetFile.setLayoutData(
                new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        mText4TargetFile.setEditable(false);
        mText4TargetFile.setBackground(ArekaColor.TABLE_ALTERNATIVE);

        // The read-only target field is left out of the tab order.
        g4TrgGroup.setTabList(new Control[] {mText4Name});

        // set listeners
        setListeners();

        mBtn4File.setFocus();

        // The target field is filled once here, so it is not empty before the user types.
        setTargetFileName();

        // Tab moves from the source group to the target group.
        pComposite.setTabList(new Control[] { g4SrcGroup, g4TrgGroup });

        return pComposite;
    }

    private void setListeners() {
        mBtn4File.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                String strFile = FileUtil.openFileDialogWithExtFilter(
                                    new String [] {"*.jar"});
                // An empty result leaves the field unchanged, so the placeholder or the earlier
                // choice stays.
                if (strFile.length() > 0) {
                    mText4SrcFile.setText(strFile);
                }
            }
        });

        mText4Name.addFocusListener(new FocusListener() {
            
            @Override
            public void focusLost(FocusEvent event) {
            }
            
            @Override
            public void focusGained(FocusEvent event) {
                // Selecting all on focus lets typing replace the whole name at once.
                mText4Name.selectAll();
            }
        });
        
        mText4Name.addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(KeyEvent event) {
                // Key release is used rather than key press, so the text already contains the
                // typed character when the path is rebuilt.
                setTargetFileName();
            }
            
            @Override
            public void keyPressed(KeyEvent event) {
            }
        });
    }

    private void setTargetFileName() {
        String name = mText4Name.getText().trim();
        // The name is trimmed, e.g. " Telvirel_version " gives JDBC_DIR + separator +
        // "Telvirel_version.jar".
        mText4TargetFile.setText(DriverMgr.JDBC_DIR + SystemProperty.FILE_SEPARATOR + name + ".jar");
    }
    
    /**
     * Returns an empty string when the input is acceptable; otherwise it returns the first problem
     * found, in this order: no file chosen, the `DriverObj`'s own check, a duplicate name, then a
     * missing source file.
     */
    @Override
    protected String isValid() {
        String message = "";

        // The comparison ignores case, so only the placeholder text counts as "no file"; any
        // chosen path moves on to the later checks.
        if (mText4SrcFile.getText().equalsIgnoreCase(mInputStr) == true) {
            // Focus is moved to the browse button so the user can choose a file right away.
            mBtn4File.setFocus();
            return mInputStr;
        }

        message = mDriverObj.isValid();
        if (message.length() > 0) {
            return message;
        }
        
        if (mDriverMgr.isDuplicatedName(mDriverObj)) {
            message = "Duplicated name found: " + mDriverObj.getName();
            return message;
        }
        
        // This checks the source jar path through `FileUtil`, not the target path.
        if (FileUtil.isValidFileName(mDriverObj.getFromFilePath()) == false) {
            message = "Unable to find the JDBC file: " + mDriverObj.getFromFilePath();
            return message;
        }
        
        return message;
    }

    @Override
    protected void okPressed() {
        String message = "";

        // The name and the path are trimmed here, matching the trimmed name that
        // `setTargetFileName` shows.
        mDriverObj = new DriverObj(mText4Name.getText().trim(), 
                                   mText4SrcFile.getText().trim()
                                           );

        message = isValid();
        if (message.length() > 0) {
            message = UserMessage.getWarnMessage("Fail to register a new JDBC driver", 
                                                 message, 
                                                 "Please resolve the problem and try it again.");
            UserMessage.openWarnMsgDlg(message);
            mLogger.warn(message);
            return;
        }

        // A non-empty message from `addDriverObj` means the driver was not added, so the dialog
        // stays open.
        message = mDriverMgr.addDriverObj(mDriverObj);
        if (message.length() > 0) {
            message = UserMessage.getWarnMessage("Fail to add a new JDBC driver",
                                                 message, 
                                                 "Please resolve the problem and try it again.");
            UserMessage.openWarnMsgDlg(message);
            mLogger.warn(message);
            return;
        }

        // The dialog closes with OK only after both checks succeed; `DriverEditDialog` reloads its
        // table only on that result.
        super.okPressed();
    }
}
