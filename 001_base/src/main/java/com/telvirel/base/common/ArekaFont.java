/*
 * Fonts created once, when the class loads, on the display returned by the plug-in Activator. The
 * Activator must therefore already have a display when any field is first read.
 */
package com.telvirel.base.common;

import com.telvirel.base.plugin.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class ArekaFont {

	public static final Display gDisplay 		= Activator.getDefault().getDisplay() ;
	
	public static final Font GROUP				= new Font(gDisplay, "Times New Roman", 10, SWT.BOLD);
	
	public static final Font TITLE4LABEL		= new Font(gDisplay, "Arial", 10, SWT.NORMAL);
	public static final Font VALUE4LABEL		= new Font(gDisplay, "Arial", 9, SWT.NORMAL);
	

}
