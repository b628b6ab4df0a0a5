/*
 * Menu action that opens the Eclipse update installer to search one update site for newer
 * features. The constructor sets the action's id, label, tooltip, icon and help context from the
 * given window. When triggered, run builds a search request through getSearchRequest, wraps it in
 * an UpdateJob and hands it to the installer while a busy cursor shows. The search drops
 * back-level versions and features that do not suit the running environment. Its site comes from
 * the replmgr.homebase system property, falling back to a built-in address.
 */
package com.telvirel.replmgr.update;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.update.search.BackLevelFilter;
import org.eclipse.update.search.EnvironmentFilter;
import org.eclipse.update.search.UpdateSearchRequest;
import org.eclipse.update.search.UpdateSearchScope;
import org.eclipse.update.ui.UpdateJob;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * Update the Replication Manager.
 */
public class AddExtensionsAction extends Action implements IAction {

	/**
	 * Window whose shell parents the installer dialog and whose display drives the busy cursor;
	 * set once in the constructor.
	 */
	private IWorkbenchWindow window;
	
	/**
	 * Build the Object.
	 * 
	 * @param window	the Parent Window
	 */
	public AddExtensionsAction(IWorkbenchWindow window) {
		
		this.window = window;
		setId("com.telvirel.replmgr.newExtensions");
		setText("&Updates...");
		setToolTipText("Search for updates");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.telvirel.replmgr", "icons/extension_obj.gif"));
		window.getWorkbench().getHelpSystem().setHelp(this, "com.telvirel.replmgr.updates");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
			public void run() {
				UpdateJob job = new UpdateJob("Search for updates", getSearchRequest());
				UpdateManagerUI.openInstaller(window.getShell(), job);
			}
		});		
	}

	/**
	 * search web site for update
	 * @return UpdateSearchRequest
	 */
	private UpdateSearchRequest getSearchRequest() {
		UpdateSearchRequest search = new UpdateSearchRequest(UpdateSearchRequest.createDefaultSiteSearchCategory(), new UpdateSearchScope());
		BackLevelFilter backLevelFilter = new BackLevelFilter();
		search.addFilter(backLevelFilter);
		EnvironmentFilter environmentFilter = new EnvironmentFilter();
		search.addFilter(environmentFilter);
	
		UpdateSearchScope scope= new UpdateSearchScope();
		try {
			String baseUrl = "https://updates.example/AdminCenter/products/replmgr/updates/";
			// Any value set for this system property replaces the default, so a launch option can
			// point the search at another site.
			baseUrl = System.getProperty("replmgr.homebase", baseUrl);
			scope.addSearchSite("Examplesoft", new URL(baseUrl), null);
		} catch (MalformedURLException e) {
			// On an invalid address the error is only logged, and the request is still returned
			// with a scope that holds no site.
			Logger.getLogger(getClass()).error("Invalid update site URL: " + e.getMessage());
		}

		// Replaces the empty scope given to the constructor with the one that holds the site.
		search.setScope(scope);

		return search;
	}
}
