/*
 * Builds a single vertical column of two image push buttons, Add Table and Remove Table. The
 * buttons are stored at the fixed indices BUTTON_ADD and BUTTON_REMOVE. getButtons returns this
 * same array, so callers see the created widgets after create has run. closeWidgets disposes both
 * buttons.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.ui.Template4Dialog;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class Repl2EditTableListUI4Btns
{
	private static final int BUTTON_ADD = 0;
	private static final int BUTTON_REMOVE = 1;
	
	private Button[] mBtns;
	
	public Repl2EditTableListUI4Btns()
	{
		// The array size of 2 matches the two index constants 0 and 1, and the slots stay null
		// until create is called.
		mBtns = new Button[2];
	}
	
	public Composite create(Composite aParent)
	{
		Composite grpBtns = new Composite(aParent, SWT.NONE);
		{
			grpBtns.setLayout(new GridLayout(1, false));
			// The column is right-aligned and vertically centred, and it does not grow with the
			// dialog.
			grpBtns.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
			
			// ADD, REMOVE
			mBtns[BUTTON_ADD] = createButton4Column(grpBtns, ReplMgrPlugin.IMAGE.IMG_COMMON_ADD.getFileName(), "Add Table");
			mBtns[BUTTON_REMOVE] = createButton4Column(grpBtns, ReplMgrPlugin.IMAGE.IMG_COMMON_REMOVE.getFileName(), "Remove Table");
			
			// Button 입력 순서 조절하기
			grpBtns.setTabList(new Control[]{mBtns[BUTTON_ADD], mBtns[BUTTON_REMOVE]});
		}
		return grpBtns;
	}
	
	public Button[] getButtons()
	{
		return mBtns;
	}
	
	private Button createButton4Column(Composite aParent, String aImgFile, String aToolTipText)
	{
		Button button = new Button(aParent, SWT.PUSH);
		// Images come from the shared ImageCacheMgr by file name rather than being created per
		// button.
		button.setImage(ImageCacheMgr.getInstance(). getImage(aImgFile));
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		button.setToolTipText(aToolTipText);
		return button;
	}
	
	public boolean closeWidgets()
	{
		boolean ret = true;
		// The bound of 2 matches the array. The & keeps disposing the second button even if the
		// first disposal returns false.
		for(int i=0; i<2; i++)
			ret &= Template4Dialog.disposeWidget(mBtns[i]);
		return ret;
	}
}
