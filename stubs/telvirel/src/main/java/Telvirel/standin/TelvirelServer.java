/*
 * Stand-in for the Telvirel database server, written for this project: an H2 TCP server on this
 * machine holding one database per DB name, each with the Telvirel catalog as plain tables.
 */
package Telvirel.standin;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

public final class TelvirelServer {

    public static final String DEFAULT_VERSION = "5.5.1.0";

    /** Running servers of this JVM by their DB port; init() finds its server here. */
    private static final Map<Integer, TelvirelServer> SERVERS = new ConcurrentHashMap<>();

    private final Server mTcp;
    private final ServerSocket mRepl;
    private final String mVersion;
    private final File mSqlFile;

    private TelvirelServer(Server aTcp, ServerSocket aRepl, String aVersion, File aSqlFile) {
        mTcp = aTcp;
        mRepl = aRepl;
        mVersion = aVersion;
        mSqlFile = aSqlFile;
    }

    /**
     * Starts a server on aPort (0: any free port) keeping its databases in aDataDir. aReplPort
     * (0: any free port) is REPLICATION_PORT_NO; a listener there lets peers see this server
     * as reachable. aSqlFile (may be null) runs once against every database after its catalog.
     */
    public static TelvirelServer start(int aPort, File aDataDir, String aVersion, int aReplPort, File aSqlFile)
            throws SQLException, IOException {
        aDataDir.mkdirs();
        ServerSocket repl = new ServerSocket(aReplPort, 50, InetAddress.getLoopbackAddress());
        Server tcp;
        try {
            tcp = Server.createTcpServer("-tcpPort", String.valueOf(aPort), "-baseDir",
                    aDataDir.getAbsolutePath(), "-ifNotExists").start();
        } catch (SQLException e) {
            repl.close();
            throw e;
        }
        TelvirelServer server = new TelvirelServer(tcp, repl, aVersion == null ? DEFAULT_VERSION : aVersion,
                aSqlFile == null ? null : aSqlFile.getAbsoluteFile());
        Thread acceptor = new Thread(() -> {
            while (!repl.isClosed()) {
                try (Socket s = repl.accept()) {
                    // a peer checking that this server is up; nothing is exchanged
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "telvirel-repl-" + repl.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        SERVERS.put(tcp.getPort(), server);
        return server;
    }

    public int getPort() {
        return mTcp.getPort();
    }

    public int getReplicationPort() {
        return mRepl.getLocalPort();
    }

    public void stop() {
        SERVERS.remove(getPort());
        mTcp.stop();
        try {
            mRepl.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Called inside H2 (alias TELVIREL_INIT, created by the driver) on every connect: creates the
     * catalog with its seed rows when the database is new, then runs the tester's SQL file.
     */
    public static void init(Connection aConn, int aPort) throws SQLException, IOException {
        TelvirelServer server = SERVERS.get(aPort);
        if (server == null) {
            throw new SQLException("No Telvirel stand-in server runs on port " + aPort);
        }
        synchronized (server) {
            try (PreparedStatement ps = aConn.prepareStatement(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ?")) {
                ps.setString(1, "V$VERSION");
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    if (rs.getInt(1) > 0) {
                        return;
                    }
                }
            }
            try (Reader r = new InputStreamReader(TelvirelServer.class.getResourceAsStream("catalog.sql"),
                    StandardCharsets.UTF_8)) {
                RunScript.execute(aConn, r);
            }
            try (PreparedStatement ps = aConn.prepareStatement("INSERT INTO V$PROPERTY VALUES ('REPLICATION_PORT_NO', ?)")) {
                ps.setString(1, String.valueOf(server.getReplicationPort()));
                ps.executeUpdate();
            }
            if (server.mSqlFile != null) {
                try (Reader r = new FileReader(server.mSqlFile, StandardCharsets.UTF_8)) {
                    RunScript.execute(aConn, r);
                }
            }
            try (PreparedStatement ps = aConn.prepareStatement("INSERT INTO V$VERSION VALUES (?)")) {
                ps.setString(1, server.mVersion);
                ps.executeUpdate();
            }
        }
    }

    /** case2(c1,v1,c2,v2,...[,default]): the value of the first true condition, else the default. */
    public static String case2(String... a) {
        int n = a.length;
        for (int i = 0; i + 1 < n; i += 2) {
            if ("TRUE".equalsIgnoreCase(a[i])) {
                return a[i + 1];
            }
        }
        return n % 2 == 1 ? a[n - 1] : null;
    }

    /** java -jar telvirel-standin.jar [-port n] [-data dir] [-version v] [-replport n] [-sql file] */
    public static void main(String[] args) throws Exception {
        int port = 25153;
        int replPort = -1;
        String data = null;
        String version = DEFAULT_VERSION;
        File sql = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "-port" -> port = Integer.parseInt(args[i + 1]);
                case "-data" -> data = args[i + 1];
                case "-version" -> version = args[i + 1];
                case "-replport" -> replPort = Integer.parseInt(args[i + 1]);
                case "-sql" -> sql = new File(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        TelvirelServer server = start(port, new File(data == null ? "telvirel-data-" + port : data), version,
                replPort < 0 ? port + 1 : replPort, sql);
        System.out.println("Telvirel stand-in server " + version + " on port " + server.getPort()
                + ", replication port " + server.getReplicationPort() + ", driver URL jdbc:Telvirel://localhost:"
                + server.getPort() + "/<dbname>");
    }
}
