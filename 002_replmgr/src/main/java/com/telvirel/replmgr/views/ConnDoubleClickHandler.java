package com.telvirel.replmgr.views;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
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
		
		// A node with children opens or closes by one level; other nodes are left alone.
		Object curObj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (curObj instanceof AbstractNodeCollection && ((AbstractNodeCollection) curObj).hasChildren()) {
			switchExpandedState((TreeViewer) event.getViewer(), (AbstractNodeCollection) curObj, 1);
		}
	}

	private void switchExpandedState(TreeViewer treeViewer, AbstractNodeCollection curObj, int level) {
		if (treeViewer.getExpandedState(curObj)) {
			treeViewer.collapseToLevel(curObj, level);
		} else {
			treeViewer.expandToLevel(curObj, level);
		}
	}
	

}
