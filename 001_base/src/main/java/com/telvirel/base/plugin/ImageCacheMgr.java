/*
 * Caches SWT images by key. The constructor loads one image per Activator.IMAGE entry, keyed by
 * ICON_PATH plus file name. getImage adds the same prefix, so callers pass a bare file name. clear
 * disposes of every cached image.
 */
package com.telvirel.base.plugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;

public class ImageCacheMgr {
    private static ImageCacheMgr instance = null;
    private Map<String, Image> map = new HashMap<String, Image>(); 

    private Image mImageNotFound = null;


    // Singleton
    public static synchronized ImageCacheMgr getDefault()
    {
    	if(instance == null) instance = new ImageCacheMgr();
		return instance;
	}

    private ImageCacheMgr() {
        for( Activator.IMAGE aImgFile:Activator.IMAGE.values()){
            // A file the plugin lacks gets a null descriptor and is skipped, so getImage later
            // returns null for it.
            createImage(Activator.ICON_PATH+aImgFile.getFileName());
        }
    }

    public Image getImage( String aFileName ) {
        Image image = null;
        String aFileNameKey = Activator.ICON_PATH+aFileName;

        // A missing key yields null, not a placeholder.
        if(map.containsKey(aFileNameKey)) {
            image = map.get(aFileNameKey);
        }
        return image;

    }

    private boolean createImage(String aFileName){
        boolean isSuccess = false;
        ImageDescriptor imageDescriptor = Activator.getImageDescriptor(aFileName);
        if(imageDescriptor != null){
            map.put(aFileName, imageDescriptor.createImage());
            isSuccess = true;
        }

        return isSuccess;
    }
    public void clear()
	{
		// The singleton stays and the constructor never runs again, so lookups return null after
		// this.
		for (Image image : map.values()) {
			image.dispose();
		}
		map.clear();
	}
    
    private Image getImage4Deco(String aImageName) {
        Image image = null;
        if(map.containsKey(aImageName)) {
            image = map.get(aImageName);
        }
         return image;
    }
    
    /**
     * The overlay is cached under aImageName. aImageFile goes to getImageDescriptor unprefixed, so
     * it must hold the full plugin-relative path.
     */
    private Image getDecoImage(String aImageName, Image aBaseImage, String aImageFile, int aLocation) {
        Image image = getImage4Deco(aImageName);
        if(image == null){
            image = new DecorationOverlayIcon(aBaseImage, Activator.getImageDescriptor(aImageFile), aLocation).createImage();
            map.put(aImageName, image);
        }
        return image;
       
    }
}
