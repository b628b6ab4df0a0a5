/*
 * Dialog that shows the map legend image in a scrolled form, with Close as its only button.
 * createDialogArea fills the inherited toolkit and form fields, then adds a FormText whose markup
 * points to an image key that is registered right after the text is set.
 */
package com.telvirel.replmgr.views.actions;

import com.telvirel.base.ui.Template4FormDialog;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class MapViewLegendDialog extends Template4FormDialog
{
    public MapViewLegendDialog()
    {
        super( ReplMgrPlugin.getDefault().getShell() );
    }
    

    protected void createButtonsForButtonBar(Composite aParent) 
    {
        // The single button carries the OK id and is the default button.
        createButton(aParent, IDialogConstants.OK_ID,  "Close", true);
    }

    protected Control  createDialogArea   (Composite aParent) 
    {
    	
        // Both fields are inherited and created here on the parent's display.
        mToolkit = new FormToolkit(aParent.getDisplay());
        mForm    = mToolkit.createScrolledForm(aParent);
        
        mForm.setExpandVertical(true);
        mForm.setExpandHorizontal(true);
        mForm.setText("Legends for Map");        
        mForm.setBackgroundImage(ImageCacheMgr.getInstance().getImage( ReplMgrPlugin.IMAGE.IMG_FORM_BG )); 

        TableWrapLayout sLayout = new TableWrapLayout();
        sLayout.leftMargin = 5;
        sLayout.rightMargin= 5;
        mForm.getBody().setLayout(sLayout);

        FormText form = mToolkit.createFormText(mForm.getBody(), true);
        // With parseTags true the string is read as form markup, and with expandURLs false plain
        // text is left as written. The img href "legends" is only a key and must match the name
        // passed to setImage below, or no image is drawn.
        form.setText( "<form>" +
        		          "<p>" +
        		          	"<img href=\"legends\"/>" +
                          "</p>" +
                      "</form>", true, false );

        form.setImage( "legends", ImageCacheMgr.getInstance().getImage( ReplMgrPlugin.IMAGE.IMG_LEGEND ) );

        // Centres the text control in its table-wrap cell and lets it take the spare horizontal
        // space.
        TableWrapData sTableWrap = new TableWrapData();
        sTableWrap.align            = TableWrapData.CENTER;
        sTableWrap.grabHorizontal   = true;
        form.setLayoutData(sTableWrap);

        return aParent;        
    }
}
