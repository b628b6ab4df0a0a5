package com.telvirel.base.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Base of the form dialogs: the subclass creates mToolkit and mForm, close() disposes the toolkit.
 */
public class Template4FormDialog extends Template4Dialog {

	protected FormToolkit mToolkit;
	protected ScrolledForm mForm;

	public Template4FormDialog(Shell aParentShell) {
		super(aParentShell);
	}

	@Override
	public boolean close() {
		boolean sResult = super.close();
		if (sResult && mToolkit != null) {
			mToolkit.dispose();
			mToolkit = null;
		}
		return sResult;
	}
}
