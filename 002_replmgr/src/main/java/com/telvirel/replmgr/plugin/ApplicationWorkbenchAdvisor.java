package com.telvirel.replmgr.plugin;

import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.storage.DriverMgr;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;


public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    /**
     * Must equal the id of a registered perspective. Every new window opens with it.
     */
    private static final String PERSPECTIVE_ID = "com.telvirel.replmgr.perspective";

    public ApplicationWorkbenchAdvisor() {
    }

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
            IWorkbenchWindowConfigurer configurer) {
        // Each workbench window gets its own advisor.
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    /**
     * Runs once, before any view exists: the drivers come before the connections, and the map
     * starts after them. MapModelMgr.start() replaces its ReplDb objects, so it must run before
     * MapView takes them as its input.
     */
    @Override
    public void preStartup() {
        DriverMgr.getInstance().load();
        ConnModelMgr.getInstance().connect();
        ReplModelMgr.getInstance().start();
        MapModelMgr.getInstance().start();
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

}
