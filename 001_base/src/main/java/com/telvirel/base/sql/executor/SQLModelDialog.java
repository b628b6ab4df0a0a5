/*
 * Shows executed statements as a one-column table of target names with success or fail icons,
 * beside a read-only SQL viewer and above a result text. Selecting a row copies that entry's
 * printable query into the viewer and its result message into the text. On creation row 0 is
 * selected by firing a synthetic Selection event, so both panes start filled. The shell is fixed
 * at mWidth by mHeight and centered on the first monitor, and those two fields also size the
 * panes.
 */
package com.telvirel.base.sql.executor;

import com.telvirel.base.common.ArekaColor;
import com.telvirel.base.plugin.Activator;
import com.telvirel.base.plugin.ImageCacheMgr;
import com.telvirel.base.sql.editor.SqlSourceViewer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class SQLModelDialog extends Dialog {
	private TableViewer mTableViewer;
	private SqlSourceViewer mSqlViewer;
	private Text mText4Result;
	private SQLResultModelList mDDLResultModelList;

	/**
	 * Width and Height of this dialog
	 */
	protected int mWidth = 600;
	/**
	 * Read in configureShell and createDialogArea, so a subclass must change them before the shell
	 * is created.
	 */
	protected int mHeight = 400;
	
	/**
	 * The dialog selects row 0 when it opens; an empty list leaves the panes empty.
	 */
	public SQLModelDialog (SQLResultModelList ddlResultModelList) {
		super(Activator.getDefault().getShell());
		
		mDDLResultModelList = ddlResultModelList;
	}
	
	/**
	 * Leaves the model list null; the content provider then returns no rows.
	 */
	protected SQLModelDialog(Shell parentShell) {
		super(parentShell);
	}
	
	@Override
	public boolean close() {
		// mText4Result is only set once createDialogArea has run, so closing before that skips the
		// dispose.
		if (mText4Result != null) {
			mText4Result.dispose();
		}
		return super.close();
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		// Size is set before super.configureShell and centering after it, both from the same
		// mWidth and mHeight.
		newShell.setSize(mWidth, mHeight);
		super.configureShell(newShell);		
		newShell.setText("SQL Result");
		setDialogPositionCenter(newShell);
	}
	
	protected void setDialogPositionCenter(Shell newShell) {
		Monitor[] monitors = Display.getDefault().getMonitors();
		
		if (monitors != null) {
			// Centers on monitor 0 only; e.g. a 1920 by 1080 client area gives (1920-600)/2=660
			// and (1080-400)/2=340. A client area smaller than the dialog gives a negative
			// coordinate.
			newShell.setLocation(
					(monitors[0].getClientArea().width - mWidth) / 2, 
					(monitors[0].getClientArea().height - mHeight) / 2);
		}
	}
	
	/**
	 * Add a OK button
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button, not made default; there is no Cancel.
		createButton(parent, IDialogConstants.OK_ID, "OK", false);
	}
	
	/**
	 * Create a body
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		
		// Two equal columns: the two labels, then table beside SQL viewer, then the Result label
		// alone, since the text after it spans two columns and wraps to its own row.
		composite.setLayout(new GridLayout(2, true));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label executedLabel4SessionModel = new Label(composite, SWT.NONE);
		executedLabel4SessionModel.setText("Target Object(s)");
		executedLabel4SessionModel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));

		Label executedLabel4DDL = new Label(composite, SWT.NONE);
		executedLabel4DDL.setText("Executed Query");
		executedLabel4DDL.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
		
		mTableViewer = 
			new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		
		TableLayout layout = new TableLayout();
		// A single column with weight 100 fills the table width, so the label provider is only
		// asked for column 0.
		layout.addColumnData(new ColumnWeightData(100, true));
		
		TableColumn column = new TableColumn(mTableViewer.getTable(), SWT.LEFT);
		column.setText("Name");
		
		mTableViewer.getTable().setLayout(layout);
		mTableViewer.getTable().setLinesVisible(true);
		mTableViewer.getTable().setHeaderVisible(true);
		mTableViewer.setContentProvider(new TableContentProvider());
		mTableViewer.setLabelProvider(new TableLabelProvider());
		// The content provider turns this list into rows, one SQLResultModel per row.
		mTableViewer.setInput(mDDLResultModelList);

		GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, true, 1, 1);
		gd.widthHint = mWidth/2;
		// With the defaults this is 300 by 200, and the SQL viewer gets its own GridData of the
		// same size.
		gd.heightHint = mHeight/2;
		mTableViewer.getTable().setLayoutData(gd);
		
		mSqlViewer = new SqlSourceViewer(composite, new CompositeRuler(), 
				SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		mSqlViewer.setEditable(false);
		mSqlViewer.setDocument(new Document(""));
		GridData gd4Sql = new GridData(SWT.LEFT, SWT.TOP, true, true, 1, 1);
		gd4Sql.widthHint = mWidth/2;
		gd4Sql.heightHint = mHeight/2;
		mSqlViewer.getControl().setLayoutData(gd4Sql);
		
		Label resultLabel = new Label(composite, SWT.NONE);
		resultLabel.setText("Result");
		resultLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.widthHint = mWidth;
		// Full width across both columns and half the dialog height; e.g. 600 by 200 with the
		// defaults.
		gridData.heightHint = mHeight/2;
		
		mText4Result = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		mText4Result.setText("");
		mText4Result.setEditable(false);
		mText4Result.setLayoutData(gridData);
		
		// Must run after the table, viewer and text exist, because it fires a selection that
		// writes into the viewer and the text.
		setSelectionListener();
		
		return parent;
	}
	
	private void setSelectionListener() {
		mTableViewer.addSelectionChangedListener(
				new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {						
						IStructuredSelection selection =
							(IStructuredSelection) event.getSelection();
						SQLResultModel model = 
							(SQLResultModel) selection.getFirstElement();
						// The first selected element drives both panes: printable query text to
						// the viewer document, raw result message to the text.
						mSqlViewer.getDocument().set(model.getQuery().getQuery2Print());
						mText4Result.setText(model.getResult());
					}
				});
		((TableContentProvider)mTableViewer.getContentProvider()).setFirstItemSelected();
	}
	
	class TableContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			Object[] result;
			
			if (inputElement == null) {
				result = new Object[0];
			} else {
				result = ((SQLResultModelList) inputElement).getSQLResultModels();
			}
			
			return result;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			//do nothing
		}

		public void dispose() {
			//do nothing
		}
		
		public void setFirstItemSelected() {
			if (mTableViewer.getTable().getItemCount() == 0) {
				return;
			}
			mTableViewer.getTable().select(0);
			Event e = new Event();
			e.item = mTableViewer.getTable().getItem(0);
			e.widget = mTableViewer.getTable();
			e.type = SWT.Selection;
			// Table.select does not notify listeners, so a Selection event is fired by hand; the
			// TableViewer turns it into the selectionChanged call registered above.
			mTableViewer.getTable().notifyListeners(SWT.Selection, e);
		}
	}
	
	/**
	 * Supplies the name text, a status icon and a stripe color per row.
	 */
	class TableLabelProvider 
		extends LabelProvider 
		implements ITableLabelProvider, ITableColorProvider {
		
		private boolean evenRow = true;
		
		public TableLabelProvider() {
			//do nothing
		}
		
		public String getColumnText(Object element, int columnIndex) {
			String text = "";
			SQLResultModel model = (SQLResultModel) element;

			// Only case 0 is reached with the single Name column; cases 1 and 2 would give the
			// query and the result.
			switch (columnIndex) {
			case 0:
				text = model.getSchemaObj();
				break;
			case 1:
				text = model.getQuery().getQuery2Print();
				break;
			case 2:
				text = model.getResult();
				break;
			default:
				text = "N/A";
				break;
			}
			
			return text;
		}

		public void dispose() {
			//do nothing
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void addListener(ILabelProviderListener listener) {
			//do nothing
		}

		public void removeListener(ILabelProviderListener listener) {
			//do nothing
		}

		public Image getColumnImage(Object element, int columnIndex) {
			Image image = null;
			
			// The icon follows the statement's own hasSuccess, fetched by file name through
			// ImageCacheMgr.
			if (columnIndex == 0) {
				if (((SQLResultModel) element).hasSuccess()) {
					image = ImageCacheMgr
								.getDefault()
								.getImage(Activator.IMAGE.IMG_COMMON_SUCCESS.getFileName());
				} else {
					image = ImageCacheMgr
							.getDefault()
							.getImage(Activator.IMAGE.IMG_COMMON_FAIL.getFileName());
				}
			}
			
			return image;
		}

		/**
		 * Alternates the background color from row to row
		 */
		public Color getBackground(Object element, int columnIndex) {
			Color color = null;
			
			if (columnIndex == 0) {
				// The toggle is held by the provider, not the row: starting at true, the first row
				// asked flips it to false and gets no color, the next gets TABLE_ALTERNATIVE, in
				// whatever order the viewer asks.
				evenRow =! evenRow;
			}
			
			if (evenRow) {
				color = ArekaColor.TABLE_ALTERNATIVE;
			} else {
				color = null;
			}
			
			return color;
		}

		public Color getForeground(Object element, int columnIndex) {
			// null keeps the table's default text color.
			return null;
		}
		
	}

}
