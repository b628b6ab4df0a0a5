/*
 * Builds the main window's menus and cool bar. The constructor first strips the listed platform
 * action sets from the workbench registry, so they never appear in the window. The workbench then
 * calls makeActions, which creates and registers every action, before fillMenuBar and fillCoolBar
 * place those same fields; the fields are null until makeActions runs. The File menu holds load,
 * save and exit. Window holds preferences. Help holds help contents, the two extension actions and
 * about. One tool bar carries Ai2NewAction, Repl2CreatePairAction and DriverEditAction, split by
 * separators.
 */
package com.telvirel.replmgr.plugin;

import com.telvirel.replmgr.actions.Ai2NewAction;
import com.telvirel.replmgr.actions.DriverEditAction;
import com.telvirel.replmgr.actions.Repl2CreatePairAction;
import com.telvirel.replmgr.actions.XmlLoadAction;
import com.telvirel.replmgr.actions.XmlSaveAction;
import com.telvirel.replmgr.update.AddExtensionsAction;
import com.telvirel.replmgr.update.ManageExtensionsAction;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.ActionSetRegistry;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

    // Simple Actions
    private XmlLoadAction loadAction;
    private XmlSaveAction saveAction;
    private IWorkbenchAction preferenceAction;
    private IWorkbenchAction helpAction;
    private IWorkbenchAction aboutAction;
    private IWorkbenchAction exitAction;
    
    private Ai2NewAction mAi2NewAction;
    private Repl2CreatePairAction mRepl2CreatePairAction;
    private DriverEditAction mDriverEditAction;

    private AddExtensionsAction addExtensionsAction;
    private ManageExtensionsAction manageExtensionsAction;

    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
        // actionSetIds is static, so it is already set here even though it is declared at the end
        // of the class.
        removeUnWantedActions();
    }

    /**
     * Compares every registered action set with every listed id and removes each match from its
     * declaring extension through the internal registry. An id with no registered set simply
     * matches nothing.
     */
    private void removeUnWantedActions() {
        ActionSetRegistry reg = WorkbenchPlugin.getDefault().getActionSetRegistry();
        IActionSetDescriptor[] actionSets = reg.getActionSets();

        for (IActionSetDescriptor actionSetDescriptor : actionSets) {
            for(String actionSet : actionSetIds){
                if(actionSet.equals(actionSetDescriptor.getId() )){
                    reg.removeExtension(actionSetDescriptor.getConfigurationElement().getDeclaringExtension(),
                        new Object[] { actionSetDescriptor });
                }
            }
        }
    }

    protected void makeActions(final IWorkbenchWindow window) {
        // Creates the actions and registers them.
        // Registering also provides automatic disposal of the actions when
        // the window is closed.
        exitAction = ActionFactory.QUIT.create(window);
        register(exitAction);

        aboutAction = ActionFactory.ABOUT.create(window);
        register(aboutAction);

        preferenceAction = ActionFactory.PREFERENCES.create(window);
        register(preferenceAction);

        helpAction = ActionFactory.HELP_CONTENTS.create(window);
        register(helpAction);
        
        addExtensionsAction = new AddExtensionsAction(window);
        register(addExtensionsAction);

        manageExtensionsAction = new ManageExtensionsAction(window);
        register(manageExtensionsAction);

        mAi2NewAction = new Ai2NewAction(window);
        register(mAi2NewAction);
        
        mRepl2CreatePairAction = new Repl2CreatePairAction(window, null);
        register(mRepl2CreatePairAction);
        
        mDriverEditAction = new DriverEditAction(window);
        register(mDriverEditAction);
        loadAction = new XmlLoadAction();
        register(loadAction);
        saveAction = new XmlSaveAction();
        register(saveAction);
    }

    protected void fillMenuBar(IMenuManager menuBar) {
        // The ids "file", "window" and "help" match the standard workbench menu ids, so menu
        // contributions can find these menus by id.
        MenuManager fileMenu = new MenuManager("&File", "file"); //$NON-NLS-1$ //$NON-NLS-2$
        menuBar.add(fileMenu);

        fileMenu.add(loadAction);
        fileMenu.add(saveAction);
        fileMenu.add(exitAction);

        MenuManager windowMenu = new MenuManager("&Window", "window"); //$NON-NLS-1$ //$NON-NLS-2$
        menuBar.add(windowMenu);
        windowMenu.add(preferenceAction);
        

        MenuManager helpMenu = new MenuManager("&Help", "help"); //$NON-NLS-1$ //$NON-NLS-2$
        menuBar.add(helpMenu);
        helpMenu.add(helpAction);
        helpMenu.add(addExtensionsAction);
        helpMenu.add(manageExtensionsAction);
        helpMenu.add(aboutAction);
    }

    protected void fillCoolBar(ICoolBarManager coolBar) {
        // One tool bar, using the cool bar's style; the separators split its three actions.
        IToolBarManager fileToolbar = new ToolBarManager(coolBar.getStyle());
        coolBar.add(fileToolbar);
        fileToolbar.add(mAi2NewAction);
        fileToolbar.add(new Separator());
        fileToolbar.add(mRepl2CreatePairAction);
        fileToolbar.add(new Separator());
        fileToolbar.add(mDriverEditAction);
    }

    // Exclude unwanted plugins from UI
    private static final String[] actionSetIds = {
        "org.eclipse.ui.WorkingSetActionSet",
        "org.eclipse.ui.edit.text.actionSet.navigation",
        "org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo", // Convert Line Delimiters To...
        "org.eclipse.ui.actionSet.openFiles", // Open Files
        "org.eclipse.ui.edit.text.actionSet.annotationNavigation",
        "org.eclipse.ui.NavigateActionSet", // Go Into,
        // Navigate Backward,
        // Navigate Forward
        "org.eclipse.search.searchActionSet", };

}
