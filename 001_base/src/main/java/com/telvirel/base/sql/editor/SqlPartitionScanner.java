package com.telvirel.base.sql.editor;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class SqlPartitionScanner extends RuleBasedPartitionScanner
{
	/**
	 * Content type names. SqlConfiguration and SqlDocument use them as keys, so they must match in
	 * all three classes.
	 */
	public static final String SQL_COMMENT = "__sql_comment";
	public static final String SQL_STMT    = "__sql_stmt";
	public static final String SQL_HINT    = "__sql_hint";
	
	public SqlPartitionScanner()
	{
		int index = 0;
		
		Token commentToken = new Token(SQL_COMMENT);
		Token hintToken = new Token(SQL_HINT);
		Token stmtToken = new Token(SQL_STMT);
		
		// Size must equal the number of rules added below. A sixth rule would throw
		// ArrayIndexOutOfBoundsException, and an unused slot would leave a null rule.
		IPredicateRule[] rules = new IPredicateRule[5];

		// The hint rule comes first, because the comment rule would also match "/*+".
		rules[index++] = new MultiLineRule("/*+", "*/", hintToken);

		// Add rule for multi line comment.
		rules[index++] = new MultiLineRule("/*", "*/", commentToken);
		
		// Add rule for single line comment.
		rules[index++] = new EndOfLineRule("--", commentToken);
		
		rules[index++] = new MultiLineRule("\"", "\"", stmtToken);
		
		rules[index++] = new MultiLineRule("'", "'", stmtToken);
		setPredicateRules(rules);
	}
}
