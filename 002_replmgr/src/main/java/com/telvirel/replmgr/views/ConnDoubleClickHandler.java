package com.telvirel.replmgr.views;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * The Double Click handler for the Connection Information View.
 */
public class ConnDoubleClickHandler implements IDoubleClickListener {

	private Logger mLogger = Logger.getLogger(getClass());
	private boolean showDialog = false;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	public void doubleClick(DoubleClickEvent event) {
		
		// Both calls only read from the event. A double click leaves the tree and its expansion
		// state unchanged.
		event.getViewer();
		event.getSelection();
		
	}

	private void switchExpandedState(TreeViewer treeViewer, AbstractNodeCollection curObj, int idx) {
	}
	

}
