/*
 * Test helper: starts a stand-in Telvirel server (stubs/telvirel, a stand-in for the Telvirel
 * server and driver written for this project) in this JVM on free local ports.
 */
package com.telvirel.replmgr;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import com.telvirel.replmgr.connection.IConnInfo.DbProperties;

import Telvirel.jdbc.driver.TelvirelDriver;
import Telvirel.standin.TelvirelServer;

public final class StandIn implements AutoCloseable {

    /** The stand-in driver jar, set by Surefire (system property telvirel.driver.jar). */
    public static final String DRIVER_JAR = System.getProperty("telvirel.driver.jar");

    public static final String ADDRESS = "127.0.0.1";

    private final TelvirelServer mServer;

    private StandIn(TelvirelServer aServer) {
        mServer = aServer;
    }

    /**
     * Starts a server reporting aVersion (null: 5.5.1.0). aSql (may be null) is SQL run once in
     * every database after its catalog, e.g. rows of SYSTEM_.SYS_TABLES_ (user SYS has USER_ID 2).
     */
    public static StandIn start(String aVersion, String aSql) throws Exception {
        Path dir = Files.createTempDirectory(Files.createDirectories(Path.of("telvirel-data")), "server");
        File sql = null;
        if (aSql != null) {
            sql = Files.writeString(dir.resolve("tables.sql"), aSql).toFile();
        }
        return new StandIn(TelvirelServer.start(0, dir.toFile(), aVersion, 0, sql));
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

    @Override
    public void close() {
        mServer.stop();
    }
}
