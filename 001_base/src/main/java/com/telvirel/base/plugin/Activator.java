package com.telvirel.base.plugin;

import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    private Logger mLogger = Logger.getLogger(this.getClass());

	// The plug-in ID
	public static final String PLUGIN_ID = "com.telvirel.base";

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// The shared instance is set only after super.start completes and cleared before
		// super.stop, so getDefault returns null outside that span.
		plugin = this;

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}

	public Shell getShell()
	{
		// SWT returns null when no shell of this display is active.
		return PlatformUI.getWorkbench().getDisplay().getActiveShell();
	}

	public Display getDisplay()
	{
		return PlatformUI.getWorkbench().getDisplay();
	}
	
	  /**
     * Returns an image descriptor for the image file at the given
     * plug-in relative path.
     *
     * @param aImageFilePath the path
     * @return the image descriptor
     */

	public static ImageDescriptor getImageDescriptor(String aImageFilePath){
		// The literal matches PLUGIN_ID. Paths are relative to the plug-in root, e.g.
		// "icons/Common_Success.gif".
		return imageDescriptorFromPlugin("com.telvirel.base", aImageFilePath);
	}

    public static final String ICON_PATH = "icons/";

	@Override
	protected void initializeImageRegistry( ImageRegistry registry )
	{

		for ( Activator.IMAGE aImgFile : Activator.IMAGE.values() )
		{

			// Registry keys are bare file names, while ImageCacheMgr keys include ICON_PATH.
			registerImage( registry, aImgFile.getFileName() );
		}

	}
	
	/*
	 * @description Image 영역에 이미지를 등록한다.
	 * @param 1) registry -  image registry
	 *        2) filename - 등록할 이미지 file name
	 */
	private void registerImage( ImageRegistry registry, String filename )
	{

		try 
		{

			IPath path = new Path( ICON_PATH + filename);
			URL url = this.find(path);

			// A missing icon file is skipped without logging; any exception is logged and the loop
			// goes on with the next image.
			if ( url != null )
			{
				ImageDescriptor desc = ImageDescriptor.createFromURL( url);  
				registry.put( filename, desc);
			}

		} 
		catch( Exception e ) 
		{
			mLogger.error(e);
		}
	}

    
    /**
     * File names are relative to ICON_PATH; both the registry and ImageCacheMgr load every
     * constant.
     */
    public enum IMAGE 
    {
    	IMG_NOTFOUND("ImageNotFound.gif"), //이미지 파일 없을경우
		IMG_COMMON_SUCCESS("Common_Success.gif"),
		IMG_COMMON_FAIL("Common_Fail.gif"),

		DBOBJ_ELEMENT_CONSTRAINT_FK_NOVALIDATE("DbObjElement_Constraints_FK_NoValidate.gif"),
		DBOBJ_ELEMENT_CONSTRAINT_FK("DbObjElement_Constraints_FK.gif"),
        DBOBJ_ELEMENT_CONSTRAINT_LOCAL_UNIQUE("DbObjElement_Constraints_LocalUnique.gif"),
        DBOBJ_ELEMENT_CONSTRAINT_NOT_NULL("DbObjElement_Constraints_NotNull.gif"),
        DBOBJ_ELEMENT_CONSTRAINT_NULL("DbObjElement_Constraints_Null.gif"),
        DBOBJ_ELEMENT_CONSTRAINT_PK("DbObjElement_Constraints_PK.gif"),
        DBOBJ_ELEMENT_CONSTRAINT_TIMESTAMP("DbObjElement_Constraints_Timestamp.gif"),
        DBOBJ_ELEMENT_CONSTRAINT_UNIQUE("DbObjElement_Constraints_Unique.gif"),
        
        DBOBJ_INSTANCE_COLUMN("DbObjInstance_Column.gif");

        private String mFileName;

        private IMAGE( String aFileName ) {
            mFileName = aFileName;
        }

        public String getFileName(){
            return mFileName;
        }
    }

}
