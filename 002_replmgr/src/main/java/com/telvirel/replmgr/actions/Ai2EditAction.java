package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.storage.ReplStorageMgr;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * An action implementation to edit DbInstance object
 *
 */
public class Ai2EditAction extends Template4TelvirelAction
{
    /**
     * Unique action id, taken from the fully qualified class name.
     */
    public static final String ID = Ai2EditAction.class.getName(); // instance name for differentiate 

    
    //======================
    // Constructor
    //======================
    public Ai2EditAction(IWorkbenchWindow aWindow, TreeViewer aTreeViewer)
    {
        super(aWindow, aTreeViewer);
    }
    
    
    //======================
    // Implements for ISelectionListener Interface
    //======================

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectionChanged( IWorkbenchPart part, ISelection selection )
    {
        boolean isEnabled = false; // should be default
        
        // The action is enabled only for one selected DbInstance. The list is reset before
        // validation because run() reads element 0 of it.
        if ( isSingleSelect(selection) && isDbInstancesSelected(selection) )
        {
            mDbInstanceList = new ArrayList<DbInstance>(0); // initialize
            isEnabled = isValid4AnyStopped( getISelectionAsObjects(selection) );
        }
        
        this.setEnabled(isEnabled);
    }

    
    //======================
    // Override for IAction Interface
    // as action functionality is coded
    //======================

    /**
     * {@inheritDoc}
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run()
    {
        try
        {
            // If the list is empty, get(0) throws, and the catch below turns that into a warning
            // dialog.
            DbInstance dbInstance = mDbInstanceList.get(0); // should be valid one as isValid4Any() method executed previously

            Ai2EditDialog dialog = new Ai2EditDialog( dbInstance );
            // Storage is saved and listeners are notified only after Save. Cancel leaves the
            // instance and the storage unchanged.
            if ( dialog.open() == Dialog.OK )
            {
                // Save current status into database replication manager
                ReplStorageMgr.getInstance().save();
                
                // Inform State Changed method to refresh view related models
                dbInstance.stateChanged();
            }
        }
        catch( Exception e )
        {
            // Any failure, including one from save(), is shown to the user and logged. It is never
            // rethrown.
            final String msg =UserMessage.getWarnMessage("Fail to edit Telvirel",
                                                  e.getLocalizedMessage(), 
                                                  "Please resolve the [CAUSE] and try it again.");
            UserMessage.openWarnMsgDlg(msg);
            mLogger.warn(msg);
        }
    }
    
    
    //======================
    // Implement about this action
    //======================
    
    @Override
    protected String getTextInternal() { return "Edit"; }

    @Override
    protected String getToolTipTextInternal() { return "Edit the select DB Connection properties"; }

    @Override
    protected String getImageFileName() { return ReplMgrPlugin.IMAGE.IMG_AI_EDIT.getFileName(); }
}
