/*
 * Supplies the text and icon of each item in the connection tree. Text is the node's label, while
 * icons depend on the node type, and for database instances and replication objects on their
 * current state. Replication icons are composed through the shared ImageCacheMgr from a base
 * replication image and two overlays. A sender-status overlay sits at the bottom left and a
 * receiver-status overlay at the top right, cached under a key built from both statuses. The
 * static helpers are public, so other code can build the same icons.
 */
package com.telvirel.replmgr.views;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;
import com.telvirel.replmgr.model.conn.DbObjGroup;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.model.conn.ReplConstant;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class provides Labels and Images for the connection tree items.<br>
 * THe amount of Label and Images is depending on the State of the Node.
 */
public class ConnLableProvider extends LabelProvider {
	
	/**
	 * Shared cache singleton that all images come from; this class does not dispose them.
	 */
	ImageCacheMgr mImageCachMgr = ImageCacheMgr.getInstance();

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		StringBuffer buff = new StringBuffer();
		// Each node branch appends the label; an element that matches no node type is shown as
		// text naming its class instead.
		if (element instanceof DbObjGroup) {
			buff.append(((DbObjGroup) element).getLabel());
		} else if(element instanceof DbInstance) {
			buff.append(((DbInstance)element).getLabel());
		} else if(element instanceof Obj4Replication) {
			buff.append(((Obj4Replication)element).getLabel());
		} else if(element instanceof AbstractNodeCollection) {
			buff.append(((AbstractNode)element).getLabel());
		} else if(element instanceof AbstractNode) {
			buff.append(((AbstractNode)element).getLabel());
		} else {
			buff.append("Unkown object: ").append(element.getClass().getName());
		}

		return buff.toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		Image image = null;
		// The first matching type picks the image, and an element of no listed type gets the
		// not-found image.
		if(element instanceof DbInstanceGroup) {
			image = mImageCachMgr.getImage(ReplMgrPlugin.IMAGE.IMG_DBINSTANCE_GROUP.getFileName());
		} else if(element instanceof DbInstance) {
			// Connected instances show the start icon and others the stop icon, so the icon
			// follows the connection state each time the label is refreshed.
			if(((DbInstance)element).isConnected()) {
				image = mImageCachMgr.getImage(ReplMgrPlugin.IMAGE.IMG_AI_START.getFileName());
			} else {
				image = mImageCachMgr.getImage(ReplMgrPlugin.IMAGE.IMG_AI_STOP.getFileName());
			}
		} else if(element instanceof Obj4Replication) {
			image = getImage4Replication((Obj4Replication)element);
		} else if(element instanceof Obj4Table) {
			image = mImageCachMgr.getImage(ReplMgrPlugin.IMAGE.IMG_DBOBJINSTANCE_TABLE.getFileName());
		} else {
			image = mImageCachMgr.getImage(ReplMgrPlugin.IMAGE.IMG_NOTFOUND.getFileName());
		}
		
		return image;
	}
	
	/**
	 * Returns the CompositImage for replication information according to the state.
	 * @param replication the information about replication
	 * @return the image for display.
	 */
	public static Image getImage4Replication(Obj4Replication replication) {
		String key = "IMAGE_REPL_";
		String baseImage = null;
		// One slot per decoration position, indexed by IDecoration constants; only the bottom-left
		// and top-right slots are filled, and the rest stay null.
		String[] ovrImages = new String[5];
		for (int i = 0; i < ovrImages.length; i++) {
			ovrImages[i] = null;
		}

		int senderStatus = replication.getSenderStatus();		
		// The key encodes both statuses, so sender 1 and receiver 2 give IMAGE_REPL_1_2 and each
		// status pair maps to its own composed image.
		key = key + senderStatus;
		ovrImages[IDecoration.BOTTOM_LEFT] = getOvrImageFileName4Sender(senderStatus);
		
		int receiverStatus = replication.getReceiverStatus();		
		key = key + "_" + receiverStatus;
		ovrImages[IDecoration.TOP_RIGHT] = getOvrImageFileName4Receiver(receiverStatus);
		
		baseImage = ReplMgrPlugin.IMAGE.IMG_REPL.getFileName();
		return ImageCacheMgr.getInstance().getDecoImages(key, baseImage, ovrImages);
	}
	
	/**
	 * Maps a sender status to its overlay file name; any status other than stop, run or retry
	 * yields an empty name.
	 */
	public static String getOvrImageFileName4Sender(int state) {
		String key = "";
		// 0 = stop, 1 = start, 2 = retry
		switch(state) {
			case ReplConstant.STATUS_STOP :
				key = ReplMgrPlugin.IMAGE.IMG_OVR_SENDER_STOP.getFileName();	
				break;
				
			case ReplConstant.STATUS_RUN :
				key = ReplMgrPlugin.IMAGE.IMG_OVR_SENDER_START.getFileName();	
				break;
				
			case ReplConstant.STATUS_RETRY :
				key = ReplMgrPlugin.IMAGE.IMG_OVR_SENDER_RETRY.getFileName();	
				break;
				
			default :
				break;
		}
		
		return key;
	}
	
	/**
	 * Same mapping as for the sender, but using the receiver overlay files.
	 */
	public static String getOvrImageFileName4Receiver(int state) {
		String key = "";
		// 0 = stop, 1 = start, 2 = retry
		switch(state) {
			case ReplConstant.STATUS_STOP :
				key = ReplMgrPlugin.IMAGE.IMG_OVR_RECEIVER_STOP.getFileName();	
				break;
				
			case ReplConstant.STATUS_RUN :
				key = ReplMgrPlugin.IMAGE.IMG_OVR_RECEIVER_START.getFileName();	
				break;
				
			case ReplConstant.STATUS_RETRY :
				key = ReplMgrPlugin.IMAGE.IMG_OVR_RECEIVER_RETRY.getFileName();	
				break;
				
			default :
				break;
		}
		
		return key;
	}
}
