/*
 * Builds the plugin's fixed starting screen. Four folders, one view each, are placed by splitting
 * the editor area and then each other. The editor area is then hidden and the layout locked. Each
 * createFolder call names the part it splits, so a folder must exist before a later call names it
 * as its reference.
 */
package com.telvirel.replmgr.plugin;

import com.telvirel.replmgr.views.ConnView;
import com.telvirel.replmgr.views.MapView;
import com.telvirel.replmgr.views.PropertyView;
import com.telvirel.replmgr.views.ReplView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class is responsible for defining the position of the plugin's views.
 *
 */
public class Perspective implements IPerspectiveFactory
{
    public void createInitialLayout(IPageLayout layout)
    {
        defineLayout(layout);
    }
    
    private void defineLayout(IPageLayout layout)
    {
        // Folder 1
        IFolderLayout sLeftTopFolder = layout.createFolder("topLeft", //$NON-NLS-1$
                                                           IPageLayout.LEFT, 
                                                           0.30f, 
                                                           layout.getEditorArea());
        // In a left/right split the left part gets the ratio, so topLeft takes 30% of the editor
        // area's width. Its view cannot be closed.
        sLeftTopFolder.addView(ConnView.ID);
        layout.getViewLayout(ConnView.ID).setCloseable(false);
        
        // Folder 2
        IFolderLayout sRightTopFolder = layout.createFolder("topRight", //$NON-NLS-1$
                                                            IPageLayout.RIGHT, 
                                                            0.32f, 
                                                            "topLeft");//$NON-NLS-1$ //To right of the topLeft folder
        // Splits topLeft's space: topLeft keeps the left 32% and topRight gets the remaining 68%.
        sRightTopFolder.addView(MapView.ID);
        layout.getViewLayout(MapView.ID).setCloseable(false);
        
        // Folder 3
        IFolderLayout sLeftMiddleFolder = layout.createFolder("middleLeft", //$NON-NLS-1$
                                                              IPageLayout.BOTTOM, 
                                                              0.40f, 
                                                              "topLeft");//$NON-NLS-1$ //To bottom of the topLeft folder
        // topRight already holds the right side, so this vertical split divides only the left
        // column: topLeft keeps the top 40% and middleLeft gets 60%.
        sLeftMiddleFolder.addView(ReplView.ID);
        layout.getViewLayout(ReplView.ID).setCloseable(false);
        
        // Folder 4
        IFolderLayout sLeftBottomFolder = layout.createFolder("bottomLeft", //$NON-NLS-1$
                                                        IPageLayout.BOTTOM, 
                                                        0.67f,
                                                        "middleLeft");//$NON-NLS-1$ //To bottom of the middleLeft folder
        // middleLeft keeps 67% of its height, so middleLeft ends up with about 0.60 × 0.67 ≈ 40%
        // of the left column and bottomLeft with about 20%.
        sLeftBottomFolder.addView(PropertyView.ID);
        layout.getViewLayout(PropertyView.ID).setCloseable(false);
        
        layout.setEditorAreaVisible(false);
        // A fixed layout also stops parts from being moved or zoomed.
        layout.setFixed(true);
    }
}
