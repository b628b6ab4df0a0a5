/*
 * Shared SWT colors for tables and highlights, created when the interface is first loaded from
 * Display.getCurrent(). That call returns null off the UI thread, so the first read of any field
 * has to happen on a thread that owns a display.
 */
package com.telvirel.base.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public interface ArekaColor {
	
	/**
	 * This one, TABLE_GREEN_BG and ORANGE are built from RGB values and are SWT resources created
	 * here; the others are system colors owned by the display.
	 */
	public static final Color TABLE_ALTERNATIVE 	= new Color( 
																Display.getCurrent() ,
																0xee, 0xe6, 0xff
															) ;
	public static final Color TABLE_GREEN			= Display.getCurrent().getSystemColor(SWT.COLOR_GREEN) ;
	public static final Color TABLE_GREEN_BG		= new Color(Display.getCurrent(), 52, 251, 152);
	public static final Color TABLE_YELLOW			= Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW) ;
	public static final Color ORANGE 				= new Color( Display.getCurrent(), 255, 170, 0 );
	public static final Color BLUE					= Display.getCurrent().getSystemColor(SWT.COLOR_BLUE) ;
	public static final Color TABLE_YELLOW_BG		= Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND) ;
	public static final Color TABLE_RED				= Display.getCurrent().getSystemColor(SWT.COLOR_RED) ;
	public static final Color TABLE_GRAY			= Display.getCurrent().getSystemColor(SWT.COLOR_GRAY) ;
	public static final Color TABLE_WHITE			= Display.getCurrent().getSystemColor(SWT.COLOR_WHITE) ;
	/**
	 * This is an alias, not a new color: it is the same object as TABLE_WHITE.
	 */
	public static final Color TABLE_UNKNOWN			= TABLE_WHITE ;
	
	

}
