/*
 * Singleton selection listener that writes the property label of the most recently selected
 * replication or database instance into the property view's text widget. It holds no listeners of
 * its own: getViewerSelectionListeners returns null and isPropagatable always returns false.
 */
package com.telvirel.replmgr.model.property;

import com.telvirel.replmgr.model.base.IViewerSelectionListener;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.views.PropertyView;

import java.util.ArrayList;

public class PropModelMgr implements IViewerSelectionListener {
	
	private static final PropModelMgr INSTANCE = new PropModelMgr();

	/**
	 * PropModelMgr를 가져온다. 
	 * @return PropModelMgr
	 */
	public static PropModelMgr getInstance() {
		return INSTANCE;
	}

	public void setSelection(Object[] elements) {
		// Returns quietly until the property view has created its text widget.
		if (PropertyView.mText4Prop == null)
			return;
		
		String text = "";
		// Only the last element is read, so the array must be non-empty; any other type leaves the
		// text empty and so clears the view.
		Object object = elements[elements.length - 1];
		if (object instanceof Obj4Replication)
			text = ((Obj4Replication) object).getLabel4Prop();
		else if (object instanceof DbInstance)
			text = ((DbInstance) object).getLabel4Prop();

		PropertyView.mText4Prop.setText(text);
	}

	@Override
	public ArrayList<IViewerSelectionListener> getViewerSelectionListeners() {
		return null;
	}

	@Override
	public void initViewerSelectionListeners() {

	}
	
	public boolean isPropagatable() {
		return false;
	}
}
