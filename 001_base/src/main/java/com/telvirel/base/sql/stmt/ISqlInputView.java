package com.telvirel.base.sql.stmt;

import org.eclipse.core.runtime.IPath;

/**
 * The view the user's SQL comes from.
 */
public interface ISqlInputView {
	String getSessionId();
	IPath getPath4Script();
	void setFocus();
}
