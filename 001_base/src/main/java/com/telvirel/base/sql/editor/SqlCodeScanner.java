/*
 * Splits SQL text into colored tokens for the editor. A fixed, ordered rule list is built once in
 * the constructor and handed to RuleBasedScanner. At each position the scanner tries the rules in
 * that order and uses the first one that matches. SqlConfiguration shares one instance across all
 * partition types.
 */
package com.telvirel.base.sql.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;

public class SqlCodeScanner extends RuleBasedScanner
{
	public SqlCodeScanner(ColorManager manager)
	{
		// Keywords, functions and data types are bold, while comments and hints are italic; the
		// foreground comes from the matching ColorManager key.
		Token dataType         = new Token(new TextAttribute(manager.getColor(ColorManager.DATATYPE), null, SWT.BOLD));
		Token reservedKeyword  = new Token(new TextAttribute(manager.getColor(ColorManager.RESERVED_KEYWORD), null, SWT.BOLD));
		Token function         = new Token(new TextAttribute(manager.getColor(ColorManager.FUNCTION), null, SWT.BOLD));
		Token defaultTypeToken = new Token(new TextAttribute(manager.getColor(ColorManager.DEFAULT)));
		Token commentToken     = new Token(new TextAttribute(manager.getColor(ColorManager.COMMENT), null, SWT.ITALIC));
		Token hintToken        = new Token(new TextAttribute(manager.getColor(ColorManager.HINT), null, SWT.ITALIC));

		List ruleList = new ArrayList();
		
		ruleList.add(new MultiLineRule("/*+", "*/", hintToken));

		// Add rule for single line comment.
		ruleList.add(new EndOfLineRule("--", commentToken));
 
		ruleList.add(new MultiLineRule("/*", "*/", commentToken));

        // Quoted text takes the default token before the word rule runs, so keywords inside quotes
        // are not highlighted; a backslash escapes the quote character.
        ruleList.add(new  SingleLineRule("\"", "\"", defaultTypeToken, '\\'));
		
		ruleList.add(new SingleLineRule("'", "'", defaultTypeToken, '\\'));

		// Add generic whitespace rule.
		ruleList.add(new WhitespaceRule(new SqlWhiteSpaceDetector()));

		// The true argument makes word matching ignore case, and a word found in none of the lists
		// gets defaultTypeToken. Lists are added as reserved, then function, then datatype, and a
		// later addWord replaces an earlier token for the same word.
		WordRule rule = new WordRule(new SqlWordDetector(), defaultTypeToken, true);
		
		for (int i = 0; i < TelvirelKeyword.RESERVED_KEYWORD.length; i++)
		{
			rule.addWord(TelvirelKeyword.RESERVED_KEYWORD[i], reservedKeyword);
		}

		for (int i = 0; i < TelvirelKeyword.FUNCTION.length; i++)
		{
			rule.addWord(TelvirelKeyword.FUNCTION[i], function);
		}

		for (int i = 0; i < TelvirelKeyword.DATATYPE.length; i++)
		{
			rule.addWord(TelvirelKeyword.DATATYPE[i], dataType);
		}
		
		ruleList.add(rule);

		// setRules takes an array, so the list is copied into one sized exactly to its rule count.
		IRule[] result = new IRule[ruleList.size()];
		ruleList.toArray(result);
		setRules(result);
	}
}
