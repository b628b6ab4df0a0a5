/*
 * Hands out SWT colours for syntax highlighting: each RGB gets one Color, created on the current
 * display at its first request and reused after that, and dispose frees every cached Color.
 */
package com.telvirel.base.sql.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Caches one Color per RGB for a viewer; dispose releases them all.
 */
public class ColorManager
{
	public static final RGB DEFAULT          = new RGB(0, 0, 0);
	public static final RGB RESERVED_KEYWORD = new RGB(0, 0, 128);
	public static final RGB DATATYPE         = new RGB(128, 0, 128);
	public static final RGB FUNCTION         = new RGB(0, 128, 128);
	public static final RGB COMMENT          = new RGB(0, 128, 0);
	public static final RGB HINT             = new RGB(128, 128, 128);

	private Map<RGB, Color> mColorTable = new HashMap<RGB, Color>();

	public Color getColor(RGB rgb)
	{
		Color color = mColorTable.get(rgb);
		if (color == null)
		{
			color = new Color(Display.getCurrent(), rgb);
			mColorTable.put(rgb, color);
		}
		return color;
	}

	public void dispose()
	{
		for (Color color : mColorTable.values())
		{
			color.dispose();
		}
		// Clearing the table after disposal means a later getColor creates a new Color instead of
		// returning a disposed one.
		mColorTable.clear();
	}
}
