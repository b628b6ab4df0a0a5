package com.telvirel.base.sql.parser;

/**
 * A token of the gSQL input, as ParseException reads it.
 */
public class Token {
	public int kind;
	public int beginLine;
	public int beginColumn;
	public String image;
	public Token next;

	@Override
	public String toString() {
		return image;
	}
}
