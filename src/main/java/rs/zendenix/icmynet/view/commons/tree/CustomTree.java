package rs.zendenix.icmynet.view.commons.tree;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.cellview.client.CellTree;
import com.google.gwt.user.cellview.client.TreeNode;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ScrollPanel;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * A scrollable CellTree over a TreeModel, whose top nodes are the children of the model's hidden
 * root. It selects, opens and scrolls to nodes, reloads (refresh) or redraws (refreshView) them,
 * and tells its handlers when a lazy load or a refresh completed and when a node is
 * double-clicked.
 */
public class CustomTree extends Composite {

	public interface TreeCompleteHandler {
		void onLoadComplete();

		void onRefreshComplete();
	}

	public interface TreeDoubleClickHandler {
		void onDoubleClick();
	}

	private TreeModel model;
	private CellTree cellTree;
	private ScrollPanel scroll = new ScrollPanel();
	private TreeCompleteHandler completeHandler;
	private TreeDoubleClickHandler doubleClickHandler;

	public CustomTree(TreeModel model) {
		this.model = model;
		model.bind(new TreeCompleteHandler() {
			@Override
			public void onLoadComplete() {
				if (completeHandler != null) {
					completeHandler.onLoadComplete();
				}
			}

			@Override
			public void onRefreshComplete() {
				refreshView();
				if (completeHandler != null) {
					completeHandler.onRefreshComplete();
				}
			}
		}, new TreeDoubleClickHandler() {
			@Override
			public void onDoubleClick() {
				if (doubleClickHandler != null) {
					doubleClickHandler.onDoubleClick();
				}
			}
		});
		cellTree = new CellTree(model, model.getRootInfo());
		cellTree.setDefaultNodeSize(10000);
		cellTree.setAnimationEnabled(false);
		scroll.setWidget(cellTree);
		scroll.setSize("100%", "100%");
		initWidget(scroll);
	}

	/**
	 * @return the id of the element a node is drawn in
	 */
	public static String elementId(TreeNodeInfo node) {
		return "tree-node-" + node.hashCode();
	}

	public TreeModel getTreeModel() {
		return model;
	}

	public TreeNode getRootTreeNode() {
		return cellTree.getRootTreeNode();
	}

	public TreeNodeInfo getSelected() {
		return model.getSelected();
	}

	public void setSelected(TreeNodeInfo node) {
		model.setSelected(node);
	}

	/**
	 * Drops the selection and reloads the nodes through the model.
	 */
	public void refresh() {
		model.setSelected(null);
		model.refresh();
	}

	/**
	 * Redraws the nodes from the children in memory.
	 */
	public void refreshView() {
		model.redraw();
	}

	/**
	 * Opens the node and every node above it; a node whose children are not loaded starts loading.
	 */
	public void expandToNode(TreeNodeInfo node) {
		List<TreeNodeInfo> path = new ArrayList<TreeNodeInfo>();
		if (!findPath(model.getRootInfo(), node, path)) {
			return;
		}
		TreeNode treeNode = cellTree.getRootTreeNode();
		for (int i = 1; i < path.size() && treeNode != null; i++) {
			int index = -1;
			for (int child = 0; child < treeNode.getChildCount(); child++) {
				if (treeNode.getChildValue(child) == path.get(i)) {
					index = child;
				}
			}
			if (index < 0 || treeNode.isChildLeaf(index)) {
				return;
			}
			treeNode = treeNode.setChildOpen(index, true);
		}
	}

	/**
	 * Scrolls the node's row into view once it is drawn.
	 */
	public void scrollIntoView(final TreeNodeInfo node) {
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				Element element = Document.get().getElementById(elementId(node));
				if (element != null) {
					element.scrollIntoView();
				}
			}
		});
	}

	public void activate() {
		scroll.onResize();
	}

	public void setTreeCompleteHandler(TreeCompleteHandler handler) {
		this.completeHandler = handler;
	}

	public void setDoubleClickHandler(TreeDoubleClickHandler handler) {
		this.doubleClickHandler = handler;
	}

	private static boolean findPath(TreeNodeInfo from, TreeNodeInfo node, List<TreeNodeInfo> path) {
		path.add(from);
		if (from == node) {
			return true;
		}
		for (TreeNodeInfo child : from.getChildren()) {
			if (findPath(child, node, path)) {
				return true;
			}
		}
		path.remove(path.size() - 1);
		return false;
	}
}
