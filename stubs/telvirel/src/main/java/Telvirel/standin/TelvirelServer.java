/*
 * Stand-in for the Telvirel database server, written for this project: an H2 TCP server on this
 * machine holding one database, created at start for user SYS / manager, with the Telvirel
 * catalog as plain tables.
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
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

public final class TelvirelServer {

    public static final String DEFAULT_VERSION = "5.5.1.0";

    public static final String DEFAULT_DB_NAME = "mydb";

    private final Server mTcp;
    private final ServerSocket mRepl;

    private TelvirelServer(Server aTcp, ServerSocket aRepl) {
        mTcp = aTcp;
        mRepl = aRepl;
    }

    /**
     * Starts a server on aPort (0: any free port) keeping database aDbName (null: mydb) in
     * aDataDir. A new database is created for user SYS / manager with its catalog, then aSqlFile
     * (may be null) runs against it. aReplPort (0: any free port) is REPLICATION_PORT_NO; a
     * listener there lets peers see this server as reachable. No other database can be created.
     */
    public static TelvirelServer start(int aPort, File aDataDir, String aDbName, String aVersion, int aReplPort,
            File aSqlFile) throws SQLException, IOException {
        aDataDir.mkdirs();
        ServerSocket repl = new ServerSocket(aReplPort, 50, InetAddress.getLoopbackAddress());
        Server tcp;
        try {
            String db = new File(aDataDir, aDbName == null ? DEFAULT_DB_NAME : aDbName).getAbsolutePath();
            try (Connection c = DriverManager.getConnection("jdbc:h2:" + db, "SYS", "manager")) {
                init(c, repl.getLocalPort(), aVersion == null ? DEFAULT_VERSION : aVersion, aSqlFile);
            }
            tcp = Server.createTcpServer("-tcpPort", String.valueOf(aPort), "-baseDir",
                    aDataDir.getAbsolutePath()).start();
        } catch (SQLException | IOException e) {
            repl.close();
            throw e;
        }
        TelvirelServer server = new TelvirelServer(tcp, repl);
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
        return server;
    }

    public int getPort() {
        return mTcp.getPort();
    }

    public int getReplicationPort() {
        return mRepl.getLocalPort();
    }

    public void stop() {
        mTcp.stop();
        try {
            mRepl.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Creates the catalog with its seed rows when the database is new, then runs the tester's SQL
     * file.
     */
    private static void init(Connection aConn, int aReplPort, String aVersion, File aSqlFile)
            throws SQLException, IOException {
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
            ps.setString(1, String.valueOf(aReplPort));
            ps.executeUpdate();
        }
        if (aSqlFile != null) {
            try (Reader r = new FileReader(aSqlFile, StandardCharsets.UTF_8)) {
                RunScript.execute(aConn, r);
            }
        }
        try (PreparedStatement ps = aConn.prepareStatement("INSERT INTO V$VERSION VALUES (?)")) {
            ps.setString(1, aVersion);
            ps.executeUpdate();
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

    /** java -jar telvirel-standin.jar [-port n] [-data dir] [-db name] [-version v] [-replport n] [-sql file] */
    public static void main(String[] args) throws Exception {
        int port = 25153;
        int replPort = -1;
        String data = null;
        String db = DEFAULT_DB_NAME;
        String version = DEFAULT_VERSION;
        File sql = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "-port" -> port = Integer.parseInt(args[i + 1]);
                case "-data" -> data = args[i + 1];
                case "-db" -> db = args[i + 1];
                case "-version" -> version = args[i + 1];
                case "-replport" -> replPort = Integer.parseInt(args[i + 1]);
                case "-sql" -> sql = new File(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        TelvirelServer server = start(port, new File(data == null ? "telvirel-data-" + port : data), db, version,
                replPort < 0 ? port + 1 : replPort, sql);
        System.out.println("Telvirel stand-in server " + version + " on port " + server.getPort()
                + ", replication port " + server.getReplicationPort() + ", driver URL jdbc:Telvirel://localhost:"
                + server.getPort() + "/" + db + ", user SYS, password manager");
    }
}
