package com.telvirel.base.sql.stmt.execute;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.sql.parser.Parser4gSql;
import com.telvirel.base.sql.stmt.Stmt4gSql;

import java.io.Reader;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * Parser4gSqlManager runs the gSQL parser.<br>
 * It parses the user's queries into gSQL statements.<br>
 *
 * @see {@link Stmt4gSql}, {@link StmtExecuteQuery} , etc..<br>
 */
public class Parser4gSqlManager {
	private Logger mLogger = Logger.getLogger(getClass());
	private Parser4gSql m_parser = null;
	
	/**
	 * Constructs a Parser4gSqlManager Object. <br>
	 */
	public Parser4gSqlManager() {
	}
	
	/**
	 * Statement Instance를 반환한다.
	 * @param sql
	 * @return Stmt4gSql 만들어진 SQL Statement Instance Array
	 * @throws ArekaException
	 */
	public Stmt4gSql[] parse(String sql) throws ArekaException {
		// StringReader rejects a null sql with a NullPointerException here, before the wrapping
		// done in parse(Reader).
		return parse(new StringReader(sql));
	}

	/**
	 * Parses the given source to be statement(s) <br>
	 *
	 * @param reader
	 *			source of the statements
	 * @return the parsed statements
	 * @throws ArekaException if parse failed
	 *
	 */
	public Stmt4gSql[] parse(Reader reader) throws ArekaException {
		Stmt4gSql[] stmts = null;

		try {
			// A new parser is built for every call, and the field keeps only the most recent one.
			m_parser = new Parser4gSql(reader);
			stmts = m_parser.getStmts();

			// Each parsed statement is logged on its own line, and only at debug level.
			if (mLogger.isDebugEnabled()) {
				int inx = 0;
				for (Stmt4gSql stmt : stmts) {
					mLogger.debug(stmts[inx++].toString());
				}
			}
		} catch (Throwable e) {
			// Any Throwable from the parser becomes an ArekaException that keeps the cause, so
			// callers catch only one checked type.
			String text = UserMessage.getWarnMessage("Unable to process the user's SQL", e.getMessage(), "Please check out the syntax");
			throw new ArekaException(text, e);
		}
		
		return stmts;
	}
}
