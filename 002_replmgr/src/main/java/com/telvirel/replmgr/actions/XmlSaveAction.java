/*
 * Saves the current configuration through ReplStorageMgr, bound to Ctrl+S, with no refresh or
 * reconnect afterwards.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.storage.ReplStorageMgr;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class XmlSaveAction extends Action {
  public static final String ID = com.telvirel.replmgr.actions.XmlSaveAction.class.getName();

  public XmlSaveAction() {
    super();
    this.setId(ID);
    this.setText("Save");
    this.setAccelerator(SWT.CTRL | 'S');
  }

  @Override
  public void run() {
    ReplStorageMgr.getInstance().save();
  }

}
