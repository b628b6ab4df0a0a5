/*
 * Shows the JDBC driver manager dialog, which lists the registered drivers in a two-column table
 * with add, edit and remove buttons beside it. Each button either opens `DriverAddDialog` or
 * `DriverUpdateDialog`, or calls `DriverMgr.removeDriverObj`. After a change it reloads the table
 * from `DriverMgr.getDriverObjs()` and then calls `setButtonStatus`. The edit and remove buttons
 * are enabled only while a table row is selected, which their handlers rely on when they read the
 * first selected row.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.base.ui.Template4TableViewer;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.storage.DriverMgr;
import com.telvirel.replmgr.storage.DriverObj;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class DriverEditDialog extends Template4CommonDialog {
    private Logger          mLogger     = Logger.getLogger(getClass());

    private TableViewer     mTableViewer;
    
    private Button          mBtn4Add;
    private Button          mBtn4Remove;
    private Button          mBtn4Update;

    private DriverMgr   mDriverMgr  = DriverMgr.getInstance();

    /**
     * constructor
     */
    public DriverEditDialog() {
        super(ReplMgrPlugin.getDefault().getShell());
    }

    /*
     * =========================================
     * class Dialog
     * =========================================
     */
    @Override
    protected void setDialogSize() {
        mWidth4Dlg  = 500;
        mHeight4Dlg = 370;
    }

    @Override
    protected void setTitle4Dialog() {
        mTitle4Dialog    = "JDBC Driver Manager";
    }

    @Override
    public boolean close() {
        boolean result = true;

        result = result & disposeWidget(mBtn4Add);
        result = result & disposeWidget(mBtn4Remove);
        result = result & disposeWidget(mBtn4Update);

        // The table viewer is disposed along with the buttons; the non-short-circuit `&` makes
        // every disposal run even if one returns false.
        result = result & disposeWidget(mTableViewer);

        result = result & super.close();

        return result;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // A single button with `OK_ID` replaces the default OK and Cancel buttons, so the dialog
        // always closes with OK; changes are already saved through `DriverMgr`.
        createButton(parent, IDialogConstants.OK_ID, "Close", true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite pComposite    = new Composite(parent, SWT.NONE);
        // The two columns hold the table and the column of buttons.
        pComposite.setLayout(new GridLayout(2, false));
        pComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        
        // create TableViewer
        String[] strColumnTitles = new String[] {"Name", "JDBC File"};
        mTableViewer = Template4TableViewer.createTableViewer4NonEditable(pComposite, strColumnTitles);

        // for button
        Composite c4Button          = new Composite(pComposite, SWT.NONE);
                  c4Button.setLayout(new GridLayout(1, true));

        c4Button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));

        mBtn4Add        = createButton4Image(
                                c4Button, 
                                ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_ADD.getFileName()),
                                "Import JDBC driver");

        mBtn4Update     = createButton4Image(
                                c4Button,
                                ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_SETTING.getFileName()),
                                "Edit JDBC file");

        mBtn4Remove     = createButton4Image(
                                c4Button,
                                ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_REMOVE.getFileName()),
                                "Remove the selected JDBC driver");

        // set listener
        setListeners();

        // adjust button on enabled condition
        mBtn4Add.setEnabled(true);
        // This runs before the table has input, so the remove and update buttons start disabled.
        setButtonStatus();

        mTableViewer.setContentProvider(new ArrayContentProvider());
        mTableViewer.setLabelProvider(new TableLabelProvider());
        mTableViewer.setInput(mDriverMgr.getDriverObjs());
        
        // SWT's programmatic `select` sends no selection event, so one is fired by hand to run the
        // table's listener and enable the edit and remove buttons for the first row.
        if (mTableViewer.getTable().getItemCount() > 0) {
            mTableViewer.getTable().select(0);
            mTableViewer.getTable().notifyListeners(SWT.Selection, new Event());
        }

        return pComposite;
    }

    /**
     * Enabling edit and remove only while a row is selected is what makes the `getSelection()[0]`
     * reads in the handlers below succeed.
     */
    private void setButtonStatus() {
        boolean bEnabled = mTableViewer.getTable().getSelectionCount() > 0;

        mBtn4Remove.setEnabled(bEnabled);
        mBtn4Update.setEnabled(bEnabled);
    }
    
    private void setListeners() {
        mBtn4Remove.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent ev) {
                DriverObj drvObj;
                String message = "";

                // Only the first selected row is removed, even when several are selected.
                drvObj = (DriverObj)(mTableViewer.getTable().getSelection()[0].getData());

                // An empty message means the removal succeeded; otherwise the message is shown and
                // the table is left as it was.
                message = mDriverMgr.removeDriverObj(drvObj);

                if (message.length() > 0) {
                    UserMessage.openWarnMsgDlg(message);
                    return;
                }

                // The input is fetched again from `DriverMgr` instead of editing the viewer's
                // list, so the table matches the stored drivers; `refresh(true)` also updates the
                // labels of rows that were kept.
                mTableViewer.setInput(DriverMgr.getInstance().getDriverObjs());
                mTableViewer.refresh(true);

                // The removed row's selection is gone, so this normally disables edit and remove
                // until another row is chosen.
                setButtonStatus();
            };
        });

        mBtn4Add.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent ev) {
                DriverAddDialog dlg = new DriverAddDialog();
                int result = dlg.open();
                // Cancelling the add dialog leaves the table and buttons unchanged.
                if ( result  != Dialog.OK) {
                    return;
                }

                mTableViewer.setInput(DriverMgr.getInstance().getDriverObjs());
                mTableViewer.refresh();

                setButtonStatus();
            };
        });
        
        mBtn4Update.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent ev) {
                DriverObj drvObj;
                drvObj = (DriverObj)(mTableViewer.getTable().getSelection()[0].getData());

                // The update dialog is given the selected `DriverObj` itself, and the table is
                // reloaded only if the dialog returns OK.
                DriverUpdateDialog dlg = new DriverUpdateDialog(drvObj);
                int result = dlg.open();
                if ( result  != Dialog.OK) {
                    return;
                }

                mTableViewer.setInput(DriverMgr.getInstance().getDriverObjs());
                mTableViewer.refresh();

                setButtonStatus();
            };
        });
        
        mTableViewer.getTable().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent ev) {
                setButtonStatus();
            };
        });
    }

    /**
     * Supplies the cell text for each `DriverObj` row; the column index, 0 for "Name" and 1 for
     * "JDBC File", is passed unchanged to `getProp`.
     */
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider {


        public Image getColumnImage(Object element, int columnIndex) {
            // The table shows no images in any column.
            return null;
        }

        public String getColumnText(Object element, int colIndex) {

            if (element instanceof DriverObj) {
                return ((DriverObj)element).getProp(colIndex);
            }

            // Rows that are not `DriverObj` get no text.
            return null;
        }
    }
}
