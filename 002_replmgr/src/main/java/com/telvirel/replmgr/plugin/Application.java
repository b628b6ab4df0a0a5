/*
 * Runs the workbench with ApplicationWorkbenchAdvisor on a newly created display and turns the
 * workbench's return code into a restart or a normal exit. stop closes a running workbench on its
 * UI thread.
 */
package com.telvirel.replmgr.plugin;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The application registered in plugin.xml: runs the workbench with ApplicationWorkbenchAdvisor.
 */
public class Application implements IApplication
{
    public Object start(IApplicationContext aContext)
    {
        Display display = PlatformUI.createDisplay();
        try
        {
            int rc = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
            // Only RETURN_RESTART maps to EXIT_RESTART; every other return code ends as EXIT_OK.
            return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        }
        finally
        {
            // In finally, so the display is released even when the workbench throws.
            display.dispose();
        }
    }

    public void stop()
    {
        // getWorkbench fails when no workbench has been created, so stop returns early in that
        // case.
        if (!PlatformUI.isWorkbenchRunning()) return;
        IWorkbench workbench = PlatformUI.getWorkbench();
        // syncExec runs the close on the display's UI thread and waits for it to finish.
        workbench.getDisplay().syncExec(() -> {
            if (!workbench.getDisplay().isDisposed()) workbench.close();
        });
    }
}
