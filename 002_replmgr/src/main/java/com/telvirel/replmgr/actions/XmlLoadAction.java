/*
 * Loads the stored configuration through ReplStorageMgr and connects the connection model only
 * when the load reports success.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.storage.ReplStorageMgr;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class XmlLoadAction extends Action {
	public static final String ID = com.telvirel.replmgr.actions.XmlLoadAction.class.getName();

	public XmlLoadAction() {
		super();
		this.setId(ID);
		this.setText("Load");
		this.setAccelerator(SWT.CTRL | 'L');
	}

	@Override
	public void run() {
		// A failed load skips the connect call.
		if (ReplStorageMgr.getInstance().load()) {
			ConnModelMgr.getInstance().connect();
		}
	}

}
