/*
 * Acts as the bundle's activator, publishing the running instance in a static field between start
 * and stop. It hands out the active shell and image descriptors for bundle-relative paths. When
 * the image registry is first built, every IMAGE constant's file is looked up under icons/ and
 * registered under its bare file name, so later lookups must use getFileName() as the key. A file
 * that cannot be found or loaded gets no entry and does not stop the other images from
 * registering.
 */
package com.telvirel.replmgr.plugin;

import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ReplMgrPlugin extends AbstractUIPlugin
{
    /**
     * Used only to report image files that fail to register.
     */
    private Logger mLogger = Logger.getLogger(this.getClass());
    
    /**
     * Bundle symbolic name used to resolve plugin-relative image paths in getImageDescriptor.
     */
    public static final String PLUGIN_ID = "com.telvirel.replmgr"; //$NON-NLS-1$
    
    /**
     * Shared instance, non-null only from the end of start until the beginning of stop.
     */
    private static ReplMgrPlugin plugin;
    
    /* -------------------------
     * Plug-in Life Cycle Methods
     * ------------------------- */
    public ReplMgrPlugin()
    {
        super();
    }
    
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        
        // Assigned after super.start, so getDefault never exposes an instance whose base startup
        // has not finished.
        plugin = this;
    }
    
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before super.stop, so callers stop receiving the instance while it shuts down.
        plugin = null;
        
        super.stop(context);
    }
    
    /* ----------------
     * Accessors
     * ---------------- */
    public static ReplMgrPlugin getDefault()
    {
        // Returns null before start and after stop. PrefMgr4Map, PrefPage4ReplMgr and
        // PreferenceInitializer dereference the result directly, so they must run only while the
        // bundle is active.
        return plugin;
    }

	public Shell getShell()
	{
		// SWT's getActiveShell gives null when none of the display's shells has focus, for example
		// while another application is in front.
		return PlatformUI.getWorkbench().getDisplay().getActiveShell();
	}
	
	/**
     * Returns the image descriptor for the given plug-in relative file path.
     * 
     * @param path plugin relative file path
     * @return image descriptor of the given image file
     */
    public static ImageDescriptor getImageDescriptor(String path)
    {
        // The path is taken from the bundle root and ICON_PATH is not added here, so a caller
        // wanting an icon passes "icons/" plus the file name.
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
	
    /* -----------------------
     * Backend Image Registry
     * ----------------------- */
    public static final String ICON_PATH = "icons/";//$NON-NLS-1$
    
    /**
     * Initialize an image registry by declaring all of the required graphics.
     * This involves creating JFace image descriptors describing the location
     * of the image file.
     */
    protected void initializeImageRegistry(ImageRegistry reg)
    {
        // Runs when the registry is first requested. Constants are tried in declaration order, and
        // a failure on one does not skip the rest.
        for (IMAGE image : IMAGE.values())
        {
            registerImage(reg, image.getFileName());
        }
    }
    
    /**
     * Looks the file up under icons/ but keys it by the bare name: "Repl_Start.png" is found as
     * icons/Repl_Start.png and stored as "Repl_Start.png".
     */
    private void registerImage(ImageRegistry reg,String fileName)
    {
        try
        {
            Path path = new Path(ICON_PATH + fileName);
            URL url = find(path);
            // A missing file is skipped without logging, so a later reg.get for that key returns
            // null. Keys must stay unique across the enum, because ImageRegistry.put refuses an
            // existing key; the catch below would log that and keep the first image.
            if (url != null) reg.put(fileName, ImageDescriptor.createFromURL(url));
        }
        catch (Exception e)
        {
            // Logs and swallows the failure so one bad file does not abort
            // initializeImageRegistry.
            mLogger.error(e);
        }
    }

    /**
     * Enumeration of images that are available for this plugin
     */
    public static enum IMAGE
    {
        /**
         * Adding a constant is enough to register its image, provided the file exists under icons/
         * and its name differs from every other constant's.
         */
        IMG_NOTFOUND ("ImageNotFound.gif"),//$NON-NLS-1$
        
        // Server Menus
        IMG_AI_ADD           ("Ai_Add.gif"),          //$NON-NLS-1$
        IMG_AI_REMOVE        ("Ai_Remove.gif"),       //$NON-NLS-1$
        IMG_AI_EDIT          ("Ai_Edit.gif"),         //$NON-NLS-1$
        IMG_AI_START         ("Ai_Start.gif"),        //$NON-NLS-1$
        IMG_AI_STOP          ("Ai_Stop.gif"),         //$NON-NLS-1$
        IMG_REPLPAIR         ("ReplPair.png"),         //$NON-NLS-1$
        IMG_REPL             ("Repl.gif"),            //$NON-NLS-1$
        IMG_REPL_SENDER      ("DbObjInstance_Sender.gif"),   //$NON-NLS-1$
        IMG_REPL_RECEIVER    ("DbObjInstance_Receiver.gif"), //$NON-NLS-1$
        IMG_REPL_START       ("Repl_Start.png"),        //$NON-NLS-1$
        IMG_REPL_QUICKSTART  ("Repl_QuickStart.png"),   //$NON-NLS-1$
        IMG_REPL_STOP        ("Repl_Stop.png"),         //$NON-NLS-1$
        IMG_REPL_SYNC        ("Repl_Sync.png"),         //$NON-NLS-1$
        IMG_REPL_SYNCONLY    ("Repl_SyncOnly.png"),     //$NON-NLS-1$
        IMG_REPL_ADD         ("Repl_Add.gif"),        //$NON-NLS-1$
        IMG_REPL_DROP        ("Repl_Drop.gif"),       //$NON-NLS-1$
        IMG_REPL_SHOW_DDL    ("Repl_Show_DDL.gif"),   //$NON-NLS-1$
        IMG_REPL_COMPARE_DDL ("Repl_Compare_DDL.png"),//$NON-NLS-1$
        
        // Common
        IMG_COMMON_CONNECT    ("Common_Connect.gif"),    //$NON-NLS-1$
        IMG_COMMON_DISCONNECT ("Common_Disconnect.gif"), //$NON-NLS-1$
        IMG_COMMON_ADD        ("Common_Add.gif"),        //$NON-NLS-1$
        IMG_COMMON_BLANK      ("Common_Blank.gif"),      //$NON-NLS-1$
        IMG_COMMON_BOTTOM_SINGLE_ARROW ("Common_Bottom_SingleArrow.gif"), //$NON-NLS-1$
        IMG_COMMON_CHECKED    ("Common_Checked.gif"),    //$NON-NLS-1$
        IMG_COMMON_UNCHECKED  ("Common_Unchecked.gif"),  //$NON-NLS-1$
        IMG_COMMON_COPY       ("Common_Copy.gif"),       //$NON-NLS-1$
        IMG_COMMON_SETTING    ("Common_Setting.gif"),    //$NON-NLS-1$
        IMG_COMMON_JDBC       ("Common_JDBC.png"),    //$NON-NLS-1$
        IMG_COMMON_DOWN_DOUBLE_ARROW ("Common_Down_DoubleArrow.gif"), //$NON-NLS-1$
        IMG_COMMON_DOWN_LONG_ARROW   ("Common_Down_LongArrow.gif"),   //$NON-NLS-1$
        IMG_COMMON_DOWN_SINGLE_ARROW ("Common_Down_SingleArrow.gif"), //$NON-NLS-1$
        IMG_COMMON_LEFT_DOUBLE_ARROW ("Common_Left_DoubleArrow.gif"), //$NON-NLS-1$
        IMG_COMMON_LEFT_SINGLE_ARROW ("Common_Left_SingleArrow.gif"), //$NON-NLS-1$
        IMG_COMMON_LEFT_SINGLE_LONGARROW ("Common_Left_Single_LongArrow.png"), //$NON-NLS-1$
        IMG_COMMON_RIGHT_SINGLE_LONGARROW ("Common_Right_Single_LongArrow.png"), //$NON-NLS-1$
        IMG_COMMON_REMOVE    ("Common_Remove.gif"),    //$NON-NLS-1$
        IMG_COMMON_RIGHT_DOUBLE_ARROW ("Common_Right_DoubleArrow.gif"), //$NON-NLS-1$
        IMG_COMMON_RIGHT_SINGLE_ARROW ("Common_Right_SingleArrow.gif"), //$NON-NLS-1$
        IMG_COMMON_SAVE      ("Common_Save.gif"),      //$NON-NLS-1$
        IMG_COMMON_TOP_SINGLE_ARROW ("Common_Top_SingleArrow.gif"),     //$NON-NLS-1$
        IMG_COMMON_UP_DOUBLE_ARROW  ("Common_Up_DoubleArrow.gif"),      //$NON-NLS-1$
        IMG_COMMON_UP_LONG_ARROW    ("Common_Up_LongArrow.gif"),        //$NON-NLS-1$
        IMG_COMMON_UP_SINGLE_ARROW  ("Common_Up_SingleArrow.gif"),      //$NON-NLS-1$
        IMG_COMMON_HELP ("Common_Help.gif"),          //$NON-NLS-1$
        IMG_COMMON_ZOOM ("Common_Zoom.gif"),          //$NON-NLS-1$
        IMG_COMMON_CHART("Common_Chart.png"),         //$NON-NLS-1$
        
        //Overlay
        IMG_OVR_COMMON_ERROR          ("Ovr_Common_Error.gif"),           //$NON-NLS-1$
        IMG_OVR_COMMON_INTERNAL_ERROR ("Ovr_Common_InternalError.gif"),   //$NON-NLS-1$
        IMG_OVR_COMMON_START          ("Ovr_Common_Start.gif"),           //$NON-NLS-1$
        IMG_OVR_COMMON_STOP           ("Ovr_Common_Stop.gif"),            //$NON-NLS-1$
        IMG_OVR_COMMON_WARN           ("Ovr_Common_Warn.gif"),            //$NON-NLS-1$
        IMG_OVR_COMMON_PAUSE          ("Ovr_Common_Pause.gif"),           //$NON-NLS-1$
        IMG_OVR_SENDER_STOP           ("Ovr_Sender_0.gif"),               //$NON-NLS-1$
        IMG_OVR_SENDER_START          ("Ovr_Sender_1.gif"),               //$NON-NLS-1$
        IMG_OVR_SENDER_RETRY          ("Ovr_Sender_2.gif"),               //$NON-NLS-1$
        IMG_OVR_RECEIVER_STOP         ("Ovr_Receiver_0.gif"),             //$NON-NLS-1$
        IMG_OVR_RECEIVER_START        ("Ovr_Receiver_1.gif"),             //$NON-NLS-1$
        IMG_OVR_RECEIVER_RETRY        ("Ovr_Receiver_2.gif"),             //$NON-NLS-1$
        IMG_LEGEND                    ("Legend_All.jpg"),         //$NON-NLS-1$
        IMG_THRESHOLD_ACCEPT          ("Threshold_Accept.png"),   //$NON-NLS-1$
        IMG_THRESHOLD_WARN            ("Threshold_Warn.png"),     //$NON-NLS-1$
        IMG_THRESHOLD_CRITICAL        ("Threshold_Critical.png"), //$NON-NLS-1$
        
        // Common Images
        IMG_JDBC_DRIVER        ("JdbcDriver.png"),                         //$NON-NLS-1$
        IMG_DBINSTANCE         ("DbInstance.gif"),                         //$NON-NLS-1$
        IMG_DBOBJINSTANCE_TABLE            ("DbObjInstance_Table.gif"),            //$NON-NLS-1$
        IMG_DBOBJINSTANCE_TABLELIST_EDIT   ("DbObjInstance_TableList_Edit.gif"),   //$NON-NLS-1$
        IMG_DBOBJINSTANCE_TABLE_REMOVE     ("DbObjInstance_Table_Remove.gif"),     //$NON-NLS-1$
        IMG_DBOBJGROUP_FOLDER  ("DbObjGroup_Folder.gif"),                  //$NON-NLS-1$
        IMG_DBINSTANCE_GROUP   ("DbInstanceGroup.gif"),                    //$NON-NLS-1$
        IMG_COMMON_SUCCESS     ("Common_Success.gif"),                       //$NON-NLS-1$
        IMG_COMMON_FAIL        ("Common_Fail.gif"),                       //$NON-NLS-1$
        IMG_FORM_BG            ("form_banner.gif");								  //$NON-NLS-1$
        
        
        /**
         * File name only, with no directory; set once by the constructor.
         */
        private String mFileName;
        
        private IMAGE(String fileName)
        {
            mFileName = fileName;
        }
        
        /**
         * Also serves as the ImageRegistry key, since registerImage stores descriptors under this
         * exact string.
         */
        public String getFileName()
        {
            return mFileName;
        }
    }
}
