/*
 * Stand-in for the Telvirel JDBC driver, written for this project: the replication commands
 * (CREATE/ALTER/DROP REPLICATION), applied to the stand-in's catalog and V$ tables.
 */
package Telvirel.jdbc.driver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReplCommand {

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern ANY = Pattern.compile(
            "^\\s*(?:CREATE\\s+(?:(?:LAZY|ACKED|EAGER)\\s+)?|ALTER\\s+|DROP\\s+)REPLICATION\\b.*", FLAGS);
    private static final Pattern CREATE = Pattern.compile("^\\s*CREATE\\s+(?:(LAZY|ACKED|EAGER)\\s+)?REPLICATION\\s+(\\S+)\\s+"
            + "(?:AS\\s+(MASTER|SLAVE)\\s+)?(?:OPTIONS\\s+([A-Z]+(?:\\s*,?\\s*(?:RECOVERY|OFFLINE))*)\\s+)?"
            + "WITH\\s+((?:'[^']*'\\s*,\\s*\\d+\\s*)+?)\\s*(FROM\\s.*?)\\s*;?\\s*$", FLAGS);
    private static final Pattern HOST = Pattern.compile("'([^']*)'\\s*,\\s*(\\d+)");
    private static final Pattern ITEM = Pattern.compile(
            "FROM\\s+(\\S+?)\\.(\\S+)\\s+TO\\s+(\\S+?)\\.([^\\s,;]+)(?:\\s+WHERE\\s+(.+?))?\\s*(?:,|$)", FLAGS);
    private static final Pattern ALTER = Pattern.compile("^\\s*ALTER\\s+REPLICATION\\s+(\\S+)\\s+"
            + "(QUICKSTART|START|STOP|SYNC\\s+ONLY|SYNC|ADD\\s+TABLE|DROP\\s+TABLE)\\b\\s*(.*?)\\s*;?\\s*$", FLAGS);
    private static final Pattern SYNC = Pattern.compile("^(?:PARALLEL\\s+(\\d+))?\\s*(?:TABLE\\s+(.+))?$", FLAGS);
    private static final Pattern DROP = Pattern.compile("^\\s*DROP\\s+REPLICATION\\s+(\\S+?)\\s*;?\\s*$", FLAGS);

    private ReplCommand() {
    }

    static boolean isCommand(String aSql) {
        return ANY.matcher(aSql).matches();
    }

    /** Runs one command as a unit: in its own transaction when autocommit is on. */
    static void execute(Connection aConn, String aSql) throws SQLException {
        boolean auto = aConn.getAutoCommit();
        aConn.setAutoCommit(false);
        try {
            run(aConn, aSql);
            if (auto) {
                aConn.commit();
            }
        } catch (SQLException | RuntimeException e) {
            if (auto) {
                aConn.rollback();
            }
            throw e;
        } finally {
            aConn.setAutoCommit(auto);
        }
    }

    private static void run(Connection c, String aSql) throws SQLException {
        Matcher m;
        if ((m = CREATE.matcher(aSql)).matches()) {
            create(c, m);
        } else if ((m = ALTER.matcher(aSql)).matches()) {
            alter(c, name(m.group(1)), m.group(2).toUpperCase().replaceAll("\\s+", " "), m.group(3));
        } else if ((m = DROP.matcher(aSql)).matches()) {
            String name = name(m.group(1));
            if (stopped(c, name)) {
                for (String sql : new String[] {"DELETE FROM SYSTEM_.SYS_REPL_ITEMS_ WHERE REPLICATION_NAME = ?",
                        "DELETE FROM SYSTEM_.SYS_REPL_HOSTS_ WHERE REPLICATION_NAME = ?",
                        "DELETE FROM SYSTEM_.SYS_REPLICATIONS_ WHERE REPLICATION_NAME = ?",
                        "DELETE FROM V$REPSENDER WHERE REP_NAME = ?", "DELETE FROM V$REPGAP WHERE REP_NAME = ?",
                        "DELETE FROM V$REPRECEIVER WHERE REP_NAME = ?"}) {
                    update(c, sql, name);
                }
            }
        } else {
            throw new SQLException("Syntax error in replication command: " + aSql.trim(), "42000");
        }
    }

    private static void create(Connection c, Matcher m) throws SQLException {
        String name = name(m.group(2));
        if (isStarted(c, name) != null) {
            throw new SQLException("Replication " + name + " already exists.", "42S01");
        }
        String mode = m.group(1) == null ? "LAZY" : m.group(1).toUpperCase();
        String options = m.group(4) == null ? "" : m.group(4).toUpperCase();
        int hostNo = count(c, "SELECT COALESCE(MAX(HOST_NO), 0) + 1 FROM SYSTEM_.SYS_REPL_HOSTS_");
        update(c, "INSERT INTO SYSTEM_.SYS_REPLICATIONS_ VALUES (?, ?, 0, 0, ?, ?, 0, ?)", name, hostNo,
                m.group(3) == null ? 0 : m.group(3).equalsIgnoreCase("MASTER") ? 1 : 2,
                mode.equals("LAZY") ? 0 : mode.equals("ACKED") ? 1 : 2,
                options.contains("RECOVERY") ? 1 : options.contains("OFFLINE") ? 2 : 0);
        Matcher h = HOST.matcher(m.group(5));
        while (h.find()) {
            update(c, "INSERT INTO SYSTEM_.SYS_REPL_HOSTS_ VALUES (?, ?, ?, ?)", hostNo++, name, h.group(1),
                    Integer.parseInt(h.group(2)));
        }
        Matcher item = ITEM.matcher(m.group(6));
        boolean found = false;
        while (item.find()) {
            addItem(c, name, item);
            found = true;
        }
        if (!found) {
            throw new SQLException("Syntax error in replication command: no FROM ... TO ... table pair.", "42000");
        }
    }

    private static void alter(Connection c, String aName, String aOp, String aRest) throws SQLException {
        Integer started = isStarted(c, aName);
        if (started == null) {
            throw unknown(aName);
        }
        if (started == 1 && !aOp.equals("STOP")) {
            throw new SQLException("Replication " + aName + " is already started.", "42000");
        }
        switch (aOp) {
            case "START", "QUICKSTART" -> start(c, aName, aOp.equals("START") ? 0 : 1);
            case "STOP" -> {
                if (started == 0) {
                    throw new SQLException("Replication " + aName + " is not started.", "42000");
                }
                update(c, "UPDATE SYSTEM_.SYS_REPLICATIONS_ SET IS_STARTED = 0 WHERE REPLICATION_NAME = ?", aName);
                update(c, "DELETE FROM V$REPSENDER WHERE REP_NAME = ?", aName);
                update(c, "DELETE FROM V$REPGAP WHERE REP_NAME = ?", aName);
            }
            case "SYNC", "SYNC ONLY" -> {
                Matcher s = SYNC.matcher(aRest);
                if (!s.matches()) {
                    throw new SQLException("Syntax error in SYNC: " + aRest, "42000");
                }
                for (String table : s.group(2) == null ? new String[0] : s.group(2).trim().split("\\s*,\\s*")) {
                    String[] st = table.split("\\.", 2);
                    if (st.length < 2 || count(c, "SELECT COUNT(*) FROM SYSTEM_.SYS_REPL_ITEMS_ WHERE REPLICATION_NAME = ?"
                            + " AND LOCAL_USER_NAME = ? AND LOCAL_TABLE_NAME = ?", aName, name(st[0]), name(st[1])) == 0) {
                        throw new SQLException("Table " + table + " is not replicated by " + aName + ".", "42S02");
                    }
                }
                if (aOp.equals("SYNC")) {
                    start(c, aName, 0);
                }
            }
            default -> {
                Matcher item = ITEM.matcher(aRest);
                if (!item.find()) {
                    throw new SQLException("Syntax error in " + aOp + ": " + aRest, "42000");
                }
                if (aOp.equals("ADD TABLE")) {
                    addItem(c, aName, item);
                } else if (update(c, "DELETE FROM SYSTEM_.SYS_REPL_ITEMS_ WHERE REPLICATION_NAME = ? AND LOCAL_USER_NAME = ?"
                        + " AND LOCAL_TABLE_NAME = ? AND REMOTE_USER_NAME = ? AND REMOTE_TABLE_NAME = ?", aName,
                        name(item.group(1)), name(item.group(2)), name(item.group(3)), name(item.group(4))) == 0) {
                    throw new SQLException("Replication " + aName + " has no table pair " + item.group().trim() + ".", "42S02");
                }
            }
        }
    }

    /** Sender and gap rows; the sender retries while the peer's replication port does not answer. */
    private static void start(Connection c, String aName, int aFlag) throws SQLException {
        update(c, "UPDATE SYSTEM_.SYS_REPLICATIONS_ SET IS_STARTED = 1 WHERE REPLICATION_NAME = ?", aName);
        try (PreparedStatement ps = c.prepareStatement("SELECT h.HOST_IP, h.PORT_NO, r.XSN FROM SYSTEM_.SYS_REPLICATIONS_ r,"
                + " SYSTEM_.SYS_REPL_HOSTS_ h WHERE r.REPLICATION_NAME = ? AND h.REPLICATION_NAME = r.REPLICATION_NAME"
                + " AND h.HOST_NO = r.LAST_USED_HOST_NO")) {
            ps.setString(1, aName);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                long xsn = rs.getLong(3);
                update(c, "INSERT INTO V$REPSENDER VALUES (?, ?, ?, ?, ?, 0, 0)", aName, aFlag, xsn, xsn,
                        reachable(rs.getString(1), rs.getInt(2)) ? 1 : 2);
                update(c, "INSERT INTO V$REPGAP VALUES (?, 0)", aName);
            }
        }
    }

    private static boolean reachable(String aHost, int aPort) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(aHost, aPort), 500);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static void addItem(Connection c, String aName, Matcher aItem) throws SQLException {
        String ls = name(aItem.group(1));
        String lt = name(aItem.group(2));
        if (count(c, "SELECT COUNT(*) FROM SYSTEM_.SYS_TABLES_ t, SYSTEM_.SYS_USERS_ u WHERE u.USER_NAME = ?"
                + " AND u.USER_ID = t.USER_ID AND t.TABLE_NAME = ? AND t.TABLE_TYPE = 'T'", ls, lt) == 0) {
            throw new SQLException("Table " + ls + "." + lt + " does not exist.", "42S02");
        }
        if (count(c, "SELECT COUNT(*) FROM SYSTEM_.SYS_REPL_ITEMS_ WHERE REPLICATION_NAME = ? AND LOCAL_USER_NAME = ?"
                + " AND LOCAL_TABLE_NAME = ?", aName, ls, lt) > 0) {
            throw new SQLException("Table " + ls + "." + lt + " is already replicated by " + aName + ".", "42S01");
        }
        update(c, "INSERT INTO SYSTEM_.SYS_REPL_ITEMS_ VALUES (?, ?, ?, ?, ?, 'N', ?)", aName, ls, lt,
                name(aItem.group(3)), name(aItem.group(4)), aItem.group(5));
    }

    /** true when the replication exists and is stopped; throws otherwise. */
    private static boolean stopped(Connection c, String aName) throws SQLException {
        Integer started = isStarted(c, aName);
        if (started == null) {
            throw unknown(aName);
        }
        if (started != 0) {
            throw new SQLException("Replication " + aName + " is started; stop it first.", "42000");
        }
        return true;
    }

    /** IS_STARTED of the replication, or null when it does not exist. */
    private static Integer isStarted(Connection c, String aName) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT IS_STARTED FROM SYSTEM_.SYS_REPLICATIONS_ WHERE REPLICATION_NAME = ?")) {
            ps.setString(1, aName);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : null;
            }
        }
    }

    private static SQLException unknown(String aName) {
        return new SQLException("Replication " + aName + " does not exist.", "42S02");
    }

    /** Unquoted identifiers are upper-cased, quoted ones lose their quotes. */
    private static String name(String aIdent) {
        return aIdent.length() > 1 && aIdent.startsWith("\"") && aIdent.endsWith("\"")
                ? aIdent.substring(1, aIdent.length() - 1) : aIdent.toUpperCase();
    }

    private static int count(Connection c, String aSql, Object... aBinds) throws SQLException {
        try (PreparedStatement ps = bind(c, aSql, aBinds); ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static int update(Connection c, String aSql, Object... aBinds) throws SQLException {
        try (PreparedStatement ps = bind(c, aSql, aBinds)) {
            return ps.executeUpdate();
        }
    }

    private static PreparedStatement bind(Connection c, String aSql, Object... aBinds) throws SQLException {
        PreparedStatement ps = c.prepareStatement(aSql);
        for (int i = 0; i < aBinds.length; i++) {
            ps.setObject(i + 1, aBinds[i]);
        }
        return ps;
    }
}
