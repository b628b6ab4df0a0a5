/*
 * Adapts the node model to a JFace tree. Collection nodes supply their entries both as the root
 * items of the input and as children, and any node reports its parent. Anything that is not a
 * collection has no children, so the tree shows it as a leaf. Input changes and disposal need no
 * work because the provider keeps no state.
 */
package com.telvirel.replmgr.views;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The Content Provider class for Connection Information View.
 */
public class ConnContentProvider implements ITreeContentProvider {
	/**
	 * Logger named after the runtime class, so a subclass logs under its own name.
	 */
	protected Logger mLogger = Logger.getLogger(getClass());
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang
	 * .Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// Non-collection elements, and null, fall through to null.
		if (parentElement instanceof AbstractNodeCollection) {
			return ((AbstractNodeCollection) parentElement).getEntries();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		// Lets the viewer walk upward, for example when expanding the path down to a nested node.
		if (element instanceof AbstractNode) {
			return ((AbstractNode) element).getParent();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang
	 * .Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof AbstractNodeCollection) {
			// Delegates to the collection, so an empty collection shows no expand arrow.
			if (((AbstractNodeCollection) element).hasChildren()) {
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang
	 * .Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The viewer's input is itself a collection whose entries become the root items, so the
		// input node is not displayed.
		if (inputElement instanceof AbstractNodeCollection) {
			return ((AbstractNodeCollection) inputElement).getEntries();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface
	 * .viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
