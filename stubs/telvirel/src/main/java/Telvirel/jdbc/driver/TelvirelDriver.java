/*
 * Stand-in for the Telvirel JDBC driver, written for this project: connects jdbc:Telvirel://host:port/dbname
 * to a stand-in server (Telvirel.standin.TelvirelServer), interprets the replication commands and
 * hands every other statement to H2.
 */
package Telvirel.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelvirelDriver implements Driver {

    private static final Pattern URL = Pattern.compile("jdbc:Telvirel://(.+):(\\d+)/([^/?;]+)", Pattern.CASE_INSENSITIVE);

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Matcher m = url == null ? null : URL.matcher(url);
        if (m == null || !m.matches()) {
            return null;
        }
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2) + "/" + m.group(3), info);
        return (Connection) wrap(Connection.class, h2, h2);
    }

    /** A proxy that runs replication commands itself and strips a trailing ';' from other SQL. */
    private static Object wrap(Class<?> aType, Object aTarget, Connection aH2) {
        InvocationHandler h = (proxy, method, args) -> {
            String name = method.getName();
            if (args != null && args.length > 0 && args[0] instanceof String sql && !name.equals("nativeSQL")
                    && (name.startsWith("execute") || name.equals("prepareStatement"))) {
                if (ReplCommand.isCommand(sql)) {
                    if (name.equals("prepareStatement")) {
                        return prepared(sql, aH2);
                    }
                    ReplCommand.execute(aH2, sql);
                    return result(method);
                }
                args[0] = sql.replaceFirst("[\\s;]+$", "");
            }
            // Calls reach the H2 statement directly, so getConnection on a wrapped statement
            // returns the raw H2 connection rather than this proxy. JDBC instead has a statement
            // return the connection that created it.
            Object r = invoke(method, aTarget, args);
            if (name.equals("createStatement")) {
                return wrap(Statement.class, r, aH2);
            }
            return name.equals("prepareStatement") ? wrap(PreparedStatement.class, r, aH2) : r;
        };
        return Proxy.newProxyInstance(TelvirelDriver.class.getClassLoader(), new Class<?>[] {aType}, h);
    }

    /** A prepared replication command: execute* runs it, everything else does nothing. */
    private static PreparedStatement prepared(String aSql, Connection aH2) {
        boolean[] closed = {false};
        return (PreparedStatement) Proxy.newProxyInstance(TelvirelDriver.class.getClassLoader(),
                new Class<?>[] {PreparedStatement.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    // In this stub the command still runs after close, and executeQuery returns
                    // null. A JDBC statement instead throws SQLException once closed, and its
                    // executeQuery never returns null.
                    if (name.startsWith("execute")) {
                        ReplCommand.execute(aH2, aSql);
                    } else if (name.equals("close")) {
                        closed[0] = true;
                    } else if (name.equals("isClosed")) {
                        return closed[0];
                    } else if (name.equals("getConnection")) {
                        return aH2;
                    } else if (name.equals("getUpdateCount")) {
                        return -1;
                    }
                    return result(method);
                });
    }

    private static Object result(Method aMethod) {
        Class<?> t = aMethod.getReturnType();
        if (t == boolean.class) {
            return false;
        }
        if (t == int.class) {
            return 0;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == int[].class) {
            return new int[0];
        }
        return t == long[].class ? new long[0] : null;
    }

    private static Object invoke(Method aMethod, Object aTarget, Object[] args) throws Throwable {
        try {
            return aMethod.invoke(aTarget, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && URL.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 5;
    }

    @Override
    public int getMinorVersion() {
        return 5;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
