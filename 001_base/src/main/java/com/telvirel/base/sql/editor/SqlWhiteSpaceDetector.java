/*
 * Treats every character Java counts as whitespace as SQL whitespace for the editor.
 */
package com.telvirel.base.sql.editor;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class SqlWhiteSpaceDetector implements IWhitespaceDetector
{
	public boolean isWhitespace(char c)
	{
		return Character.isWhitespace(c);
	}
}
