/*
 * Tree viewer adapter for node changes. It refreshes the reported collection with labels, and also
 * the affected node when it differs, so both redraw.
 */
package com.telvirel.replmgr.model.base;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Viewer에 등록되는 Listener
 */
public class  NodeListener implements INodeListener {
	protected TreeViewer mTreeViewer;
	public NodeListener(TreeViewer aTreeViewer) { mTreeViewer = aTreeViewer; }
	public void nodeChanged(AbstractNodeCollection aCollected, AbstractNode aAffectedNode) {
		mTreeViewer.refresh(aCollected, true);
		if(aCollected != aAffectedNode)
			mTreeViewer.refresh(aAffectedNode, true);
	} //nodeChanged
}
