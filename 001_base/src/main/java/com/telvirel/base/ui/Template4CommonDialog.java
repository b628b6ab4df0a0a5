package com.telvirel.base.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the common dialogs. Subclasses set mWidth4Dlg/mHeight4Dlg in setDialogSize() and
 * mTitle4Dialog in setTitle4Dialog(); both are called when the shell is built, never from the
 * constructor, so they may read the subclass's own fields.
 */
public abstract class Template4CommonDialog extends Template4Dialog {

	protected int mWidth4Dlg;
	protected int mHeight4Dlg;
	protected String mTitle4Dialog = "";
	protected boolean mEqualColumns = false;

	protected Template4CommonDialog(Shell aParentShell) {
		super(aParentShell);
	}

	protected abstract void setDialogSize();

	protected abstract void setTitle4Dialog();

	/**
	 * "" when the input is valid, else the first problem; subclasses call it themselves.
	 */
	protected String isValid() {
		return "";
	}

	@Override
	protected void configureShell(Shell aNewShell) {
		super.configureShell(aNewShell);
		setTitle4Dialog();
		aNewShell.setText(mTitle4Dialog == null ? "" : mTitle4Dialog);
	}

	@Override
	protected Point getInitialSize() {
		setDialogSize();
		// The content's own size wins where the platform's fonts need more room than the set size.
		Point sSize = super.getInitialSize();
		return new Point(Math.max(mWidth4Dlg, sSize.x), Math.max(mHeight4Dlg, sSize.y));
	}
}
