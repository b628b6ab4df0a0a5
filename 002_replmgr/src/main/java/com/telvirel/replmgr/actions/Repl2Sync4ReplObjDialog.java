/*
 * A dialog that collects a parallel factor and, on Telvirel 5.0.0 or later, a set of target
 * tables, then schedules an "ALTER REPLICATION ... SYNC" or "SYNC ONLY" statement as a background
 * DDL job. createDialogArea builds the parallel field and the checkbox table, then loads the
 * replication's tables into mSyncTableList. That list backs the viewer, the Select All and Clear
 * All buttons, validation and the statement builder. On OK, validateInput runs first, then
 * getQuery2Execute, and the dialog closes once the job is scheduled, not when it finishes.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.ArekaFont;
import com.telvirel.base.common.DbVersion;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.sql.executor.DDLExecutor4Job;
import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * Replication 객체의 SYNC 정보 설정 Dialog
 * </p>
 *
 */
public class Repl2Sync4ReplObjDialog extends Template4CommonDialog {
    /** Version 5.0.0 */
    public static final DbVersion VERSION_5_0_0_0 = new DbVersion("5.0.0");

    /**
     * Used for the warnings shown on invalid input or a failed job creation.
     */
    protected Logger mLogger = Logger.getLogger(getClass());
    
    /** Sync 설정 Replication 객체 */
    private Obj4Replication mRepl;
    /**
     * Picks the keyword: true gives "SYNC ONLY", false gives "SYNC".
     */
    private boolean mIsSyncOnly;

    private Text mText4Parallel;

    private TableViewer mTv4SyncTables;
    /**
     * One entry per table of the replication, sorted by "schema.table". The viewer, both buttons,
     * validation and the statement all read the same objects.
     */
    private ArrayList<SyncTable> mSyncTableList;
    private Button mBtn4SelectAll;
    private Button mBtn4ClearAll;

    @Override
    public boolean close() {
         // The non-short-circuit & makes every dispose call and super.close run even when an
         // earlier one returns false. The result is true only if all of them return true.
         return true
         & disposeWidget(mText4Parallel)
         & disposeWidget(mTv4SyncTables)
         & disposeWidget(mBtn4SelectAll)
         & disposeWidget(mBtn4ClearAll)
         & super.close();
    }

    /**
     * Constructor
     * @param repl Replication 객체
     * @param isSyncOnly "SYNC ONLY" 여부
     */
    public Repl2Sync4ReplObjDialog(Obj4Replication repl, boolean isSyncOnly) {
        // The dialog is parented to the plugin's default shell, not to the caller's window.
        super(ReplMgrPlugin.getDefault().getShell());
        mRepl = repl;
        mIsSyncOnly = isSyncOnly;
        
        // Starts empty and is filled only when createDialogArea runs.
        mSyncTableList = new ArrayList<SyncTable>(0);
    }

    protected void setDialogSize() {
        mWidth4Dlg = 300;
        mHeight4Dlg = 400;
    }

    protected void setTitle4Dialog() {
        // For a plain sync the title reads "SYNC: " followed by the replication's label.
        mTitle4Dialog = new StringBuilder(getSyncType())
                           .append(": ")
                           .append(mRepl.getLabel4Repl()).toString();
    }

    /**
     * Initializing Table list
     */
    private void getReplTables2ArrayList() {
        // Each entry is cast to Obj4Table, so a replication entry of any other node type throws
        // ClassCastException here.
        for (AbstractNode node : mRepl.getEntries()) {
            Obj4Table table = (Obj4Table)node;
            mSyncTableList.add(new SyncTable(table.getSchemaName(), table.getTableName()));
        }
        // The sort uses SyncTable.compareTo, a case-sensitive ordering of the combined
        // "schema.table" names.
        Collections.sort(mSyncTableList);
    }
    
    private String getSyncType() {
        return mIsSyncOnly ? "SYNC ONLY" : "SYNC";
    }
    
    protected Control createDialogArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Both areas are created before the tab list is set, because the tab list needs the
        // controls they return.
        Control control2Focus4Parallel = createParallelArea(container);
        Control control2Focus4SyncTables = createTablesArea(container);
        container.setTabList(new Control[] { control2Focus4Parallel, control2Focus4SyncTables });

        // The table list is loaded after createTablesArea, so mTv4SyncTables already exists when
        // setInput is called. The viewer gets an array snapshot, while the SyncTable objects in it
        // stay shared with mSyncTableList.
        getReplTables2ArrayList();
        mTv4SyncTables.setInput(mSyncTableList.toArray(new SyncTable[mSyncTableList.size()]));
        
        return container;
    }
    
    protected void buttonPressed(int buttonId) {
        switch (buttonId) {
            case IDialogConstants.OK_ID:
                // An empty string from validateInput means the input is valid. Any other text
                // keeps the dialog open and shows it as a warning.
                String warn = validateInput();
                if (warn.length() > 0) {
                    String msg = UserMessage.getWarnMessage("Unable to sync replication",
                                                            warn,
                                                            "Please check input value");
                    mLogger.warn(msg);
                    UserMessage.openWarnMsgDlg(msg);
                    return;
                }
                try {
                    // The job name pairs the sync type with the replication name, for example
                    // "SYNC: R1". The job runs on the replication's own session.
                    DDLExecutor4Job ddlExecutor4Job = new DDLExecutor4Job(new StringBuilder(getSyncType())
                                                                           .append(": ")
                                                                           .append(mRepl.getName()).toString(),
                                                                          mRepl.getSession(),
                                                                          getQuery2Execute());
                    // Marking it a user job lets the Eclipse job framework show its progress to
                    // the user. schedule then runs it asynchronously.
                    ddlExecutor4Job.setUser(true);
                    ddlExecutor4Job.schedule();
                } catch (ArekaException e) {
                    String msg = UserMessage.getWarnMessage("Fail to sync replication",
                                                                        e.getMessage(), "Please fix the problem and try again.");
                    mLogger.warn(msg);
                    UserMessage.openWarnMsgDlg(msg);
                    return;
                }
                // Reached only after the job was scheduled, so errors raised while the job runs do
                // not reopen this dialog.
                super.okPressed();
                break;
            case IDialogConstants.CANCEL_ID:
                super.cancelPressed();
                break;
            default:
        }
    }
    
    /**
     * With name R1, SYNC, parallel " 4 " and tables A.T1 and A.T2 checked on 5.0.0 or later, this
     * gives "ALTER REPLICATION R1 SYNC PARALLEL 4 TABLE A.T1, A.T2;". Below 5.0.0 it gives "ALTER
     * REPLICATION R1 SYNC PARALLEL 4;".
     */
    protected String getQuery2Execute() {
        StringBuffer sql = new StringBuffer();
        StringBuffer oneLineSqlBuff = new StringBuffer();
        sql.append("ALTER REPLICATION ");
        sql.append(mRepl.getName());
        sql.append(' ');
        sql.append(getSyncType());
        sql.append(' ');
        sql.append("PARALLEL ");
        sql.append(mText4Parallel.getText().trim());
        //if targeted Telvirel is 5.x.x or higher
        if (isHigherThanVersion4()) {
            if (isAnyTableSelected()) {
                sql.append(" TABLE ");
                for (SyncTable table : getSelectedSyncTables()) {
                    // A separator goes before every name except the first, so the names form one
                    // comma-separated list.
                    if (oneLineSqlBuff.length() > 0) {
                        oneLineSqlBuff.append(", ");
                    }
                    oneLineSqlBuff.append(table.getName());
                }
                sql.append(oneLineSqlBuff);
            }
        }
        sql.append(';');
        return sql.toString();
    }
    
    private boolean isHigherThanVersion4() {
        // True for any version at or above 5.0.0, so 5.0.0 itself counts as higher than version 4.
        if (mRepl.getDbVersion().compareTo(Repl2Sync4ReplObjDialog.VERSION_5_0_0_0) >= 0) {
            return true;
        }
        return false;
    }

    protected String validateInput() {
        String result = "";
        String parallelFactor = "";
        String tempString = mText4Parallel.getText();
        //parallel factor input empty?
        if (tempString != null && tempString.length() < 1) {
            return "'Parallel factor' value is empty.";
        }
        
        parallelFactor = mText4Parallel.getText();
        // The parallel factor must be at least 1, so an entry of 0 is rejected.
        if (Integer.valueOf(parallelFactor).intValue() < 1) {
            return "Parallel factor should be greater than zero";
        }
        
//        case of the lower than Telvirel 5
        if (!isHigherThanVersion4()) {
            // Before version 5.0.0 the statement has no TABLE clause, so table selection is not
            // checked.
            return result;
        }
        
//        if isAnyTableSelected.
        if (!isAnyTableSelected()) {
            // On 5.0.0 or later, an unchecked list would leave the TABLE clause empty, so at least
            // one checked table is required.
            result = "At least one or more target tables are required.";
        }
        return result;
    }
    
    /**
     * Keeps the sorted order of mSyncTableList, which is the order the names appear in the TABLE
     * clause.
     */
    private SyncTable[] getSelectedSyncTables() {
        ArrayList<SyncTable> list = new ArrayList<SyncTable>(0);
        for (SyncTable table : mSyncTableList) {
            if (table.isSelected()) {
                list.add(table);
            }
        }
        return list.toArray(new SyncTable[list.size()]);
    }
    
    
    /**
     * check because of the case of 'Telvirel > 4.x.x'.
     * @return true if at least one table is selected
     */
    protected boolean isAnyTableSelected() {
        for (SyncTable table : mSyncTableList) {
            if (table.isSelected()) {
                return true;
            }
        }
        return false;
    }
    
    private Control createParallelArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        //Main Label
        createLabel4Title(container, "Parallel factor");
        //Text Area
        mText4Parallel = createText4Digit(container, "1");
        // The field starts at "1", the smallest value validateInput accepts.
        mText4Parallel.setText("1");  //default parallel factor value
        container.setTabList(new Control[] { mText4Parallel });
        return container;
    }

    private Control createTablesArea(Composite parent) {
        Group container = new Group(parent, SWT.SHADOW_ETCHED_IN);
        container.setLayout(new GridLayout(2, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        container.setText("Sync target tables");
        container.setFont(ArekaFont.GROUP);
        
        mBtn4SelectAll = createButton4Text(container, "Select All", "Select all tables");
        mBtn4SelectAll.setLayoutData(new GridData(SWT.BEGINNING , SWT.CENTER, false, false, 1, 1));
        mBtn4ClearAll = createButton4Text(container, "Clear All", "Clear all tables");
        mBtn4ClearAll.setLayoutData(new GridData(SWT.BEGINNING , SWT.CENTER, false, false, 1, 1));

        mTv4SyncTables = createTableViewer(container, new ArrayContentProvider(), new SyncTableLabelProvider());
        mTv4SyncTables.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        
        mBtn4SelectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Select All and Clear All both change the shared SyncTable objects. refresh(true)
                // then updates the labels so the checkbox images follow.
                for (SyncTable table : mSyncTableList) {
                    table.setSelected();
                }
                mTv4SyncTables.refresh(true);
            }
        });
        
        mBtn4ClearAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                for (SyncTable table : mSyncTableList) {
                    table.setUnselected();
                }
                mTv4SyncTables.refresh(true);
            }
        });
        
        container.setTabList(new Control[] { mTv4SyncTables.getTable()});
        // Table selection only affects the statement on 5.0.0 or later. For older versions the
        // buttons and table are disabled, and every table keeps its default checked state.
        boolean enable = isHigherThanVersion4();
        //'Partial sync' option can only be supported if the Telvirel version is 5.0.0 or higher.
        mBtn4SelectAll.setEnabled(enable);
        mBtn4ClearAll.setEnabled(enable);
        mTv4SyncTables.getTable().setEnabled(enable);
        
        return container;
    }

    protected TableViewer createTableViewer(Composite parent, IStructuredContentProvider contentProvider, LabelProvider labelProvider) {
        // SWT.SINGLE allows one row to be highlighted at a time. The checkboxes are drawn as
        // images and toggled through the cell editor, not through row selection.
        Table table = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        TableLayout layout = new TableLayout();
        // The narrow first column holds the checkbox image. Only the wider name column can be
        // resized.
        layout.addColumnData(new ColumnWeightData(5, false));
        layout.addColumnData(new ColumnWeightData(95, true));
        table.setLayout(layout);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));

        final TableViewer viewer = new TableViewer(table);
        int index = 0;
        //Column: Checkbox
        createTableViewerColumn(viewer, index++, "  ", SWT.LEFT);
        //Column: Table name
        createTableViewerColumn(viewer, index++, "Table Name", SWT.LEFT);


        // Hash lookup lets the viewer find rows by element. SyncTable does not override equals or
        // hashCode, so elements are matched by identity.
        viewer.setUseHashlookup(true);
        viewer.setContentProvider(contentProvider);
        viewer.setLabelProvider(labelProvider);
        return viewer;
    }

    protected TableViewerColumn createTableViewerColumn(TableViewer viewer, int col, String title, int style) {
        TableViewerColumn viewerColumn = new TableViewerColumn(viewer, style);
        viewerColumn.getColumn().setText(title);
        viewerColumn.setEditingSupport(new ColumnEditingSupport(viewer, col));
        return viewerColumn;
    }

    /**
     * Binds a cell editor to one column index. Only column 0 is editable, and editing it toggles
     * the row's selected flag.
     */
    class ColumnEditingSupport extends EditingSupport {
        private CellEditor cellEditor;
        private int mColumn;
        
        public ColumnEditingSupport(ColumnViewer viewer, int column) {
            super(viewer);
            switch (column) {
                //Checkbox
                case 0:  {          
                    cellEditor = new CheckboxCellEditor(((TableViewer)viewer).getTable(), SWT.CHECK);
                    break;
                }
                case 1:  {          
                    cellEditor = new TextCellEditor(((TableViewer)viewer).getTable());
                    break;
                }
                // Only indexes 0 and 1 are accepted, so a third column without a matching case
                // fails at construction.
                default:  throw new AssertionError("ERROR");    
            }
            mColumn = column;
        }
        
        protected boolean canEdit(Object element) {
            switch (mColumn) {
                //Checkbox
                case 0:  {
                    return true;
                }
                default:  return false;
            }
        }

        protected CellEditor getCellEditor(Object element) {
            return cellEditor;
        }

        protected Object getValue(Object element) {
            Object obj = null;
            SyncTable st = (SyncTable) element;
            switch (mColumn) {
                //Checkbox
                case 0: {
                    // The checkbox column's value is the selected flag, boxed as a Boolean.
                    obj = st.isSelected();
                    break;
                }
                //Table name
                case 1: {
                    obj = st.getName();
                    break;
                }
            }
            return obj;
        }

        protected void setValue(Object element, Object value) {
            switch (mColumn) {
                //Checkbox
                case 0: {
                    ((SyncTable) element).toggle();
                    getViewer().update(element, null);
                    break;
                }
            }
        }
    }
    /**
     * One selectable sync target, named "schema.table", for example "A.T1".
     */
    class SyncTable implements Comparable<SyncTable> {

        private String mName;
        /**
         * Every table starts selected, so by default the TABLE clause lists all tables.
         */
        private boolean mSelected = true;
        
        public SyncTable(String schemaName, String tableName) {
            // String.valueOf turns a null schema name into the text "null", giving names such as
            // "null.T1".
            mName = new StringBuilder(String.valueOf(schemaName)).append(".").append(tableName).toString();
        }
        
        public void toggle() {
            mSelected = !mSelected;
        }

        public String getName() {
            return mName;
        }
        
        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected() {
            mSelected = true;
        }
        
        public void setUnselected() {
            mSelected = false;
        }

        public int compareTo(SyncTable comparingTable) {
            return this.mName.compareTo(comparingTable.mName);
        }
        
    }

    class SyncTableLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {
        /**
         * Both images come from the shared image cache when the provider is created.
         */
        private final Image CHECKED = ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_CHECKED.getFileName());
        private final Image UNCHECKED = ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_UNCHECKED.getFileName());

        
        public Image getColumnImage(Object element, int columnIndex) {
            Image img = null;
            switch (columnIndex) {
                //checkbox
                case 0:
                    // Column 0 shows only the checked or unchecked image. Column 1 shows only the
                    // name text from getColumnText.
                    img = ((SyncTable)element).isSelected() ? CHECKED : UNCHECKED;
                    break;
                //tablename
                case 1: // no image
                    break;
                default:
            }
            return img;
        }

        public String getColumnText(Object element, int columnIndex) {
            String str = "";
            SyncTable st = (SyncTable)element;
            switch (columnIndex) {
                //tablename
                case 1:
                    str = st.getName();
                    break;
                //checkbox
                case 0: // no text
                // Column 0 and any unknown index fall through to empty text.
                default:
                    str =  "";
            }
            return str;
        }
        
        public Color getBackground(Object element, int columnIndex) {
            // Returning null from both color methods leaves the table's default colors in place.
            return null;
        }

        public Color getForeground(Object element, int columnIndex) {
            return null;
        }
    }
}
