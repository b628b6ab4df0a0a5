/*
 * Runs replication table maintenance against one replication object through that object's session.
 * It reads the replication's table pairs from the database, checks that each table exists on this
 * side, and builds and runs one ALTER REPLICATION statement per added or dropped pair. Whether the
 * delegate acts for the left or the right side is fixed when it is built. That flag decides which
 * half of each ReplTblNamePair is used as this side's names and as the FROM table.
 */
package com.telvirel.replmgr.actions.model;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.datamodel.UnifiedModel;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.model.conn.Obj4Replication;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class ReplObjDelegate {

	/**
	 * The logger is named after the runtime subclass, because getClass() is called on the left or
	 * right delegate.
	 */
	protected Logger mLogger = Logger.getLogger(getClass());
	
	protected Obj4Replication mRepl = null;
	protected Session mSession = null;
	
	protected boolean mIsLeft = false;

	public ReplObjDelegate(Obj4Replication repl_) {

		mRepl = repl_;
		mSession = mRepl.getSession();

		// 어느 쪽(Left/Right) delegate 인지는 구현 클래스로 결정함.
		mIsLeft = this instanceof com.telvirel.replmgr.actions.model.ReplObjDelegateLeft;
		
	}

	/**
	 * Runs the replication-table query from the database metadata, with the replication name as
	 * its only parameter. Each result row becomes a pair from its first four columns. Pairs are
	 * appended to the caller's list, which is not cleared first. A non-empty return message means
	 * failure: a warning dialog opens and the list is left untouched.
	 */
	public String getRtnpListFromDb(ArrayList<ReplTblNamePair> list) {
		
		String msg = "";
		
		UnifiedModel model = new UnifiedModel();

		msg = mSession.executeSelect(mRepl.getDbMeta().getReplTableNameSetByReplName(),
			new String[]{mRepl.getName()}, model);
		
		if(msg.length() > 0) {
			
			UserMessage.openWarnMsgDlg("Fail to retrieve replication table information at " + mRepl.getName());
		} else {
			
			for (Object obj : model.getDataModel().getDBRows()) {
				Object[] row = (Object[])obj;
				
				ReplTblNamePair pair = new ReplTblNamePair(row);
				list.add(pair);
				
				if(mLogger.isDebugEnabled()) {
					mLogger.debug("Repl. Table from DB: " + pair.toString());
				}
			}
		}
		
		return msg;
	}

	
	/**
	 * All additions run before any drops. The first ArekaException ends the whole run, so the
	 * pairs after it in either list are skipped. The exception message is returned, and an empty
	 * string means every statement ran.
	 */
	public String executeDDL2AddRemoveTbls(ArrayList<ReplTblNamePair> list2Add, ArrayList<ReplTblNamePair> list2Drop) {
		String errMsg = "";
		
		try {
			addReplTbls(list2Add);
			removeReplTbls(list2Drop);
		} catch (ArekaException e) {
			errMsg = e.getMessage();
			
			mLogger.warn(errMsg);
		}
		
		return errMsg;
	}

	/**
	 * @param list replication 에서 삭제할 대상 table pair 정보 리스트
	 * @throws ArekaException
	 */
	protected void removeReplTbls(ArrayList<ReplTblNamePair> list) throws ArekaException {
		if(mLogger.isDebugEnabled()) {
			mLogger.debug("Remove replication table: " + mRepl.getName());
		}
		
		for (ReplTblNamePair pair : list) {
			
			String[] names = getSchemaTableNames(pair);
			
			if(mLogger.isDebugEnabled()) {
				mLogger.debug("From " + names[0] + " To " + names[1]);
			}
			
			// One statement runs per pair. The pair's names are ordered by getSchemaTableNames, so
			// this side's table is always the FROM part.
			mSession.executeUpdate(getDDL2Drop(names[0], names[1]));
			
		}
		
	}

	/**
	 * @param list replication 에 추가될 table pair 정보 리스트
	 * @throws ArekaException
	 */
	protected void addReplTbls(ArrayList<ReplTblNamePair> list) throws ArekaException {
		
		if(mLogger.isDebugEnabled()) {
			mLogger.debug("Add replication table: " + mRepl.getName());
		}
		
		for (ReplTblNamePair pair : list) {
			
			String[] names = getSchemaTableNames(pair);
			
			if(mLogger.isDebugEnabled()) {
				mLogger.debug("From " + names[0] + " To " + names[1]);
			}
			
			mSession.executeUpdate(getDDL2Add(names[0], names[1]));
			
		}
		
	}

	protected String getDDL2Drop(String from, String to) {
		
		return getDDL2AddRemoveTbls(true, from, to);
	}

	protected String getDDL2Add(String from, String to) {
		
		return getDDL2AddRemoveTbls(false, from, to);
	}
	
	/**
	 * @param isDrop_ true 이면 DROP, false 이면 ADD 구문을 만듦
	 * @param from
	 * @param to
	 * @return ALTER REPLICATION 구문
	 */
	protected String getDDL2AddRemoveTbls(boolean isDrop_, String from, String to) {
		
		// For example, with replication R1, drop, from "S.A" and to "S.B", the statement is "ALTER
		// REPLICATION R1 DROP TABLE FROM S.A TO S.B;".
		StringBuffer sql = new StringBuffer();
		
		sql.append("ALTER REPLICATION ");
		sql.append(mRepl.getName());
		if(isDrop_) {
			sql.append(" DROP ");
		} else {
			sql.append(" ADD ");
		}
		sql.append("TABLE ");
		sql.append("FROM ");
		sql.append(from);
		sql.append(" TO ");
		sql.append(to);
		sql.append(';');
		
		return sql.toString();
	}

	/**
	 * Checks that each pair's table on this side exists. It runs the metadata's replication table
	 * count query with this side's schema and table names and expects the result "1". It returns
	 * an empty string when all tables are found. Otherwise it returns a message block that lists
	 * each missing table.
	 */
	public String validateTablesInDb(ArrayList<ReplTblNamePair> list) {
		
		StringBuffer errMsg = new StringBuffer();
		
		boolean result_ = true;
		
		String HORIZONTAL_LINE = SystemProperty.getHorizontalLine4MsgBox();
		
		String EXPECTED_RS_COUNT = "1";
		int cnt = 0;
		
		errMsg.append(HORIZONTAL_LINE); errMsg.append(SystemProperty.NEW_LINE);
		errMsg.append("Unable to find the following table(s) at ");
		errMsg.append(mRepl.getDbInstance().getAddressWithReplPort());
		errMsg.append(SystemProperty.NEW_LINE);
		errMsg.append(HORIZONTAL_LINE); errMsg.append(SystemProperty.NEW_LINE);
		
		String[] schemaTblNames = new String[2];
		// The count query comes from the session's database metadata, while the heading address
		// above comes from the replication's database instance.
		String replTblCntSQL = mSession.getDbInstance().getDbMeta().getReplTableCount();
		
		for (ReplTblNamePair pair : list) {
			
			// The counter moves before the skip below, so each listed number is the pair's 1-based
			// position in the list. For example, a missing third pair is shown as "3. SCH.TBL".
			cnt++;
			
			// Pairs with any blank name are skipped and are never reported as missing.
			if(!pair.isValid().isEmpty()) {
				continue;
			}
	       	
           if(mIsLeft) {
        	   schemaTblNames = pair.getLocalSchemaTableNames();
           } else {
        	   schemaTblNames = pair.getRemoteSchemaTableNames();
           }
	        
           // Any count other than "1", compared ignoring case, counts as not found.
           if(!mSession.executeCount(replTblCntSQL, schemaTblNames).equalsIgnoreCase(EXPECTED_RS_COUNT)) {
        	   
        	   result_ = false;
      		   
        	   errMsg.append(cnt).append(". ");
      		   errMsg.append(schemaTblNames[0]).append(".").append(schemaTblNames[1]);
      		   errMsg.append(SystemProperty.NEW_LINE);
           }
		}
		
		return result_ ? "" : errMsg.toString();
	}	

	/**
	 * The left delegate returns local then remote, and the right delegate returns remote then
	 * local. In both cases index 0 is this side's "schema.table" and index 1 is the other side's.
	 */
	protected String[] getSchemaTableNames(ReplTblNamePair pair) {
		String[] names = new String[2];
		
		if(mIsLeft) {
			names[0] = pair.getLocalSchemaDotTableName();
			names[1] = pair.getRemoteSchemaDotTableName();
		} else {
			names[0] = pair.getRemoteSchemaDotTableName();
			names[1] = pair.getLocalSchemaDotTableName();
		}
		
		return names;
	}
	
}
