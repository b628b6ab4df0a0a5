/*
 * Sets up the main window. Before the window opens, preWindowOpen sets the title and turns on the
 * menu bar, cool bar, status line and progress indicator, and createActionBarAdvisor supplies the
 * menus and tool bar. After the window exists, postWindowCreate sizes and places the shell
 * according to the display height and removes three platform pages from the workbench preference
 * dialog.
 */
package com.telvirel.replmgr.plugin;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;


public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new ApplicationActionBarAdvisor(configurer);
    }

    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        
        configurer.setTitle("Telvirel Replication Manager");
        configurer.setShowMenuBar(true);
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setShowProgressIndicator(true);
    }

    public void postWindowCreate() {
        // Runs after the window and its shell exist, so the shell bounds can be set here.
        super.postWindowCreate();
        
        setVerticalSize2Monitor(getWindowConfigurer());
        removeUnwantedPreferenceNodeId();
    }


    private void removeUnwantedPreferenceNodeId() {
        String[] removedPreferenceIDs = { 
            "org.eclipse.ui.preferencePages.Workbench", 
            "org.eclipse.help.ui.browsersPreferencePage",
            "org.eclipse.update.internal.ui.preferences.MainPreferencePage"};

        PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
        for (int i = 0; i < removedPreferenceIDs.length; i++) {
            // PreferenceManager.remove returns null for an id it cannot find, so a page that is
            // not registered is simply skipped.
            manager.remove(removedPreferenceIDs[i]);
        }
    }

    private void printOutPreferenceNodeId() {
        IPreferenceNode[] preferenceNode = PlatformUI.getWorkbench().getPreferenceManager().getRootSubNodes();

        for (IPreferenceNode node : preferenceNode) {
            System.out.println("Preference Label:" + node.getLabelText() + " ID:" + node.getId());
        }
    }

    
    private void setVerticalSize2Monitor( IWorkbenchWindowConfigurer config) {
        
        // Display.getBounds covers the whole display, so with several monitors the width spans all
        // of them.
        Rectangle monitorRect = config.getWindow().getWorkbench().getDisplay().getBounds();
        
        int resoWidth = 1024;
        int resoHeight= 768;
        int shellWidth = resoWidth;
        // The height is at least 768. Example: a 1080-pixel display gives 1055 after the 25 is
        // subtracted below, and the width becomes 1024 * 1055 / 768 = 1406 by integer division,
        // keeping the 1024:768 ratio. A 600-pixel display still gets 743 by 990.
        int shellHeight = (monitorRect.height > resoHeight) ? monitorRect.height : resoHeight;
        int shellX;
        int shellY;

        shellHeight -= 25;
        shellWidth = (shellWidth * shellHeight) / resoHeight;
        shellY = 0;

        // The display origin and monitor count decide whether centering uses the full width or
        // half of it: half only for several monitors from origin 0. The top edge is always 0.
        if(monitorRect.x > 0 || config.getWindow().getWorkbench().getDisplay().getMonitors().length < 2) {
            // Example: a single 1920-wide display gives (1920 - 1406) / 2 = 257.
            shellX = (monitorRect.width - shellWidth) / 2;
        }
        else {
            // Example: two monitors spanning 3840 from origin 0 give (1920 - 1406) / 2 = 257,
            // which centres the window on the left half.
            shellX = (monitorRect.width / 2 - shellWidth) / 2;
        }
        
        config.getWindow().getShell().setBounds(shellX, shellY, shellWidth, shellHeight);
    }

    private void moveScreen2Center( IWorkbenchWindowConfigurer config ) {
        Display display = config.getWindow().getWorkbench().getDisplay();
        Shell shell= config.getWindow().getShell();

        Rectangle rectAll = display.getBounds();

        int resoWidth = 1024;
        int resoHeight= 768;
        int shellX;
        int shellY;
        int shellWidth  = resoWidth;
        int shellHeight = resoHeight;

        if( rectAll.x > 0 || display.getMonitors().length < 2 ) {
            shellX = (rectAll.width - shellWidth) / 2;
            shellY = (rectAll.height- shellHeight)/ 2;
        }
        else {
            shellX = (rectAll.width/2 - shellWidth) / 2;
            shellY = (rectAll.height- shellHeight)/ 2;
        }

        shell.setBounds(shellX, shellY, shellWidth, shellHeight);
    }
}
