/*
 * Test helper: starts a stand-in Telvirel server (stubs/telvirel, a stand-in for the Telvirel
 * server and driver written for this project) in this JVM on free local ports.
 */
package com.telvirel.replmgr;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.telvirel.replmgr.connection.IConnInfo.DbProperties;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;

import Telvirel.jdbc.driver.TelvirelDriver;
import Telvirel.standin.TelvirelServer;

public final class StandIn implements AutoCloseable {

    /** The stand-in driver jar, set by Surefire (system property telvirel.driver.jar). */
    public static final String DRIVER_JAR = System.getProperty("telvirel.driver.jar");

    public static final String ADDRESS = "127.0.0.1";

    private final TelvirelServer mServer;

    private final List<DbInstance> mDbs = new ArrayList<DbInstance>();

    private StandIn(TelvirelServer aServer) {
        mServer = aServer;
    }

    /**
     * Starts a server reporting aVersion (null: 5.5.1.0) with database mydb. aSql (may be null) is
     * SQL run once after its catalog, e.g. rows of SYSTEM_.SYS_TABLES_ (user SYS has USER_ID 2).
     */
    public static StandIn start(String aVersion, String aSql) throws Exception {
        Path dir = Files.createTempDirectory(Files.createDirectories(Path.of("telvirel-data")), "server");
        File sql = null;
        if (aSql != null) {
            sql = Files.writeString(dir.resolve("tables.sql"), aSql).toFile();
        }
        return new StandIn(TelvirelServer.start(0, dir.toFile(), null, aVersion, 0, sql));
    }

    public int getPort() {
        return mServer.getPort();
    }

    public int getReplicationPort() {
        return mServer.getReplicationPort();
    }

    /** Connection properties for a DbInstance or Session, indexed by DbProperties ordinal. */
    public String[] props(String aName, String aDbName) {
        String[] props = new String[DbProperties.values().length];
        props[DbProperties.NAME.ordinal()] = aName;
        props[DbProperties.ADDRESS.ordinal()] = ADDRESS;
        props[DbProperties.PORT.ordinal()] = String.valueOf(getPort());
        props[DbProperties.RPPORT.ordinal()] = String.valueOf(getReplicationPort());
        props[DbProperties.DBNAME.ordinal()] = aDbName;
        props[DbProperties.USERID.ordinal()] = "SYS";
        props[DbProperties.PASSWORD.ordinal()] = "manager";
        props[DbProperties.DRIVERLOCATION.ordinal()] = DRIVER_JAR;
        props[DbProperties.IPTYPE.ordinal()] = "IPv4";
        props[DbProperties.NLS.ordinal()] = "US7ASCII";
        return props;
    }

    /** A direct connection through the stand-in driver, to prepare or check a database. */
    public Connection connect(String aDbName) throws SQLException {
        Properties info = new Properties();
        info.setProperty("user", "SYS");
        info.setProperty("password", "manager");
        return new TelvirelDriver().connect("jdbc:Telvirel://" + ADDRESS + ":" + getPort() + "/" + aDbName, info);
    }

    /** Adds a stopped replication aName sending to 127.0.0.1:aRemotePort, for tables SYS.aTables. */
    public void addReplication(String aDbName, String aName, int aRemotePort, String... aTables) throws SQLException {
        try (Connection c = connect(aDbName);
                PreparedStatement host = c.prepareStatement("INSERT INTO SYSTEM_.SYS_REPL_HOSTS_"
                        + " SELECT COALESCE(MAX(HOST_NO), 0) + 1, ?, ?, ? FROM SYSTEM_.SYS_REPL_HOSTS_");
                PreparedStatement repl = c.prepareStatement("INSERT INTO SYSTEM_.SYS_REPLICATIONS_"
                        + " SELECT ?, MAX(HOST_NO), 0, 0, 0, 0, 0, 0 FROM SYSTEM_.SYS_REPL_HOSTS_");
                PreparedStatement item = c.prepareStatement(
                        "INSERT INTO SYSTEM_.SYS_REPL_ITEMS_ VALUES (?, 'SYS', ?, 'SYS', ?, 'N', NULL)")) {
            host.setString(1, aName);
            host.setString(2, ADDRESS);
            host.setInt(3, aRemotePort);
            host.executeUpdate();
            repl.setString(1, aName);
            repl.executeUpdate();
            for (String table : aTables) {
                item.setString(1, aName);
                item.setString(2, table);
                item.setString(3, table);
                item.executeUpdate();
            }
        }
    }

    /** A DbInstance of aDbName added to the connection tree and connected; close() disconnects and removes it. */
    public DbInstance connectDb(String aName, String aDbName) {
        DbInstanceGroup top = (DbInstanceGroup) ConnModelMgr.getInstance().getTop();
        DbInstance db = new DbInstance(top, props(aName, aDbName));
        top.addEntry(db);
        mDbs.add(db);
        String msg = db.connect();
        if (!msg.isEmpty()) {
            throw new IllegalStateException(msg);
        }
        return db;
    }

    @Override
    public void close() {
        for (DbInstance db : mDbs) {
            db.disconnect();
            ((DbInstanceGroup) ConnModelMgr.getInstance().getTop()).removeEntry(db, false);
        }
        mServer.stop();
    }
}
