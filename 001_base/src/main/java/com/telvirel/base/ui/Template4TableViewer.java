package com.telvirel.base.ui;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Factory of read-only table viewers; the caller sets the providers and the input.
 */
public final class Template4TableViewer {

	private Template4TableViewer() {
	}

	/**
	 * One equally weighted column per title, single selection, filling its grid cell.
	 */
	public static TableViewer createTableViewer4NonEditable(Composite aParent, String[] aColumnTitles) {
		TableViewer sViewer = new TableViewer(aParent,
				SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table sTable = sViewer.getTable();
		TableLayout sLayout = new TableLayout();
		for (String sTitle : aColumnTitles) {
			sLayout.addColumnData(new ColumnWeightData(1, true));
			new TableColumn(sTable, SWT.LEFT).setText(sTitle);
		}
		sTable.setLayout(sLayout);
		sTable.setHeaderVisible(true);
		sTable.setLinesVisible(true);
		sTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		return sViewer;
	}
}
