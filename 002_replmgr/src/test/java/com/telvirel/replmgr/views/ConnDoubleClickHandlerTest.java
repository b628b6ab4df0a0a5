/*
 * Drives ConnDoubleClickHandler against a real JFace TreeViewer that is fed by
 * ConnContentProvider. One DbInstance is added under the shared top collection so that the top
 * node has a child, and then two double-clicks on the top node must toggle its expanded state.
 */
package com.telvirel.replmgr.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class ConnDoubleClickHandlerTest {

	/** The DB Connections tree as ConnView builds it: a double-click opens, then closes, a node with children. */
	@Test
	public void doubleClickOpensAndClosesANodeWithChildren() {
		// A Shell needs an SWT Display, and Display.getDefault creates one on this thread if none
		// exists.
		Shell shell = new Shell(Display.getDefault());
		AbstractNodeCollection top = ConnModelMgr.getInstance().getTop();
		DbInstance db = new DbInstance(top, new String[] { "svr", "127.0.0.1", "1", "2", "mydb", "SYS", "manager", "x.jar", "IPv4", "US7ASCII" });
		top.addEntry(db);
		try {
			TreeViewer viewer = new TreeViewer(shell);
			viewer.setContentProvider(new ConnContentProvider());
			viewer.setInput(top.getParent());
			ConnDoubleClickHandler handler = new ConnDoubleClickHandler();

			// This first double-click can expand top only because db gave it a child; the second,
			// on the same selection, must collapse it again.
			handler.doubleClick(new DoubleClickEvent(viewer, new StructuredSelection(top)));
			assertTrue(viewer.getExpandedState(top));
			handler.doubleClick(new DoubleClickEvent(viewer, new StructuredSelection(top)));
			assertFalse(viewer.getExpandedState(top));
		} finally {
			// Runs in finally so that the shared top collection loses db whether or not the
			// assertions pass, and later tests do not see it.
			top.removeEntry(db, false);
			shell.dispose();
		}
	}
}
