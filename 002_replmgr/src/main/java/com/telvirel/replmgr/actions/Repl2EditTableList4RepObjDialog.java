/*
 * Shows a dialog for adding and removing the tables of one replication object. createDialogArea
 * loads the current table pairs from the database through ReplObjDelegateLeft and lays out a
 * read-only name combo, a table view and an add/remove button column. On OK it checks the edits,
 * confirms that the tables to add exist and runs the add/remove DDL. The dialog closes with OK
 * only if all three steps return an empty message, which the calling action depends on to refresh
 * its tree.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.base.ui.Template4Dialog;
import com.telvirel.replmgr.actions.model.ReplObjDelegateLeft;
import com.telvirel.replmgr.actions.model.ReplTblNamePair;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class Repl2EditTableList4RepObjDialog extends Template4CommonDialog
{
	protected Logger mLogger = Logger.getLogger(this.getClass());
	
	private Obj4Replication mReplObj;
	
	/**
	 * This field is created in createDialogArea and reused in buttonPressed, so the dialog area
	 * must exist before OK is handled.
	 */
	private ReplObjDelegateLeft mReplWrapper;
	
	/**
	 * Holds the pairs read from the database and is handed to the table view as its initial
	 * content.
	 */
	private ArrayList<ReplTblNamePair> mRtnpList;
	
	/**
	 * These two lists are filled from the table view only after its own validation passes on OK.
	 */
	private ArrayList<ReplTblNamePair> mRtnpList2Add;
	
	private ArrayList<ReplTblNamePair> mRtnpList2Remove;
	
	// User Interface
	
	private Combo mCmb4ReplObj;
	
	private Repl2EditTableListUI4Btns mReplUI4Btns;
	
	private Repl2EditTableListUI4Tv mReplTblUI;
	
	/**
	 * Constructor
	 * @param aReplObj
	 */
	public Repl2EditTableList4RepObjDialog(Obj4Replication aReplObj)
	{
		super(ReplMgrPlugin.getDefault().getShell());
		mReplObj = aReplObj;
	}
	
	/**
	 * The non-short-circuit & means every widget group is disposed even if an earlier disposal
	 * reports false. The result is true only when all of them and super.close() succeed.
	 */
	@Override
	public boolean close()
	{
		boolean ret = true;
		
		ret &= Template4Dialog.disposeWidget(mCmb4ReplObj);
		ret &= mReplUI4Btns.closeWidgets();
		ret &= mReplTblUI.closeWidgets();
		return ret & super.close();
	}
	
	protected void setDialogSize()
	{
		mWidth4Dlg = 600;
		mHeight4Dlg = 400;
	}
	
	protected void setTitle4Dialog()
	{
		mTitle4Dialog = "Add/Remove Replication Tables";
	}
	
	protected org.eclipse.swt.widgets.Control createDialogArea(Composite aParent)
	{
		// Retrieve table list.
		mRtnpList = new ArrayList<ReplTblNamePair>(0);
		
		mReplWrapper = new ReplObjDelegateLeft(mReplObj);
		// An empty string means success. On failure a warning is shown, but the dialog still
		// builds with whatever the list holds.
		String ret = mReplWrapper.getRtnpListFromDb(mRtnpList);
		if(ret.length() > 0)
			UserMessage.openWarnMsgDlg(
					"Fail to retrieve replication table list from " + mReplObj.getDbInstance().getName(),
					ret,
					"Please resolve the problem and try it again.");
		
		Composite composite = new Group(aParent, SWT.NONE);
		
		// The two columns put the name and table area on the left and the button column on the
		// right.
		GridLayout layout = new GridLayout(2,false);
		composite.setLayout(layout);
		GridData  gd     = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		composite.setLayoutData(gd);
		
		{
			Composite grpReplName = new Composite(composite, SWT.NONE);
			grpReplName.setLayout(new GridLayout(1, false));
			grpReplName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			// The combo holds only this object's label and is disabled, so it identifies the
			// object without allowing a change.
			mCmb4ReplObj  = Template4CommonDialog.createCombo4Select(grpReplName, new String[]{mReplObj.getLabel4Repl()}, 0);
			mCmb4ReplObj.setEnabled(false);
			
			mReplTblUI = new Repl2EditTableListUI4Tv(grpReplName);
			mReplTblUI.create(mRtnpList, 2, new String[]{"Local Schema", "Local Table", "Remote Schema", "Remote Table"});
		}
		
		{
			mReplUI4Btns = new Repl2EditTableListUI4Btns();
			Composite grpButtons = mReplUI4Btns.create(composite);
			// Set buttons.
			mReplTblUI.setBtns(mReplUI4Btns.getButtons());
			// Button 입력 순서 조절하기
			composite.setTabList(new Control[]{grpButtons});
		}
		
		return composite;
	}
	
	@Override
	protected void buttonPressed(int aButtonID)
	{
		switch (aButtonID)
		{
			// Each failing step shows a warning and returns, which keeps the dialog open with the
			// user's edits. The order is: table-view check, then an existence check on the added
			// pairs only, then the DDL.
			case IDialogConstants.OK_ID:
			{
				
				String ret = "";
				
				// 추가/제거될 테이블 쌍을 가져온다.
				ret = mReplTblUI.isValid();
				if(ret.length() > 0)
				{
					UserMessage.openWarnMsgDlg(
							"Unable to execute DDL.",
							ret,
							"Please fix the problem and try it again.");
					return;
				}
				mRtnpList2Add = mReplTblUI.getReplTblNamePairList2Add();
				mRtnpList2Remove = mReplTblUI.getReplTblNamePairList2Remove();
				
				// 추가될 테이블 쌍이 로컬과 리모트에 있는지 검사한다.
				ret = mReplWrapper.validateTablesInDb(mRtnpList2Add);
				if(ret.length() > 0)
				{
					UserMessage.openWarnMsgDlg(
							"Unable to find the following table(s).",
							ret,
							"Please fix the problem and try it again.");
					return;
				}
				
				// 테이블 쌍 추가 & 제거를 실행한다.
				ret = mReplWrapper.executeDDL2AddRemoveTbls(mRtnpList2Add, mRtnpList2Remove);
				if(ret.length() > 0)
				{
					UserMessage.openWarnMsgDlg(
							"Fail to add/remove replication tables",
							ret,
							"Please resolve the problem and try it again.");
					return;
				}
				
				// 테이블 쌍 추가&제거 작업이 제대로 수행되었다면, 대화상자를 닫는다.
				super.okPressed();
				return;
			}
			// Cancel closes the dialog with no database change. Other button IDs are ignored.
			case IDialogConstants.CANCEL_ID:
			{
				super.cancelPressed();
				return;
			}
		}
	}
}
