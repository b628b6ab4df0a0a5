package com.telvirel.base.sql.parser;

import com.telvirel.base.sql.stmt.Stmt4gSql;
import com.telvirel.base.sql.stmt.StmtCommand4AutoCommit;
import com.telvirel.base.sql.stmt.StmtCommand4LoadScript;
import com.telvirel.base.sql.stmt.StmtCommand4Spool;
import com.telvirel.base.sql.stmt.StmtComment;
import com.telvirel.base.sql.stmt.StmtExecuteQuery;
import com.telvirel.base.sql.stmt.StmtExecuteUpdate;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits gSQL text into statements, following the lexical states of Parser4gSqlConstants:
 * a statement ends at ';' outside quotes and comments; a CREATE [OR REPLACE]
 * PROCEDURE/FUNCTION/TRIGGER/TYPESET body ends at a line holding only '/'; a comment at a
 * statement start is a statement of its own. The text is kept verbatim, trimmed, without terminator.
 */
public class Parser4gSql {
	private static final Pattern PROC_START = Pattern.compile(
			"CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION|TRIGGER|TYPESET)\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern AUTOCOMMIT = Pattern.compile(
			"AUTOCOMMIT\\s+(ON|OFF)|ALTER\\s+SESSION\\s+SET\\s+AUTOCOMMIT\\s*=\\s*(TRUE|FALSE)", Pattern.CASE_INSENSITIVE);
	private static final Pattern SET_TRANSACTION = Pattern.compile("SET\\s+TRANSACTION\\b", Pattern.CASE_INSENSITIVE);
	private static final List<String> UPDATES = Arrays.asList("INSERT", "DELETE", "UPDATE", "ENQUEUE", "MOVE", "LOCK",
			"ALTER", "DROP", "CREATE", "TRUNCATE", "RENAME", "GRANT", "REVOKE", "COMMIT", "SAVEPOINT", "ROLLBACK", "COMMENT");

	private Reader mReader;
	private String mText;

	public Parser4gSql(Reader aReader) {
		mReader = aReader;
	}

	/**
	 * @return the statements in input order; empty if the input holds only blanks and ';'
	 * @throws ParseException on an unknown statement or an unterminated quote or comment
	 */
	public Stmt4gSql[] getStmts() throws ParseException, IOException {
		StringBuilder text = new StringBuilder();
		char[] buf = new char[4096];
		for (int n; (n = mReader.read(buf)) > 0;) {
			text.append(buf, 0, n);
		}
		mText = text.toString();

		List<Stmt4gSql> stmts = new ArrayList<Stmt4gSql>();
		int pos = 0;
		while (true) {
			while (pos < mText.length() && (Character.isWhitespace(mText.charAt(pos)) || mText.charAt(pos) == ';')) {
				pos++;
			}
			if (pos >= mText.length()) {
				break;
			}
			if (mText.startsWith("--", pos) || mText.startsWith("/*", pos)) {
				int end = skipComment(pos);
				stmts.add(new StmtComment(mText.substring(pos, end).trim()));
				pos = end;
				continue;
			}
			int end = findEnd(pos, PROC_START.matcher(mText).region(pos, mText.length()).lookingAt());
			stmts.add(classify(mText.substring(pos, end).trim(), pos));
			pos = end + 1;
		}
		return stmts.toArray(new Stmt4gSql[stmts.size()]);
	}

	/** @return the index just after the comment starting at aPos (a line comment stops before its line break) */
	private int skipComment(int aPos) throws ParseException {
		if (mText.startsWith("--", aPos)) {
			int end = aPos;
			while (end < mText.length() && mText.charAt(end) != '\n' && mText.charAt(end) != '\r') {
				end++;
			}
			return end;
		}
		int end = mText.indexOf("*/", aPos + 2);
		if (end < 0) {
			throw error("unterminated comment", aPos);
		}
		return end + 2;
	}

	/** @return the index of the terminator (';', or the '/' alone on its line for a procedural body) or the input length */
	private int findEnd(int aPos, boolean aIsProc) throws ParseException {
		for (int i = aPos; i < mText.length(); i++) {
			char c = mText.charAt(i);
			if (c == '\'' || c == '"') {
				int close = mText.indexOf(c, i + 1);
				if (close < 0) {
					throw error("unterminated quote", i);
				}
				i = close;
			} else if (mText.startsWith("--", i) || mText.startsWith("/*", i)) {
				i = skipComment(i) - 1;
			} else if (aIsProc ? c == '/' && isBlank(i, -1) && isBlank(i, 1) : c == ';') {
				return i;
			}
		}
		return mText.length();
	}

	/** @return true if only blanks lie between aPos and the line break or input edge in direction aStep */
	private boolean isBlank(int aPos, int aStep) {
		for (int i = aPos + aStep; i >= 0 && i < mText.length(); i += aStep) {
			char c = mText.charAt(i);
			if (c == '\n' || c == '\r') {
				return true;
			}
			if (c != ' ' && c != '\t') {
				return false;
			}
		}
		return true;
	}

	private Stmt4gSql classify(String aSql, int aPos) throws ParseException {
		if (aSql.startsWith("@")) {
			int n = aSql.startsWith("@@") ? 2 : 1;
			return new StmtCommand4LoadScript(aSql, aSql.substring(n).trim(), n == 2);
		}
		int len = 0;
		while (len < aSql.length() && (Character.isLetterOrDigit(aSql.charAt(len)) || aSql.charAt(len) == '_')) {
			len++;
		}
		String word = aSql.substring(0, Math.max(len, 1)).toUpperCase();

		Matcher autoCommit = AUTOCOMMIT.matcher(aSql);
		if (autoCommit.matches()) {
			return new StmtCommand4AutoCommit(aSql, "ON".equalsIgnoreCase(autoCommit.group(1)) || "TRUE".equalsIgnoreCase(autoCommit.group(2)));
		} else if (word.equals("SELECT") || word.equals("DEQUEUE")) {
			return new StmtExecuteQuery(aSql);
		} else if (UPDATES.contains(word) || SET_TRANSACTION.matcher(aSql).lookingAt()) {
			return new StmtExecuteUpdate(aSql);
		} else if (word.equals("START")) {
			return new StmtCommand4LoadScript(aSql, aSql.substring(len).trim(), false);
		} else if (word.equals("SPOOL")) {
			return new StmtCommand4Spool(aSql);
		}
		throw error("unknown statement '" + word + "'", aPos);
	}

	private ParseException error(String aMessage, int aPos) {
		int line = 1;
		int lineStart = 0;
		for (int i = 0; i < aPos; i++) {
			char c = mText.charAt(i);
			if (c == '\n' || (c == '\r' && (i + 1 >= mText.length() || mText.charAt(i + 1) != '\n'))) {
				line++;
				lineStart = i + 1;
			}
		}
		return new ParseException(aMessage + " at line " + line + ", column " + (aPos - lineStart + 1));
	}
}
