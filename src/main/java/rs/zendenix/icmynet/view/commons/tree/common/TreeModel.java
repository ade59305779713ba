package rs.zendenix.icmynet.view.commons.tree.common;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.gwt.view.client.TreeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.commons.menu.ContextMenu;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;

/**
 * The data of a CustomTree: a hidden root whose children are the top nodes. A node's children are
 * shown from memory once known; otherwise loadChildInfos loads them, lazily, when the node opens.
 * Each node is drawn with its icon, text and tooltip; a right click shows its context menu. The
 * load and refresh handlers tell the tree that a lazy load or a refresh completed.
 */
public abstract class TreeModel implements TreeViewModel {

	protected CustomTree.TreeCompleteHandler loadHandler;
	protected CustomTree.TreeCompleteHandler refreshHandler;

	private TreeNodeInfo root;
	private SingleSelectionModel<TreeNodeInfo> selectionModel = new SingleSelectionModel<TreeNodeInfo>();
	private Map<TreeNodeInfo, NodeProvider> providers = new HashMap<TreeNodeInfo, NodeProvider>();
	private NodeCell cell = new NodeCell();
	private ContextMenu contextMenu = new ContextMenu();
	private CustomTree.TreeDoubleClickHandler doubleClickHandler;

	/**
	 * Makes the node the only top node.
	 *
	 * @param rootLeaf the leaf flag of the hidden root
	 */
	public TreeModel(TreeNodeInfo node, boolean rootLeaf) {
		root = new TreeNodeInfo(null, rootLeaf, null);
		root.addChild(node);
	}

	public TreeModel(List<TreeNodeInfo> rootChildren) {
		root = new TreeNodeInfo(null, false, null);
		root.addChildren(rootChildren);
	}

	/**
	 * Loads a node's children and hands them to the handler.
	 */
	public abstract void loadChildInfos(TreeNodeInfo node, TreeModelHandler handler);

	public TreeNodeInfo getRootInfo() {
		return root;
	}

	public TreeNodeInfo getSelected() {
		return selectionModel.getSelectedObject();
	}

	/**
	 * Selects a node, or clears the selection for null.
	 */
	public void setSelected(TreeNodeInfo node) {
		if (node == null) {
			selectionModel.clear();
		} else {
			selectionModel.setSelected(node, true);
		}
	}

	public HandlerRegistration addSelectionChangeHandler(SelectionChangeEvent.Handler handler) {
		return selectionModel.addSelectionChangeHandler(handler);
	}

	/**
	 * Forgets the loaded children of the top nodes and loads those of the opened ones again.
	 */
	public void refresh() {
		for (TreeNodeInfo node : root.getChildren()) {
			node.getChildren().clear();
			NodeProvider provider = providers.get(node);
			if (provider != null) {
				provider.rows = null;
				loadChildInfos(node, new Handler());
			}
		}
		refreshHandler.onRefreshComplete();
	}

	@Override
	public <T> NodeInfo<TreeNodeInfo> getNodeInfo(T value) {
		TreeNodeInfo node = (TreeNodeInfo) value;
		if (!node.getChildren().isEmpty() || node == root) {
			return getNodeList(node);
		}
		NodeInfo<TreeNodeInfo> info = getNodeListLoading(node);
		loadChildInfos(node, new Handler());
		return info;
	}

	@Override
	public boolean isLeaf(Object value) {
		TreeNodeInfo node = (TreeNodeInfo) value;
		return node.isLeaf() && node.getChildren().isEmpty();
	}

	/**
	 * Binds the model to its tree (called by CustomTree).
	 */
	public void bind(CustomTree.TreeCompleteHandler completeHandler, CustomTree.TreeDoubleClickHandler doubleClickHandler) {
		this.loadHandler = completeHandler;
		this.refreshHandler = completeHandler;
		this.doubleClickHandler = doubleClickHandler;
	}

	/**
	 * Redraws every shown node from the children in memory (called by CustomTree).
	 */
	public void redraw() {
		for (Map.Entry<TreeNodeInfo, NodeProvider> entry : providers.entrySet()) {
			if (entry.getValue().rows != null || !entry.getKey().getChildren().isEmpty()) {
				entry.getValue().update(entry.getKey().getChildren());
			}
		}
	}

	/**
	 * @return the node shown with the node's children in memory
	 */
	protected NodeInfo<TreeNodeInfo> getNodeList(TreeNodeInfo node) {
		NodeProvider provider = provider(node);
		provider.update(node.getChildren());
		return new DefaultNodeInfo<TreeNodeInfo>(provider, cell, selectionModel, null);
	}

	/**
	 * @return the node shown as loading, until getNodeListResponse or loadingFailed
	 */
	protected NodeInfo<TreeNodeInfo> getNodeListLoading(TreeNodeInfo node) {
		NodeProvider provider = provider(node);
		provider.rows = null;
		return new DefaultNodeInfo<TreeNodeInfo>(provider, cell, selectionModel, null);
	}

	/**
	 * Makes the list the node's children and shows them.
	 */
	protected void getNodeListResponse(TreeNodeInfo node, List<TreeNodeInfo> children) {
		if (children != node.getChildren()) {
			node.getChildren().clear();
			node.addChildren(children);
		}
		provider(node).update(node.getChildren());
	}

	/**
	 * Shows the node as empty after its children could not be loaded.
	 */
	protected void loadingFailed(TreeNodeInfo node) {
		provider(node).update(new ArrayList<TreeNodeInfo>());
	}

	private NodeProvider provider(TreeNodeInfo node) {
		NodeProvider provider = providers.get(node);
		if (provider == null) {
			provider = new NodeProvider();
			providers.put(node, provider);
		}
		return provider;
	}

	/**
	 * Takes lazily loaded children: shows them and tells the tree.
	 */
	private class Handler implements TreeModelHandler {
		@Override
		public void onResponse(TreeNodeInfo node, List<TreeNodeInfo> children) {
			getNodeListResponse(node, children);
			loadHandler.onLoadComplete();
		}
	}

	/**
	 * The children shown under one node; null rows while they load.
	 */
	private static class NodeProvider extends AbstractDataProvider<TreeNodeInfo> {

		private List<TreeNodeInfo> rows;

		void update(List<TreeNodeInfo> children) {
			rows = new ArrayList<TreeNodeInfo>(children);
			for (HasData<TreeNodeInfo> display : getDataDisplays()) {
				onRangeChanged(display);
			}
		}

		@Override
		protected void onRangeChanged(HasData<TreeNodeInfo> display) {
			if (rows != null) {
				display.setRowData(0, rows);
				display.setRowCount(rows.size(), true);
			}
		}
	}

	/**
	 * Draws a node as icon and text, with its tooltip; opens its context menu on a right click.
	 */
	private class NodeCell extends AbstractCell<TreeNodeInfo> {

		NodeCell() {
			super(BrowserEvents.CONTEXTMENU, BrowserEvents.DBLCLICK);
		}

		@Override
		public void render(Context context, TreeNodeInfo node, SafeHtmlBuilder html) {
			Object object = node.getUserObject();
			String text = object instanceof CommonDisplayItem ? ((CommonDisplayItem) object).getDisplayText()
					: String.valueOf(object);
			html.appendHtmlConstant("<span id=\"" + CustomTree.elementId(node) + "\" title=\"");
			html.appendEscaped(node.getTooltip() == null ? "" : node.getTooltip());
			html.appendHtmlConstant("\">");
			if (node.getIcon() != null) {
				html.append(AbstractImagePrototype.create(node.getIcon()).getSafeHtml());
				html.appendHtmlConstant(" ");
			}
			html.appendEscaped(text);
			html.appendHtmlConstant("</span>");
		}

		@Override
		public void onBrowserEvent(Context context, Element parent, TreeNodeInfo node, NativeEvent event,
				ValueUpdater<TreeNodeInfo> valueUpdater) {
			if (BrowserEvents.DBLCLICK.equals(event.getType())) {
				if (doubleClickHandler != null) {
					doubleClickHandler.onDoubleClick();
				}
			} else if (BrowserEvents.CONTEXTMENU.equals(event.getType())) {
				event.preventDefault();
				contextMenu.clearMenu();
				for (ContextMenuItem item : node.getContextMenuItems()) {
					contextMenu.addCommand(item);
				}
				if (contextMenu.getItemCount() > 0) {
					contextMenu.setPopupPosition(event.getClientX(), event.getClientY());
					contextMenu.show();
				}
			}
		}
	}
}
