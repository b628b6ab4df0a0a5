package com.telvirel.base.sql.editor;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * '@' starts a word but is no word part, so "@" alone matches the keyword and "@file" does not swallow it.
 */
public class SqlWordDetector implements IWordDetector
{
	public boolean isWordStart(char c)
	{
		return Character.isLetter(c) || c == '_' || c == '@';
	}

	public boolean isWordPart(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}
}
