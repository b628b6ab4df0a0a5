/*
 * Action that opens the map legend dialog and stays enabled whatever is selected. The template
 * hooks supply its text, tooltip and help icon, and run creates the dialog, sets its shell to 600
 * by 520 pixels and opens it.
 */
package com.telvirel.replmgr.views.actions;

import com.telvirel.replmgr.actions.Template4ReplAction;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class MapViewLegendAction extends Template4ReplAction
{
	public static final String ID = MapViewLegendAction.class.getName();
    
    public MapViewLegendAction( IWorkbenchWindow aWindow, TreeViewer aTreeViewer, String aSite ) 
    {
        super(aWindow, aTreeViewer, aSite);
    }


	protected String getQuery2Execute(String aRefreshOption) 
	{
		return null;
	}

	protected String getTextInternal() 
	{
		return "Legend";
	}

	protected String getToolTipTextInternal() 
	{
		return "Open legend";
	}

	protected String getImageFileName() 
	{
		return ReplMgrPlugin.IMAGE.IMG_COMMON_HELP.getFileName();
	}

	/**
	 * Ignores the selection, so the legend can be opened even with nothing selected.
	 */
	public void selectionChanged( IWorkbenchPart aPart, ISelection aSelection )
	{
        setEnabled( true );
	}
	
	public void run() 
	{
		MapViewLegendDialog sDialog = new MapViewLegendDialog();
		// create must run before getShell, which has no shell until the dialog is created, so the
		// size is set before open shows the window.
		sDialog.create();
	
		sDialog.getShell().setSize( 600, 520 );
		sDialog.open();
	}
}
