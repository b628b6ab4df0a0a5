/*
 * Holds one shared cache of SWT images and image descriptors. getInstance creates the single
 * instance on first use. Its constructor loads an image and a descriptor for each
 * ReplMgrPlugin.IMAGE under the key "icons/" plus that value's file name, and getImage only reads
 * those preloaded images. Descriptors for other names are loaded and cached on demand. Decorated
 * images are built once and stored in the same image map under the caller's own key, so clear
 * disposes them too.
 */
package com.telvirel.replmgr.plugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;

/**
 * SWT Image 객체를 메모리에 재사용하기 위한 클래스
 */

public class ImageCacheMgr {

    private static ImageCacheMgr instance;
    /**
     * Keys are "icons/" paths for preloaded images and raw caller keys for decorated ones.
     */
    private Map<String,Image> mImageMap = new HashMap<String,Image>();
    private Map<String, ImageDescriptor> mImageDescriptorMap  = new HashMap<String,ImageDescriptor>();
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageCacheMgr getInstance(){
        if(instance == null){
            instance = new ImageCacheMgr();
        }
        return instance;
    }

    private ImageCacheMgr(){
        for(ReplMgrPlugin.IMAGE image:ReplMgrPlugin.IMAGE.values()){
            createImageList("icons/"+image.getFileName());
        }
    }

    /**
     * Returns null for any name that was not preloaded; nothing is loaded here.
     */
    public Image getImage(String key){
        String imagePath = "icons/"+key;
        Image image = null;
        if(mImageMap.containsKey(imagePath)){
            image = mImageMap.get(imagePath);
        }
        return image;
    }

    
    public Image getImage(ReplMgrPlugin.IMAGE imgID){
        Image image = null;
        String imagePath = "icons/"+imgID.getFileName();
        if(mImageMap.containsKey(imagePath)){
            image = mImageMap.get(imagePath);
        }
        return image;
    }
    
    public ImageDescriptor getImageDescriptor(String imgName) {
        ImageDescriptor imageDescriptor = null;
        String key = "icons/"+imgName;
        if (mImageDescriptorMap.containsKey(key)) {
            imageDescriptor = mImageDescriptorMap.get(key);
          } else {
              // A null descriptor is cached too, so a name the plugin cannot resolve is looked up
              // only once.
              imageDescriptor = ReplMgrPlugin.getImageDescriptor(key);
              mImageDescriptorMap.put(key, imageDescriptor);
          }
          return imageDescriptor;
    }
    
    /**
     * Image객체를 메모리에 할당하는 메소드입니다.
     * @param path 이미지의 패스
     * @return 성공시에는 true, 실패시에는 false
     */
    private boolean createImageList(String path){
        boolean isCreated = false;
        ImageDescriptor imageDescriptor = ReplMgrPlugin.getImageDescriptor(path);
        // An image is created and cached only when the plugin returns a descriptor for the path.
        if(imageDescriptor != null){
            mImageMap.put(path, imageDescriptor.createImage());
            mImageDescriptorMap.put(path, imageDescriptor);
            isCreated = true;
        }
        return isCreated;
    }
    
    /**
     * Only images are disposed and dropped; descriptors stay cached. Images are preloaded only in
     * the constructor, so getImage returns null afterwards.
     */
    public void clear(){
        for(Image image:mImageMap.values()){
            image.dispose();
        }
        mImageMap.clear();
    }
    
    private Image getImage4Deco(String key) {
        Image retImg = null;
        if(mImageMap.containsKey(key)){
            retImg = mImageMap.get(key);
        }
        return retImg;
    }
    
    public Image getDecoImage(String key, String baseKey, String decoKey, int aLocation) {
        // For a known key the cached image is returned whatever baseKey, decoKey and aLocation
        // are, so key must name the whole combination.
        Image retImg = getImage4Deco( key );
        
        if( null == retImg ) {
            // The base image comes from the preloaded images by "icons/" + baseKey, and the
            // overlay descriptor is loaded on demand.
            retImg = new DecorationOverlayIcon(getImage(baseKey), getImageDescriptor(decoKey), aLocation).createImage();
            mImageMap.put(key, retImg);
        }
        
        return retImg;
    }
    
    public Image getDecoImages(String key, String baseKey, String[] decoKeys ) {
        // Like getDecoImage, a cached key wins over the base and decoration arguments.
        Image retImg = getImage4Deco( key );
        ImageDescriptor[] decoDescriptor = null;

        if( null != retImg ) {
            return retImg;
        }
        
        decoDescriptor = new ImageDescriptor[decoKeys.length];
        for(int i =0;i < decoKeys.length;i++) {
            // A null or empty key leaves a null entry, so no overlay is drawn at that position;
            // for example {"", "x.gif"} overlays only position 1.
            if( decoKeys[i] != null && decoKeys[i].length() > 0 ) {
                decoDescriptor[i] = getImageDescriptor( decoKeys[i] );
            } else {
                decoDescriptor[i] = null;
            }
        }
        
        retImg = new DecorationOverlayIcon(getImage(baseKey), decoDescriptor).createImage();
        mImageMap.put(key, retImg);
        return retImg;
    }
}
