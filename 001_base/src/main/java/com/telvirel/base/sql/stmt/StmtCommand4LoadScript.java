package com.telvirel.base.sql.stmt;

import com.telvirel.base.sql.stmt.execute.Parser4gSqlManager;
import com.telvirel.base.sql.stmt.execute.SQLExeJob4Script;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Path;

/**
 * @file, START file (relative to the input view's script) or @@file (relative to the running script).
 */
public class StmtCommand4LoadScript extends Stmt4gSql {
	private Logger mLogger = Logger.getLogger(getClass());
	private String mFileName;
	private boolean mInScript;

	public StmtCommand4LoadScript(String aSql, String aFileName, boolean aInScript) {
		super(aSql);
		mFileName = aFileName;
		mInScript = aInScript;
	}

	/**
	 * Parses the script file and points the job at it, so a nested @@ resolves against it.
	 *
	 * @return the file's statements; an empty array, with success false and the reason, on any error
	 */
	public Stmt4gSql[] loadScript(ISqlInputView aView, SQLExeJob4Script aJob) {
		try {
			File file = new File(mFileName);
			if (!file.isAbsolute()) {
				File dir = new File((mInScript ? aJob.getLocalPath() : aView.getPath4Script()).toOSString()).getParentFile();
				file = new File(dir, mFileName);
			}
			Stmt4gSql[] stmts;
			try (Reader reader = new FileReader(file)) {
				stmts = new Parser4gSqlManager().parse(reader);
			}
			aJob.setLocalPath(new Path(file.getPath()));
			return stmts;
		} catch (Exception e) {
			mLogger.warn(e.getMessage());
			setSuccess(false);
			setResultMessage(e.getMessage());
			return new Stmt4gSql[0];
		}
	}
}
