/*
 * Gives text and icons to items of the replication tree. Replication objects take their
 * replication label, and collections take their node label. Icons are chosen by runtime type, and
 * any type that is not matched falls back to a not-found image from the shared image cache.
 */
package com.telvirel.replmgr.views;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.model.repl.ReplObjTop;
import com.telvirel.replmgr.model.repl.ReplPair;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ReplLableProvider extends LabelProvider {
	ImageCacheMgr mImageCachMgr = ImageCacheMgr.getInstance();

	public String getText(Object aTreeItem) {
		StringBuffer lBfrStr = new StringBuffer();

		// Obj4Replication is checked first; the collection branch reads getLabel, and any other
		// type is shown as "Unkown object: " followed by its class name.
		if (aTreeItem instanceof Obj4Replication) {
			lBfrStr.append(((Obj4Replication) aTreeItem)
					.getLabel4Repl());

		} else if (aTreeItem instanceof AbstractNodeCollection) {
			lBfrStr.append(((AbstractNode) aTreeItem).getLabel());
		} else {
			lBfrStr.append("Unkown object: ");
			lBfrStr.append(aTreeItem.getClass().getName());
		}

		return lBfrStr.toString();
	}

	public Image getImage(Object aTreeItem) {
		// Preloaded as the fallback, so a type that matches none of the branches below still
		// returns an image.
		Image lImage = this.mImageCachMgr
				.getImage(ReplMgrPlugin.IMAGE.IMG_NOTFOUND.getFileName());

		if (aTreeItem instanceof Obj4Replication) {
			// Uses ConnLableProvider's static helper, so replication objects get the same icon
			// logic there as here.
			lImage = ConnLableProvider
					.getImage4Replication((Obj4Replication) aTreeItem);
		} else if (aTreeItem instanceof ReplPair) {
			lImage = this.mImageCachMgr
					.getImage(ReplMgrPlugin.IMAGE.IMG_REPL.getFileName());

		} else if (aTreeItem instanceof ReplObjTop) {
			lImage = this.mImageCachMgr
					.getImage(ReplMgrPlugin.IMAGE.IMG_DBINSTANCE_GROUP
							.getFileName());

		} else if (aTreeItem instanceof Obj4Table) {
			lImage = this.mImageCachMgr
					.getImage(ReplMgrPlugin.IMAGE.IMG_DBOBJINSTANCE_TABLE
							.getFileName());
		}
		return lImage;
	}

}
