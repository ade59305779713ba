/*
 * Renders a MibTreeObject as a decorated tree item, taking its label from the object's title and
 * picking its icon image from the object's icon name.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.resources.client.ImageResource;

import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.client.resource.MibElementImages;
import rs.zendenix.icmynet.view.commons.tree.item.AbstractDecoratedTreeItem;

/**
 * MIB Tree item.
 * 
 */
public class MibTreeItem extends AbstractDecoratedTreeItem<MibTreeObject> {

	public MibTreeItem(MibTreeObject userObject) {
		super(userObject);
	}

	@Override
	protected String getTreeItemDescription() {
		return getUserObject().getTitle();
	}

	@Override
	protected ImageResource getTreeItemTypeImage() {
		ImageResource image = MibElementImages.images.leaf();
		// Any icon name not matched below keeps the leaf image, and "convention" maps to the leaf
		// image as well.
		if (getUserObject().getIcon().equals("root"))
			image = MibElementImages.images.root();
		else if (getUserObject().getIcon().equals("header"))
			image = MibElementImages.images.header();
		else if (getUserObject().getIcon().equals("folder"))
			image = MibElementImages.images.folder();
		else if (getUserObject().getIcon().equals("table"))
			image = MibElementImages.images.table();
		else if (getUserObject().getIcon().equals("convention"))
			image = MibElementImages.images.leaf();
		return image;
	}
}
