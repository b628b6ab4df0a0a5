/*
 * Wraps one JDBC connection built from a property array indexed by DbProperties ordinals. connect
 * loads the driver class from the configured jar through its own class loader and connects with
 * user, password and encoding; disconnect closes connection and loader. Every public method that
 * touches the connection is synchronized on the session, so calls from several threads run one at
 * a time, and getClone opens a second, independent connection with the same properties. Failures
 * come back as error text, as result flags on the statement object, or as ArekaException,
 * depending on the method.
 */
package com.telvirel.replmgr.connection;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.base.connection.IConnInfoBase;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.datamodel.UnifiedModel;
import com.telvirel.base.sql.stmt.StmtCommand4AutoCommit;
import com.telvirel.base.sql.stmt.StmtExecuteQuery;
import com.telvirel.base.sql.stmt.StmtExecuteUpdate;
import com.telvirel.replmgr.connection.IConnInfo.DbProperties;
import com.telvirel.replmgr.model.conn.DbInstance;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * JDBC session of one DB instance. The driver class is loaded from the jar registered in the
 * JDBC Driver Manager (DRIVERLOCATION). Runs in forked threads too, so it never opens dialogs:
 * errors are returned as text or thrown as ArekaException.
 */
public class Session implements ISession {
    protected Logger mLogger = Logger.getLogger(getClass());
    private DbInstance mDbInstance;
    /**
     * Indexed by DbProperties ordinal, so the array must follow that enum's order and length.
     */
    private String[] mProps;
    /**
     * Kept so disconnect can close it; it loads the driver classes the connection relies on.
     */
    private URLClassLoader mLoader;
    private Connection mConnection;

    public Session(DbInstance aDbInstance, String[] aProps) {
        mDbInstance = aDbInstance;
        mProps = aProps;
    }

    public Session(String[] aProps) {
        this(null, aProps);
    }

    private String getProp(DbProperties aProp) {
        return mProps[aProp.ordinal()];
    }

    private String getUrl() {
        String aHost = getProp(DbProperties.ADDRESS);
        // Only an IPv6 address containing ':' is bracketed, e.g. ::1 with port 9000 gives
        // //[::1]:9000/; a host name under IPv6 stays bare.
        if (IConnInfoBase.IP_TYPE_NAMES[IConnInfoBase.IP_TYPE_V6].equalsIgnoreCase(getProp(DbProperties.IPTYPE))
                && aHost.indexOf(':') >= 0) {
            aHost = "[" + aHost + "]";
        }
        return "jdbc:Telvirel://" + aHost + ":" + getProp(DbProperties.PORT) + "/" + getProp(DbProperties.DBNAME);
    }

    /** Returns "" on success, otherwise a readable error text. */
    public synchronized String connect() {
        String aJar = getProp(DbProperties.DRIVERLOCATION);
        String aClass = IConnInfoBase.DbTypes.Telvirel.getClassName();
        // A null or missing jar returns this message before any loader is created.
        if (aJar == null || !new File(aJar).isFile()) {
            return "JDBC driver file not found: " + aJar;
        }
        try {
            // The parent is this class's loader, so java.sql types resolve there and the cast to
            // Driver matches.
            mLoader = new URLClassLoader(new URL[] { new File(aJar).toURI().toURL() }, Session.class.getClassLoader());
            Driver aDriver = (Driver) Class.forName(aClass, true, mLoader).getDeclaredConstructor().newInstance();
            Properties aInfo = new Properties();
            aInfo.setProperty("user", getProp(DbProperties.USERID));
            aInfo.setProperty("password", getProp(DbProperties.PASSWORD));
            aInfo.setProperty("encoding", getProp(DbProperties.NLS));
            // Driver.connect returns null rather than throwing when the URL is not of its kind;
            // that case is handled just below.
            mConnection = aDriver.connect(getUrl(), aInfo);
            if (mConnection == null) {
                // Each failure path disconnects, closing the loader created above and resetting
                // both fields to null.
                disconnect();
                return "The JDBC driver does not accept the URL " + getUrl();
            }
            return "";
        } catch (SQLException e) {
            disconnect();
            return UserMessage.getMessage4SQLExceptionCAUSE(e);
        } catch (Exception e) {
            disconnect();
            return "Unable to load JDBC driver " + aClass + " from " + aJar + ": " + e;
        }
    }

    /** Also safe when connect failed or never ran. */
    public synchronized String disconnect() {
        String aMsg = "";
        try {
            // An exception while closing the connection skips closing the loader, but both fields
            // are still set to null and the message returned.
            if (mConnection != null) {
                mConnection.close();
            }
            if (mLoader != null) {
                mLoader.close();
            }
        } catch (Exception e) {
            // Some exceptions carry no message, so the exception's own text is used then.
            aMsg = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        mConnection = null;
        mLoader = null;
        return aMsg;
    }

    public synchronized boolean isValidSession() {
        try {
            // isValid waits at most three seconds for the server; any exception counts as an
            // invalid session.
            return mConnection != null && !mConnection.isClosed() && mConnection.isValid(3);
        } catch (Exception e) {
            return false;
        }
    }

    public DbInstance getDbInstance() {
        return mDbInstance;
    }

    private PreparedStatement prepare(String aSql, String[] aParams) throws SQLException {
        // Parameters are bound as strings from position 1 in array order; a null array binds none.
        PreparedStatement aStmt = mConnection.prepareStatement(aSql);
        for (int i = 0; aParams != null && i < aParams.length; i++) {
            aStmt.setString(i + 1, aParams[i]);
        }
        return aStmt;
    }

    private void fill(String aSql, String[] aParams, DataModel aDataModel) throws SQLException {
        // The result set and statement close right after setData returns, so the model must read
        // the rows it keeps inside that call.
        try (PreparedStatement aStmt = prepare(aSql, aParams); ResultSet aRs = aStmt.executeQuery()) {
            aDataModel.setMetaData(aRs.getMetaData());
            aDataModel.setData(aRs);
        }
    }

    /** Returns "" on success, otherwise the error text. */
    public synchronized String executeSelect(String aSql, String[] aParams, UnifiedModel aModel) {
        try {
            fill(aSql, aParams, aModel.getDataModel());
            return "";
        } catch (SQLException e) {
            mLogger.error("Fail to execute: " + aSql, e);
            return UserMessage.getMessage4SQLExceptionCAUSE(e);
        }
    }

    /** Adds every column of the first row to aResult; false when there is no row. */
    public synchronized boolean getSingleRowResult(String aUnused, String aSql, String[] aParams,
            ArrayList<String> aResult) throws ArekaException {
        try (PreparedStatement aStmt = prepare(aSql, aParams); ResultSet aRs = aStmt.executeQuery()) {
            if (!aRs.next()) {
                return false;
            }
            // JDBC columns are 1-based; a SQL NULL is added as null here, unlike
            // getSingleColumnData.
            for (int i = 1; i <= aRs.getMetaData().getColumnCount(); i++) {
                aResult.add(aRs.getString(i));
            }
            return true;
        } catch (SQLException e) {
            throw new ArekaException(UserMessage.getMessage4SQLExceptionCAUSE(e), e);
        }
    }

    /** Runs one DDL text; a trailing ';' and whitespace are stripped first. */
    public synchronized void executeUpdate(String aSql) throws ArekaException {
        try (Statement aStmt = mConnection.createStatement()) {
            // Strips only the trailing run of whitespace and ';', e.g. "DROP X;\n" runs as "DROP
            // X"; a ';' inside the text stays.
            aStmt.execute(aSql.replaceFirst("[\\s;]+$", ""));
        } catch (SQLException e) {
            throw new ArekaException(UserMessage.getMessage4SQLExceptionCAUSE(e), e);
        }
    }

    /** Returns the first value of the first row, "" on error or when there is no row. */
    public synchronized String executeCount(String aSql, String[] aParams) {
        ArrayList<String> aResult = new ArrayList<String>(0);
        try {
            // getSingleRowResult does not read its first argument; String.valueOf turns a SQL NULL
            // in the first column into the text "null".
            if (getSingleRowResult("", aSql, aParams, aResult)) {
                return String.valueOf(aResult.get(0));
            }
        } catch (ArekaException e) {
            mLogger.error("Fail to count: " + aSql + ": " + e.getMessage());
        }
        return "";
    }

    public synchronized void executeUpdate(String aSessionId, StmtExecuteUpdate aStmt) {
        try {
            // Delegates to the text overload, so trailing ';' and whitespace are stripped the same
            // way.
            executeUpdate(aStmt.getSql());
            aStmt.setSuccess(true);
            aStmt.setResultMessage("Executed successfully.");
        } catch (Exception e) {
            aStmt.setSuccess(false);
            aStmt.setResultMessage(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    public synchronized boolean setDataModel(String aSessionId, String aSql, String[] aParams,
            DataModel aDataModel) throws ArekaException {
        try {
            // Returns true or throws; false never comes back.
            fill(aSql, aParams, aDataModel);
            return true;
        } catch (SQLException e) {
            throw new ArekaException(UserMessage.getMessage4SQLExceptionCAUSE(e), e);
        }
    }

    /** Adds the first column of every row (SQL NULL as ""); false when the query fails. */
    public synchronized boolean getSingleColumnData(String aSessionId, String aSql, String[] aParams,
            ArrayList<String> aResult) {
        try (PreparedStatement aStmt = prepare(aSql, aParams); ResultSet aRs = aStmt.executeQuery()) {
            while (aRs.next()) {
                String aValue = aRs.getString(1);
                // SQL NULL becomes "" so the list holds no null entries.
                aResult.add(aValue == null ? "" : aValue);
            }
            return true;
        } catch (SQLException e) {
            mLogger.error("Fail to execute: " + aSql, e);
            return false;
        }
    }

    /** A new session with the same props, already connected. */
    public ISession getClone() throws ArekaException {
        // The clone shares mDbInstance and the same props array but opens its own loader and
        // connection.
        Session aClone = new Session(mDbInstance, mProps);
        String aMsg = aClone.connect();
        // connect returns "" on success, so any text means failure and is thrown.
        if (aMsg.length() > 0) {
            throw new ArekaException(aMsg);
        }
        return aClone;
    }

    public synchronized void executeSelect(String aSessionId, StmtExecuteQuery aStmt, UnifiedModel aModel)
            throws ArekaException {
        try {
            // No parameters are bound; on success the statement's success flag and message are
            // left as they were.
            fill(aStmt.getSql(), null, aModel.getDataModel());
        } catch (SQLException e) {
            aStmt.setSuccess(false);
            aStmt.setResultMessage(UserMessage.getMessage4SQLExceptionCAUSE(e));
            // The message is stored on the statement before throwing, so the exception and the
            // statement carry the same text.
            throw new ArekaException(aStmt.getResultMessage(), e);
        }
    }

    /** Puts the rows, tab separated, into the result message. */
    public synchronized void executeQuery(String aSessionId, StmtExecuteQuery aStmt) {
        try (Statement aSqlStmt = mConnection.createStatement(); ResultSet aRs = aSqlStmt.executeQuery(aStmt.getSql())) {
            ResultSetMetaData aMeta = aRs.getMetaData();
            StringBuilder aText = new StringBuilder();
            int aRows = 0;
            for (int i = 1; i <= aMeta.getColumnCount(); i++) {
                // The first line holds the column labels; e.g. one column C with rows 1 and 2
                // gives four lines: C, 1, 2 and "2 row(s) selected.". A SQL NULL is appended as
                // "null".
                aText.append(i > 1 ? "\t" : "").append(aMeta.getColumnLabel(i));
            }
            while (aRs.next()) {
                aText.append(SystemProperty.NEW_LINE);
                for (int i = 1; i <= aMeta.getColumnCount(); i++) {
                    aText.append(i > 1 ? "\t" : "").append(aRs.getString(i));
                }
                aRows++;
            }
            aText.append(SystemProperty.NEW_LINE).append(aRows).append(" row(s) selected.");
            aStmt.setSuccess(true);
            aStmt.setResultMessage(aText.toString());
        } catch (SQLException e) {
            aStmt.setSuccess(false);
            aStmt.setResultMessage(UserMessage.getMessage4SQLExceptionCAUSE(e));
        }
    }

    /** The server's plan for the query (the rows of EXPLAIN <query>), one line a row. */
    public synchronized String getExplainPlan(String aSessionId, StmtExecuteQuery aStmt) throws ArekaException {
        try (Statement aSqlStmt = mConnection.createStatement();
                ResultSet aRs = aSqlStmt.executeQuery("EXPLAIN " + aStmt.getSql())) {
            StringBuilder aPlan = new StringBuilder();
            while (aRs.next()) {
                // The separator goes before every row but the first, so there is no trailing line
                // break; no rows give an empty plan.
                aPlan.append(aPlan.length() > 0 ? SystemProperty.NEW_LINE : "").append(aRs.getString(1));
            }
            return aPlan.toString();
        } catch (SQLException e) {
            throw new ArekaException(UserMessage.getMessage4SQLExceptionCAUSE(e), e);
        }
    }

    public synchronized void setAutoCommit(String aSessionId, StmtCommand4AutoCommit aStmt) {
        try {
            // Under the JDBC contract, changing the mode during a transaction commits that
            // transaction.
            mConnection.setAutoCommit(aStmt.isAutoCommit());
            aStmt.setSuccess(true);
            aStmt.setResultMessage("Set autocommit " + (aStmt.isAutoCommit() ? "on" : "off") + " success.");
        } catch (SQLException e) {
            aStmt.setSuccess(false);
            aStmt.setResultMessage(UserMessage.getMessage4SQLExceptionCAUSE(e));
        }
    }

    /** Name, address, port, database and user; never the password. */
    @Override
    public String toString() {
        // Reads only the props, so it works on a session that never connected.
        return getProp(DbProperties.NAME) + " (" + getProp(DbProperties.USERID) + "@" + getProp(DbProperties.ADDRESS)
            + ":" + getProp(DbProperties.PORT) + "/" + getProp(DbProperties.DBNAME) + ")";
    }
}
