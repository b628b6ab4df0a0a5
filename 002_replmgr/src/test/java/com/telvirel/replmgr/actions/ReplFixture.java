/*
 * Test fixture: two stand-in servers (StandIn) holding tables SYS.ACCOUNTS and SYS.ORDERS, connected
 * as DB instances svrA and svrB, and the plug-in instances that dialogs and DDL executors ask for a
 * shell (plain JUnit runs no workbench, so the shell is null and dialogs are top-level).
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.connection.ISession;
import com.telvirel.base.plugin.Activator;
import com.telvirel.base.sql.executor.DDLExecutor4MultiSession;
import com.telvirel.base.sql.executor.SQLModelDialog;
import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;

public final class ReplFixture implements AutoCloseable {

    static final String TABLES = "INSERT INTO SYSTEM_.SYS_TABLES_ (TABLE_ID, USER_ID, TABLE_NAME, TABLE_TYPE)"
            + " VALUES (100, 2, 'ACCOUNTS', 'T'), (101, 2, 'ORDERS', 'T');";

    /** A window whose selection service takes the actions' listeners and does nothing. */
    public static final IWorkbenchWindow WINDOW = (IWorkbenchWindow) Proxy.newProxyInstance(ReplFixture.class.getClassLoader(),
            new Class<?>[] {IWorkbenchWindow.class, ISelectionService.class},
            (aProxy, aMethod, aArgs) -> aMethod.getName().equals("getSelectionService") ? aProxy : null);

    /** Closes the executors' dialog of failed statements as soon as it shows. */
    private final Listener mCloser = e -> {
        if (e.widget instanceof Shell s && s.getData() instanceof SQLModelDialog d) {
            e.display.asyncExec(d::close);
        }
    };

    final StandIn mA;
    final StandIn mB;
    final DbInstance mDbA;
    final DbInstance mDbB;

    ReplFixture() throws Exception {
        Display.getDefault().addFilter(SWT.Show, mCloser);
        setPlugin(Activator.class, new Activator() {
            public Shell getShell() { return null; }
            public Display getDisplay() { return Display.getDefault(); }
        });
        setPlugin(ReplMgrPlugin.class, new ReplMgrPlugin() {
            public Shell getShell() { return null; }
        });
        mA = StandIn.start(null, TABLES);
        mB = StandIn.start(null, TABLES);
        mDbA = mA.connectDb("svrA", "mydb");
        mDbB = mB.connectDb("svrB", "mydb");
    }

    private static void setPlugin(Class<?> aClass, Object aPlugin) throws ReflectiveOperationException {
        Field f = aClass.getDeclaredField("plugin");
        f.setAccessible(true);
        f.set(null, aPlugin);
    }

    /** Adds stopped replication aName on aDb towards the other server for tables SYS.aTables, reloads aDb's tree. */
    void create(DbInstance aDb, String aName, String... aTables) throws SQLException {
        StandIn server = aDb == mDbA ? mA : mB;
        server.addReplication("mydb", aName, (server == mA ? mB : mA).getReplicationPort(), aTables);
        aDb.refresh();
    }

    static Obj4Replication repl(DbInstance aDb, String aName) {
        return (Obj4Replication) aDb.getEntry(aName);
    }

    /**
     * What Template4ReplAction.run does below the workbench: one statement per replication on its
     * own session through DDLExecutor4MultiSession, then the status read back for the map.
     */
    static boolean[] execute(List<Obj4Replication> aRepls, Function<String, String> aDdl) {
        int n = aRepls.size();
        String[] names = new String[n];
        ISession[] sessions = new ISession[n];
        StringBuilder ddl = new StringBuilder();
        for (int i = 0; i < n; i++) {
            names[i] = aRepls.get(i).getName();
            sessions[i] = aRepls.get(i).getSession();
            ddl.append(aDdl.apply(names[i])).append(SystemProperty.NEW_LINE);
        }
        DDLExecutor4MultiSession executor = new DDLExecutor4MultiSession(new String[n], sessions, names, ddl.toString());
        executor.execute();
        MapModelMgr.getInstance().updateAllRepls();
        return executor.getResultStatusArray();
    }

    /** One "conflict port local>remote" line per table of replication aName in aServer's catalog. */
    static List<String> catalog(StandIn aServer, String aName) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection c = aServer.connect("mydb"); PreparedStatement ps = c.prepareStatement(
                "SELECT r.CONFLICT_RESOLUTION || ' ' || h.PORT_NO || ' ' || i.LOCAL_USER_NAME || '.' || i.LOCAL_TABLE_NAME"
                + " || '>' || i.REMOTE_USER_NAME || '.' || i.REMOTE_TABLE_NAME FROM SYSTEM_.SYS_REPLICATIONS_ r"
                + " JOIN SYSTEM_.SYS_REPL_HOSTS_ h ON h.REPLICATION_NAME = r.REPLICATION_NAME"
                + " JOIN SYSTEM_.SYS_REPL_ITEMS_ i ON i.REPLICATION_NAME = r.REPLICATION_NAME"
                + " WHERE r.REPLICATION_NAME = ? ORDER BY 1")) {
            ps.setString(1, aName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object aObj, String aName) throws ReflectiveOperationException {
        Field f = aObj.getClass().getDeclaredField(aName);
        f.setAccessible(true);
        return (T) f.get(aObj);
    }

    @Override
    public void close() {
        mA.close();
        mB.close();
        Display.getDefault().removeFilter(SWT.Show, mCloser);
        try {
            setPlugin(Activator.class, null);
            setPlugin(ReplMgrPlugin.class, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
