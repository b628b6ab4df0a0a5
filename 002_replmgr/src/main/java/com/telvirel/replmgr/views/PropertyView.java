package com.telvirel.replmgr.views;

import com.telvirel.base.common.ArekaColor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Property 보기 화면
 * 
 * Property를 보기 위한 화면으로 단순한 Text 위젯만을 갖는다.
 * 
 */
public class PropertyView extends ViewPart {

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = PropertyView.class.getName();
	/**
	 * This is null until createPartControl runs. Because it is static, each new PropertyView
	 * replaces it, and code writing here must run after the view is created.
	 */
	public static Text mText4Prop = null;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite aParent) {

		// The text is read-only, so users can scroll and copy but not edit.
		mText4Prop = new Text(aParent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData lLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1);
		mText4Prop.setLayoutData(lLayoutData);
		mText4Prop.setBackground(ArekaColor.TABLE_WHITE);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		mText4Prop.setFocus();
	}

}
