package rs.zendenix.icmynet.view.commons.tree.common;

import com.google.gwt.resources.client.ImageResource;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;

/**
 * A node of a CustomTree: its user object, icon, tooltip, context menu entries and the children
 * loaded so far. A node marked leaf is drawn as a leaf while it has no children.
 */
public class TreeNodeInfo {

	private Object userObject;
	private boolean leaf;
	private ImageResource icon;
	private String tooltip;
	private List<TreeNodeInfo> children = new ArrayList<TreeNodeInfo>();
	private List<ContextMenuItem> contextMenuItems = new ArrayList<ContextMenuItem>();

	public TreeNodeInfo(Object userObject, boolean leaf, ImageResource icon) {
		this.userObject = userObject;
		this.leaf = leaf;
		this.icon = icon;
	}

	public Object getUserObject() {
		return userObject;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public ImageResource getIcon() {
		return icon;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * @return the live list of children
	 */
	public List<TreeNodeInfo> getChildren() {
		return children;
	}

	public void addChild(TreeNodeInfo child) {
		children.add(child);
	}

	public void addChildren(List<TreeNodeInfo> children) {
		this.children.addAll(children);
	}

	public void removeChild(TreeNodeInfo child) {
		children.remove(child);
	}

	public void addContextMenuCommand(ContextMenuItem item) {
		contextMenuItems.add(item);
	}

	public List<ContextMenuItem> getContextMenuItems() {
		return contextMenuItems;
	}
}
