package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaColor;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.ui.Template4Dialog;
import com.telvirel.replmgr.actions.model.ReplTblNamePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * 테이블 관리를 위한 화면을 생성한다.
 * 로컬/리모트 테이블 이름 쌍 컬럼을 포함하는 기본적인 T/V 및 Add/Remove 버튼을 생성한다.
 */
public class Repl2EditTableListUI4Tv {
	protected Logger mLogger = Logger.getLogger(getClass());
	
	/**
	 * Index of the Add button in the button array. Add is wired to slot 0 in setBtns.
	 */
	public static final int BUTTON_ADD = 0;
	/**
	 * Index of the Remove button. Remove is wired to slot 1 in setBtns.
	 */
	public static final int BUTTON_REMOVE = 1;
	/**
	 * Size of mBtns and the loop bound in closeWidgets.
	 */
	public static final int TOTAL = 2;

	// 작업을 향상시키기 위한 변수들
	private ArrayList<ReplTblNamePair> mRtnpList;  // 현재 테이블 리스트
	/**
	 * Snapshot taken in create(). getDifference compares mRtnpList against it to work out which
	 * pairs to add and which to remove.
	 */
	private ArrayList<ReplTblNamePair> mRtnpList4Org;  // 원래의 테이블 리스트
	
	// Compos
	private Composite mComp4Parent;
	private Button[] mBtns;  // Add, Remove
	
	// TableViewer
	private TableViewer mTv4ReplTbl;
	

	
	/**
	 * Disposes the viewer, then the buttons, then the parent. Returns true only if every dispose
	 * reports true. Because &= does not short-circuit, one failed dispose does not skip the rest.
	 */
	public boolean closeWidgets() {
		boolean returnValue = true;

		// 테이블 위젯 종료 
		returnValue &= Template4Dialog.disposeWidget(mTv4ReplTbl);
		
		// 버튼 위젯 종료
		for(int i = 0; i < Repl2EditTableListUI4Tv.TOTAL; i++) {
			returnValue &= Template4Dialog.disposeWidget(mBtns[i]);
		}
		
		returnValue &= Template4Dialog.disposeWidget(mComp4Parent);
			
		return returnValue;
	}
	
	// Dialog로 부터 전달된 Layout 적용된 컨테이너
	public Repl2EditTableListUI4Tv(Composite comp) {
		mComp4Parent = comp;
	}

	/**
	 * Editor를 Activate할 때 버퍼를 읽어들이고 테이블 레코드 입력 루틴에서 참조값으로 사용한다.
	 * @param rtnpList: 현재 테이블 리스트
	 * @param horizontalSpan: 이 테이블이 컨테이너에서 차지하는 가로 셀 개수
	 */
	public Composite create(ArrayList<ReplTblNamePair> rtnpList, int horizontalSpan, String[] columnLabel) {
		// Must run first: init4UI inside it creates mRtnpList4Org and the viewer, and both are
		// used just below.
		Composite returnValue = create(horizontalSpan, columnLabel);
		
		// Kept by reference, so Add, Remove and cell edits change the caller's list directly.
		mRtnpList = rtnpList;
		for(ReplTblNamePair rtnp : mRtnpList) {
			// Built from getClone() results rather than the live entries.
			mRtnpList4Org.add(rtnp.getClone());  // Clone 추가해서 체크함.
		}
		mTv4ReplTbl.setInput(mRtnpList);
		
		return returnValue;
	}
	
	/**
	 * 추가할 테이블 이름을 Return한다.
	 * Add 버튼을 사용해서 버퍼에 추가된 테이블 중 원래의 버퍼에 포함되지 않는 항목만 대상으로 한다.
	 */
	public ArrayList<ReplTblNamePair> getReplTblNamePairList2Add() {
		// Example: original {A, B} and current {B, C} gives [C] to add. Equality follows
		// ReplTblNamePair's equals/hashCode.
		ArrayList<ReplTblNamePair> returnValue = getDifference(mRtnpList, mRtnpList4Org);
		
		if(mLogger.isDebugEnabled()) {
			StringBuffer buf = new StringBuffer("Table List to add");
			buf.append(SystemProperty.NEW_LINE);
			for(ReplTblNamePair each : returnValue) {
				buf.append(each.toString() + SystemProperty.NEW_LINE);
			}
			mLogger.debug(buf);
		}
				
		return returnValue;
	}

	/**
	 * 삭제할 테이블 이름을 Return한다.
	 * Remove 버튼을 사용해서 버퍼에서 삭제된 테이블 중 원래의 버퍼에 포함되어 있는 항목만 대상으로 한다.
	 */
	public ArrayList<ReplTblNamePair> getReplTblNamePairList2Remove() {
		// Same example: original {A, B} and current {B, C} gives [A] to remove.
		ArrayList<ReplTblNamePair> returnValue = getDifference(mRtnpList4Org, mRtnpList);
		
		if(mLogger.isDebugEnabled()) {
			StringBuffer buf = new StringBuffer("Table List to remove");
			buf.append(SystemProperty.NEW_LINE);
			for(ReplTblNamePair each : returnValue) {
				buf.append(each.toString() + SystemProperty.NEW_LINE);
			}
			mLogger.debug(buf);
		}
				
		return returnValue;
	}
	
	/**
	 * 이 관리 대상 테이블 항목 중 리스트 2에 포함되지 않는 항목만 Return한다.  
	 */
	private ArrayList<ReplTblNamePair> getDifference(ArrayList<ReplTblNamePair> rtnpList1,
			ArrayList<ReplTblNamePair> rtnpList2) {
		// Keeps the order of rtnpList1, and duplicates in it are all returned. Returns an empty
		// list, never null, when nothing differs.
		ArrayList<ReplTblNamePair> returnValue = new ArrayList<ReplTblNamePair>(0);
		
		// Membership is tested through ReplTblNamePair's hashCode and equals.
		HashSet<ReplTblNamePair> hashSet = new HashSet<ReplTblNamePair>(rtnpList2);

		for(ReplTblNamePair rtnp : rtnpList1) {
			if(!hashSet.contains(rtnp)) {
				returnValue.add(rtnp);
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Returns "" when valid. Otherwise it returns every failed check's message joined together.
	 * All checks run even after one fails, so the user sees every problem at once.
	 */
	public String isValid() {
		StringBuffer msg4Error = new StringBuffer();
		boolean isValid = true;
		
		// 최소 한개 이상의 테이블 입력 여부 확인
		mRtnpList.trimToSize();  // 메모리 확보를 위함
		if(mRtnpList.size() < 1) {
			isValid = false;
			msg4Error.append("At least a single replication table required.");
		}
		
		String stringTemp = null;

		// 누락되거나 비정상인 값이 있는지 확인한다.
		stringTemp = checkAnyMissingName();
		// The check methods return "" rather than null when nothing is wrong, so length() is safe
		// to call here.
		if(stringTemp.length() > 0) {
			isValid = false;
			msg4Error.append(stringTemp);
		}
		
		// 중복인 경우를 확인한다.
		stringTemp = checkAnyDuplicated();
		if(stringTemp.length() > 0) {
			isValid = false;
			msg4Error.append(stringTemp);
		}
		
		return isValid ? "" : msg4Error.toString();
	}


    /**
     * 입력된 값 중 누락된 경우가 하나도 없는지 판단한다.
     */
    private String checkAnyMissingName() {
        StringBuffer msg4Error = new StringBuffer();
        boolean isValid = true;

        final String HORIZONTAL_LINE = SystemProperty.getHorizontalLine4MsgBox();
        final String LINE_SEPARATOR = SystemProperty.NEW_LINE;
        int idx = 0;
        
        // 메시지 작성 Start
        msg4Error.append(HORIZONTAL_LINE);
        msg4Error.append(LINE_SEPARATOR);
        msg4Error.append("Missing value(s) found.");
        msg4Error.append(LINE_SEPARATOR);
        msg4Error.append(HORIZONTAL_LINE);
        msg4Error.append(LINE_SEPARATOR);
        
        String errMsgLine = null;
        for(ReplTblNamePair rtnp : mRtnpList) {
        	// Numbering is 1-based and follows the table's row order. If the third row fails, its
        	// line starts with "3. ".
        	idx++;  // 레코드 순번
        	errMsgLine = rtnp.isValid();
    		if(errMsgLine.length() > 0) {
    			isValid = false;
        		msg4Error.append(idx + ". ");
        		msg4Error.append(errMsgLine);
        		msg4Error.append(LINE_SEPARATOR);
    		}
        }
        msg4Error.append(LINE_SEPARATOR);
		
		return isValid ? "" : msg4Error.toString(); 
    }

	/**
	 * 테이블 쌍의 값들이 중복되는 경우가 없는지 판단한다.
	 */
	private String checkAnyDuplicated() {
		StringBuffer msg4Error = new StringBuffer();
		boolean isValid = true;
		
		final String HORIZONTAL_LINE = SystemProperty.getHorizontalLine4MsgBox();
		final String LINE_SEPARATOR = SystemProperty.NEW_LINE;
		
		msg4Error.append(HORIZONTAL_LINE);
		msg4Error.append(LINE_SEPARATOR);
		msg4Error.append("Duplicated name found.");
		msg4Error.append(LINE_SEPARATOR);
		msg4Error.append(HORIZONTAL_LINE);
		msg4Error.append(LINE_SEPARATOR);

		// Local and remote names are checked separately. Each map counts how often a schema.table
		// string occurs.
		int numOfRecord = mRtnpList.size();
		HashMap<String, Integer> curNum = new HashMap<String, Integer>(0);  // 복제할 테이블 이름 
		HashMap<String, Integer> targetNum = new HashMap<String, Integer>(0);  // 목적 테이블 이름
	    for(ReplTblNamePair rtnp : mRtnpList) {
	    	makeHashMap2FindDuplicate(curNum, rtnp.getLocalSchemaDotTableName());
	    	makeHashMap2FindDuplicate(targetNum, rtnp.getRemoteSchemaDotTableName());
	    }	    
	    
	    // 에러 메시지 작성
	    if(numOfRecord > curNum.size()) {
	    	isValid = false;
	    	msg4Error.append("Local table(s): " + getDuplicatedName(curNum));
	    }
	    if(numOfRecord > targetNum.size()) {
	    	isValid = false;
	    	msg4Error.append("Remote table(s): " + getDuplicatedName(targetNum));
	    }
	    
	    return isValid ? "" : msg4Error.toString(); 
	}
	
	/**
	 * 테이블 이름별 등장 횟수를 저장한다.
	 */
	private void makeHashMap2FindDuplicate(HashMap<String, Integer> table, String tableName) {
		
		int num = 1;
		
	    if(table.containsKey(tableName)) {  // 중복됨
		    num = table.get(tableName);
		    table.remove(tableName);
		    num++;
	    }
	    table.put(tableName, num);
	}
	
	/**
	 * 테이블 이름 중 중복 레코드 항목을 Return한다.
	 */
	private String getDuplicatedName(HashMap<String, Integer> table) {
		StringBuffer buf = new StringBuffer();
		int val = 0;
		
	    Iterator<String> iterator = table.keySet().iterator();
	    String key;
	    while(iterator.hasNext()) {
	    	key = iterator.next();
	    	
	    	val = table.get(key);
	    	
	    	if(val > 1) {  // 1 보다 큰 레코드를 모두 추가한다.
	    		if(buf.length() > 0) {
	    			buf.append(", ");
	    		}
	    		
	    		buf.append(key);
	    	}
    	}
	    
	    if(buf.length() > 0) {
	    	buf.append(SystemProperty.NEW_LINE);
	    }
	    
		return buf.toString();
	}

	// Eclipse RCP UI 변수 초기화
	private void init4UI() {
		mBtns = new Button[Repl2EditTableListUI4Tv.TOTAL];
		// Starts a fresh snapshot on every create() call.
		mRtnpList4Org = new ArrayList<ReplTblNamePair>(0);
	}
	
	/**
	 * A failure while building the viewer is only logged. The parent is still returned, and
	 * mTv4ReplTbl stays unset.
	 */
	private Composite create(int horizontalSpan, String[] columnName) {
		init4UI();
		
		// 테이블을 생성한다.
		try {
			mTv4ReplTbl = createTableViewer4ReplHost(mComp4Parent, columnName);
			mTv4ReplTbl.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, horizontalSpan , 1));
		}
		catch(Exception e) {
			mLogger.error(e.getLocalizedMessage());
		}
		
		return mComp4Parent;
	}
	
	/**
	 * 버튼에 대한 이벤트 리스너를 연결한다.
	 */
	public void setBtns(Button[] btns) {
		mBtns = btns;
		
		// Add 버튼에 대한 이벤트 리스너
		btns[BUTTON_ADD].addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				addReplTable();
			}
		});
		
		// Remove 버튼에 대한 이벤트 리스너
		btns[BUTTON_REMOVE].addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] selectedItems = mTv4ReplTbl.getTable().getSelection();
				if (selectedItems.length < 1) {  // 선택된 테이블이 없다면.
					return;
				}

				// 최대 한개의 항목만 선택 가능하기 때문에 인덱스 0의 항목으로 삭제한다.
				TableItem selectedItem = selectedItems[0];
				
				// 현재 테이블을 선택되어 있는 항목으로부터 삭제한다.
				removeReplTable((ReplTblNamePair)selectedItem.getData());
			}
		});
	}
	
	/**
	 * 새 항목을 추가한다.
	 */
	private void addReplTable() {
		// Appends an empty pair. The list index equals the row index because the content provider
		// returns the list in order and no sorter is set.
		ReplTblNamePair rtnp = new ReplTblNamePair();

		mRtnpList.add(rtnp);
		
		// 새 항목은 리스트의 마지막에 추가되므로 마지막 index가 새 레코드의 index가 된다.
		int idxLastRecord = mRtnpList.size() - 1;
		
		// Must come before setSelection, because the new row has no TableItem until the viewer
		// refreshes.
		mTv4ReplTbl.refresh();  // 테이블 Refresh

		// 이 테이블 항목을 선택한다.
		mTv4ReplTbl.getTable().setSelection(idxLastRecord);
		
		// 이 테이블 선택 항목으로 Scroll 한다
		mTv4ReplTbl.getTable().showItem(mTv4ReplTbl.getTable().getSelection()[0]);  
	}
	
	/**
	 * 선택된 항목을 삭제한다.
	 * 선택된 항목중 최대 한개의 레코드 만 삭제할 수 있다.
	 */
	private void removeReplTable(ReplTblNamePair selectedItem) {
		// 현재 테이블을 선택되어 있는 항목으로부터 삭제한다.
		mRtnpList.remove(selectedItem);
		
		// Removing the pair from the list does not update the viewer by itself, so the element is
		// removed from the viewer too.
		mTv4ReplTbl.remove(selectedItem);  // T/V만 삭제된다.
		
		mTv4ReplTbl.refresh();  // 테이블 Refresh
	}

	
	protected TableViewer createTableViewer4ReplHost(Composite parent, String[] columnLabels) {
		Table table;
		int i = 0;
		int columnLabelCount = columnLabels.length;

		table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);

		// 4개 컬럼을 동일한 비율로 배치한다.
		TableLayout layout = new TableLayout();
		// Four equal weights of 25. column has only 4 slots, so passing more than 4 labels
		// overflows the array.
		layout.addColumnData(new ColumnWeightData(25, true));
		layout.addColumnData(new ColumnWeightData(25, true));
		layout.addColumnData(new ColumnWeightData(25, true));
		layout.addColumnData(new ColumnWeightData(25, true));
		table.setLayout(layout);

		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableViewer tableViewer;
		tableViewer = new TableViewer(table);

		// Column 생성처리
		TableViewerColumn[] column = new TableViewerColumn[4];
		for (i = 0; i < columnLabelCount; i++) {
			column[i] = new TableViewerColumn(tableViewer, SWT.LEFT);
			column[i].getColumn().setText(columnLabels[i]);
			column[i].getColumn().setToolTipText(columnLabels[i]);
			// The column index i is also what the label provider receives, so both use the same
			// getName/setName index.
			column[i].setEditingSupport(new ReplTblSetEditingSupport(tableViewer, i));
		}

		TableViewerFocusCellManager focusCellManager;
		focusCellManager = new TableViewerFocusCellManager(tableViewer, new FocusCellOwnerDrawHighlighter(tableViewer));
		
		ColumnViewerEditorActivationStrategy actSupport;
		actSupport = new ColumnViewerEditorActivationStrategy(tableViewer) {
			// Editing starts on tab traversal, double-click, Enter, F2, or a programmatic request.
			// A single click only selects the row.
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
						|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
						|| (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.CR)
						|| (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.F2)
						|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
			}
		};

		actSupport.setEnableEditorActivationWithKeyboard(true);
		TableViewerEditor.create(tableViewer, focusCellManager, actSupport, 
				ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
						| ColumnViewerEditor.TABBING_CYCLE_IN_ROW
						| ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);

		// With hash lookup on, the viewer finds elements through ReplTblNamePair's
		// equals/hashCode.
		tableViewer.setUseHashlookup(true);

		tableViewer.setContentProvider(new ReplTblSetContentProvider());
		tableViewer.setLabelProvider(new RemoteHostLabelProvider());

		return tableViewer;
	}
	
	
	/**
	 * 표시할 텍스트, 이미지, 색상을 만들어낸다.
	 */
	public class RemoteHostLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {
		@Override
		public String getColumnText(Object element, int columnIndex) {
			ReplTblNamePair rtnp = (ReplTblNamePair) element;

			return rtnp.getName(columnIndex);
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public Color getForeground(Object element, int columnIndex) {
			return null;
		}

		@Override
		public Color getBackground(Object element, int columnIndex) {
			ReplTblNamePair rtnp = (ReplTblNamePair) element;

			// The whole row is green when its pair passes isValid() and yellow otherwise. The
			// column index is ignored.
			if (rtnp.isValid().length() < 1) { 
				return ArekaColor.TABLE_GREEN;
			} 
			else {
				return ArekaColor.TABLE_YELLOW;
			}
		}
	}
	

	/**
	 * 이름 쌍의 모델을 배열 형태로 전환하여 리턴한다.
	 */
	public class ReplTblSetContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object input) {
			// The input must be an ArrayList. toArray returns the contents at the moment of the
			// call, so list changes appear only after refresh().
			ArrayList<?> tempList = (ArrayList<?>) input;
			return tempList.toArray(); // Return Object[]
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	

	/**
	 * 테이블 셀 편집을 지원한다.
	 */
	class ReplTblSetEditingSupport extends EditingSupport {
		private CellEditor editor;
		private int mColIdx;

		public ReplTblSetEditingSupport(ColumnViewer viewer, int pColIdx) {
			super(viewer);
			// Each column gets its own TextCellEditor on the viewer's table, so the value arrives
			// as a String.
			this.editor = new TextCellEditor(((TableViewer) viewer).getTable());
			mColIdx = pColIdx;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		@Override
		protected Object getValue(Object element) {
			ReplTblNamePair rtnp = (ReplTblNamePair) element;

			return rtnp.getName(mColIdx);
		}

		@Override
		protected void setValue(Object element, Object value) {
			String name = (String) value;

			// 사용자가 Quoation mark를 이용한 경우만 제외하고는 대문자로 입력되도록 한다.
			if (!name.startsWith("\"")) {
				name = name.toUpperCase();
			}
			
			ReplTblNamePair rtnp = (ReplTblNamePair) element;

			rtnp.setName(mColIdx, name);  // 사용자가 입력한 값을 설정한다.

			// 만약 쌍의 값이 없다면 입력한 값과 동일한 값을 자동으로 설정해 준다.
			if (rtnp.isPairNameEmpty(mColIdx)) {
				rtnp.copy2Pair(mColIdx);
			}
			
			// Refresh redraws the auto-filled pair cell and the row colour, which may change once
			// the pair becomes complete.
			mTv4ReplTbl.refresh();
		}
	}
}
