/*
 * Provides a JFace dialog base plus static factories for labels, text fields, combos, buttons and
 * grid data, and dispose helpers that accept null or already disposed widgets. Each factory
 * creates the widget under the given parent, sets its content and attaches a new GridData spanning
 * one cell, so the parent is expected to use a GridLayout. The dispose helpers log a failure and
 * return false instead of throwing.
 */
package com.telvirel.base.ui;

import com.telvirel.base.common.ArekaFont;
import com.telvirel.base.sql.editor.SqlSourceViewer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Base dialog holding the static widget factories shared by the dialogs and UI helpers. Every
 * widget gets its own one-cell GridData; images passed in are cached by the caller.
 */
public abstract class Template4Dialog extends Dialog {

	private static Logger mLogger = Logger.getLogger(Template4Dialog.class.getName());

	protected Template4Dialog(Shell aParentShell) {
		super(aParentShell);
	}

	public static GridData getFillHorizontalGridData() {
		// A new instance each call, because one GridData must not be shared between several
		// controls.
		return new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
	}

	public static GridData getFillBothGridData() {
		return new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
	}

	public static Label createLabel4Title(Composite aParent, String aText) {
		// SWT.DEFAULT as width hint leaves the label at its preferred width.
		return createLabel4Title(aParent, aText, SWT.DEFAULT, SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
	}

	public static Label createLabel4Title(Composite aParent, String aText, int aWidthHint,
			int aHAlign, int aVAlign, boolean aGrabH, boolean aGrabV, int aHSpan, int aVSpan) {
		Label sLabel = new Label(aParent, SWT.NONE);
		sLabel.setFont(ArekaFont.TITLE4LABEL);
		sLabel.setText(aText);
		GridData sGd = new GridData(aHAlign, aVAlign, aGrabH, aGrabV, aHSpan, aVSpan);
		sGd.widthHint = aWidthHint;
		sLabel.setLayoutData(sGd);
		return sLabel;
	}

	public static Label createLabel4Tab(Composite aParent) {
		return createLabel4Tab(aParent, SWT.DEFAULT);
	}

	public static Label createLabel4Tab(Composite aParent, int aWidthHint) {
		Label sLabel = new Label(aParent, SWT.NONE);
		GridData sGd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1);
		sGd.widthHint = aWidthHint;
		sLabel.setLayoutData(sGd);
		return sLabel;
	}

	public static Label createLabel4Image(Composite aParent, Image aImage) {
		Label sLabel = new Label(aParent, SWT.NONE);
		sLabel.setImage(aImage);
		sLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		return sLabel;
	}

	public static Text createText4Content(Composite aParent, String aText) {
		Text sText = new Text(aParent, SWT.BORDER);
		sText.setText(aText);
		sText.setLayoutData(getFillHorizontalGridData());
		return sText;
	}

	/**
	 * Lets only the digits 0-9 be typed or pasted.
	 */
	public static Text createText4Digit(Composite aParent, String aText) {
		Text sText = createText4Content(aParent, aText);
		sText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// e.text holds only the inserted text, so a deletion (empty text) passes, and a
				// paste with any non-digit is rejected as a whole.
				e.doit = e.text.matches("[0-9]*");
			}
		});
		return sText;
	}

	public static Combo createCombo4Select(Composite aParent) {
		// READ_ONLY keeps the user to the listed items.
		Combo sCombo = new Combo(aParent, SWT.READ_ONLY | SWT.DROP_DOWN);
		sCombo.setLayoutData(getFillHorizontalGridData());
		return sCombo;
	}

	public static Combo createCombo4Select(Composite aParent, String[] aItems, int aSelectIndex) {
		Combo sCombo = createCombo4Select(aParent);
		for (String s : aItems) {
			sCombo.add(s);
		}
		// An index outside the items is ignored by Combo.select, leaving nothing selected.
		sCombo.select(aSelectIndex);
		return sCombo;
	}

	/**
	 * Selects the item equal to aSelectItem ignoring case, otherwise the first one.
	 */
	public static Combo createCombo4Select(Composite aParent, String[] aItems, String aSelectItem) {
		// Falls back to index 0 when nothing matches: items {"A","B"} with "c", or with null,
		// select "A"; with no items at all select(0) is ignored.
		int sIndex = 0;
		for (int i = 0; i < aItems.length; i++) {
			if (aItems[i].equalsIgnoreCase(aSelectItem)) {
				sIndex = i;
				break;
			}
		}
		return createCombo4Select(aParent, aItems, sIndex);
	}

	public static Button createButton4Image(Composite aParent, Image aImage, String aToolTip) {
		Button sButton = new Button(aParent, SWT.PUSH);
		sButton.setImage(aImage);
		sButton.setToolTipText(aToolTip);
		sButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		return sButton;
	}

	public static Button createButton4Text(Composite aParent, String aText, String aToolTip) {
		Button sButton = new Button(aParent, SWT.PUSH);
		sButton.setText(aText);
		sButton.setToolTipText(aToolTip);
		sButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		return sButton;
	}

	/**
	 * True when aWidget is null, already disposed or disposed now; false only if disposing failed.
	 */
	public static boolean disposeWidget(Widget aWidget) {
		try {
			// A null or already disposed widget is skipped and still counts as success.
			if (aWidget != null && !aWidget.isDisposed()) aWidget.dispose();
			return true;
		} catch (RuntimeException e) {
			mLogger.error("Unable to dispose " + aWidget, e);
			return false;
		}
	}

	public static boolean disposeWidget(TableViewer aViewer) {
		// A null viewer counts as disposed; otherwise the result is that of disposing its table
		// control.
		return aViewer == null || disposeWidget(aViewer.getControl());
	}

	/**
	 * Also calls the viewer's dispose, which releases its ColorManager.
	 */
	public static boolean disposeWidget(SqlSourceViewer aViewer) {
		if (aViewer == null) return true;
		// The control goes first, then the viewer's own dispose is tried even if the control
		// failed; a failure in either step makes the result false.
		boolean sResult = disposeWidget(aViewer.getControl());
		try {
			aViewer.dispose();
		} catch (RuntimeException e) {
			mLogger.error("Unable to dispose the SQL viewer", e);
			return false;
		}
		return sResult;
	}
}
