/*
 * Provides the "New DB Connection" action, which creates a DbInstance through Ai2AddCommand and
 * selects the new node in the connection tree. The constructor registers the action as a selection
 * listener on the window, and dispose removes it. selectionChanged simply re-enables the action,
 * so it stays available whatever is selected. Any exception thrown while adding is shown to the
 * user in a warning dialog and logged, and is not propagated.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.views.ConnView;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * An action implementation to add a DbInstance object
 *
 */
public class Ai2NewAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction
{
    public static final String ID = Ai2NewAction.class.getName();
    
    /// Loggers to log out the messages of informative type.
    private Logger mLogger = Logger.getLogger( this.getClass() );
    
    private IWorkbenchWindow mIWorkbenchWindow;
    
    //======================
    // Constructor for this action class
    //======================
    public Ai2NewAction(IWorkbenchWindow aWindow)
    {
        this.setId(ID);

        String aTextString = "New DB Connection";

        this.setText( aTextString );
        this.setToolTipText( aTextString ); 
        
        this.setImageDescriptor( ImageCacheMgr.getInstance().getImageDescriptor(ReplMgrPlugin.IMAGE.IMG_AI_ADD.getFileName()) );

        this.mIWorkbenchWindow = aWindow;
        // This registration is paired with the removal in dispose; until dispose runs, the
        // window's selection service keeps a reference to this action.
        this.mIWorkbenchWindow.getSelectionService().addSelectionListener(this);
    }


    /**
     * {@inheritDoc}
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run()
    {
        try
        {
            final DbInstance dbInstance = new Ai2AddCommand().run();
            // A null result skips the selection step. A missing tree viewer also skips it, so the
            // add still succeeds when the connection view is not built.
            if ( dbInstance != null && ConnView.getInstance().getTreeViewer() != null )
            {
                // Selecting the new instance passes it to the tree's selection listeners, such as
                // the edit and refresh actions.
                ConnView.getInstance().getTreeViewer().setSelection( new StructuredSelection(dbInstance) );
            }
        }
        catch( Exception e )
        {
            final String msg = UserMessage.getWarnMessage("Fail to add Telvirel",
                                            e.getLocalizedMessage(), 
                                            "Please resolve the [CAUSE] and try it again.");
            UserMessage.openWarnMsgDlg(msg);
            mLogger.warn(msg);
        }
    }
    

    //======================
    // implement for IWorkbenchAction interface
    //======================
    @Override
    public void dispose()
    {
        this.mIWorkbenchWindow.getSelectionService().removeSelectionListener(this);
    }

    //======================
    // the only one implement for ISelectionListener interface
    //======================
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        // Add operation is always enabled independent of selection.
        this.setEnabled(true);
    }
}
