/*
 * Menu action that opens the Eclipse update configuration manager, where the installed
 * configuration and its extensions are managed. The constructor sets id, label, tooltip, icon and
 * help context; run opens the manager on the stored window's shell under a busy cursor.
 */
package com.telvirel.replmgr.update;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * Manage the Extensions of Replication Manager.
 */
public class ManageExtensionsAction extends Action implements IAction {
	
	/**
	 * Window that supplies both the dialog's parent shell and the display for the busy cursor.
	 */
	private IWorkbenchWindow window;
	
	/**
	 * Build the Object.
	 * 
	 * @param window	the Parent Window
	 */
	public ManageExtensionsAction(IWorkbenchWindow window) {
		this.window = window;
		setId("com.telvirel.replmgr.manageExtensions");
		setText("&Manage configuration");
		setToolTipText("Manage extensions for Replication Manager");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.telvirel.replmgr", "icons/configs.gif"));
		window.getWorkbench().getHelpSystem().setHelp(this, "com.telvirel.replmgr.manageExtensions");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// The busy cursor stays up until openConfigurationManager returns, because showWhile runs
		// the runnable on the calling thread.
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
			public void run() {
				UpdateManagerUI.openConfigurationManager(window.getShell());
			}
		});
	}

}
