/*
 * Shows a DDL string read-only in an 800 by 600 dialog built on a SQL source viewer. The dialog
 * has Copy, Save and Close buttons. Custom button IDs are created in createButtonsForButtonBar and
 * routed back through buttonPressed to the clipboard copy, the UTF-16 file save, or the normal OK
 * close. close disposes the viewer before the base dialog closes.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.FileUtil;
import com.telvirel.base.sql.editor.SqlSourceViewer;
import com.telvirel.base.ui.Template4CommonDialog;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class Repl2ShowDDL4ReplObDialog extends Template4CommonDialog {
	protected Logger mLogger = Logger.getLogger(this.getClass());
    
	private String mDDL = null;
	private SqlSourceViewer mSqlSourceViewer;
	
	/**
	 * The custom IDs must differ from each other and from CLOSE_ID, because buttonPressed
	 * dispatches on these values alone.
	 */
	private static final int BUTTON_COPY_ID  = 18;
	private static final int BUTTON_SAVE_ID  = 13;
	private static final int BUTTON_CLOSE_ID = IDialogConstants.CLOSE_ID;

	private static final String BUTTON_COPY_LABEL = "Copy";
	private static final String BUTTON_SAVE_LABEL = "Save";
	private static final String BUTTON_CLOSE_LABEL = IDialogConstants.CLOSE_LABEL;

	
	public Repl2ShowDDL4ReplObDialog(final String theDDL) {
		super(ReplMgrPlugin.getDefault().getShell());
		mDDL = theDDL;
	}
	
	
    protected void setDialogSize() {    	
    	mWidth4Dlg  = 800;
    	mHeight4Dlg = 600;
    }

    
    protected void setTitle4Dialog() {
    	mTitle4Dialog = "Show DDL";
    }
    
    
	protected void createButtonsForButtonBar(Composite parent) {
		Button b1;
		
		// The true flag makes Copy the default button.
		b1 = createButton(parent, BUTTON_COPY_ID, BUTTON_COPY_LABEL, true);
		b1.setImage(ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_COPY));
		b1 = createButton(parent, BUTTON_SAVE_ID, BUTTON_SAVE_LABEL, false);
		b1.setImage(ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_SAVE));
		b1 = createButton(parent, BUTTON_CLOSE_ID, BUTTON_CLOSE_LABEL, false);
		b1.setImage(ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_REMOVE));
	}

	
	public boolean close() {
	      
		// The viewer is disposed first. If disposeWidget reports false, super.close is not called
		// and the dialog stays open.
		if (!disposeWidget(mSqlSourceViewer) || !super.close()) {
			return false;
		}
	      
		return true;
	}
   
	
    protected Control createDialogArea(Composite parent) {
  	
    	parent.setLayoutData(getFillBothGridData());	
    	
    	try {
    		// A failure while building the viewer is only logged, and only when debug logging is
    		// enabled; the dialog area is still returned.
    		mSqlSourceViewer = new SqlSourceViewer(parent, new CompositeRuler(), SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    		mSqlSourceViewer.getControl().setLayoutData(getFillBothGridData());
    		// The text is read-only: the user can copy or save the DDL but not change it.
    		mSqlSourceViewer.setEditable(false);
    		mSqlSourceViewer.setDocument(new Document(mDDL));    		
    	} catch(Exception e) {
			if (mLogger.isDebugEnabled()) {
				mLogger.debug(e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		
    	
    	return parent;
    	
    }

    
	protected void buttonPressed(int buttonId) {
		switch(buttonId) {
			case BUTTON_COPY_ID:
				copy2Clipboard();
				break;
			case BUTTON_SAVE_ID:
			    save2File();
				break;
			case BUTTON_CLOSE_ID:
				// Close goes through okPressed, so the dialog ends with the OK return code, as in
				// JFace.
				super.okPressed();
				break;
			default:
				// The assert fires only when assertions are enabled; otherwise an unknown button
				// ID is silently ignored.
				assert false;
				break;
		}
	}

	
	/**
	 * A new clipboard is created for each copy and disposed on both paths to release its native
	 * resources. Empty text is never placed on the clipboard.
	 */
	private void copy2Clipboard() {
		Clipboard cb = new Clipboard(Display.getDefault());
		String contents;
		TextTransfer textTransfer = TextTransfer.getInstance();

		contents = mSqlSourceViewer.getDocument().get();
		
		if (contents.length() < 1) {
			cb.dispose();
			return;
		}

		cb.setContents(new Object[] {contents}, new Transfer[] {textTransfer});
		cb.dispose();
	}
	

	/**
	 * Offers a save dialog filtered to .sql files with the default name ExportDDL.sql and writes
	 * the viewer text in UTF-16.
	 */
	private void save2File() {
	    FileUtil.save("SQL Files (*.sql)",
                      "sql",
                      "ExportDDL.sql",
                      mSqlSourceViewer.getDocument().get(),
                      "UTF-16");
	}
	
}
