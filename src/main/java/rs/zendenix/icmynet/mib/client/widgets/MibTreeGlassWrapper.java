package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.mib.client.events.MibElementSelectionEvent;
import rs.zendenix.icmynet.mib.client.events.MibUpdateEvent;
import rs.zendenix.icmynet.mib.client.events.TreeSetEvent;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.client.resource.MibControlImages;
import rs.zendenix.icmynet.mib.client.resource.MibElementImages;
import rs.zendenix.icmynet.mib.client.widgets.tree.MibTreeModel;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;

/**
 * Shows the MIB tree and selects a node by dotted OID. The search walks the tree one number at a
 * time and may pause while children load. The container is blocked by a glass panel until the walk
 * ends.
 */
public class MibTreeGlassWrapper extends Composite {
	interface Binder extends UiBinder<Widget, MibTreeGlassWrapper> {
	}

	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField
	LayoutPanel container;

	/**
	 * Edge operation buttons.
	 */
	@UiField
	ImageButton request, search;

	/**
	 * CustomTree data source
	 */
	private CustomTree tree;

	/**
	 * Initial oid to select on tree refresh completed.
	 */
	private static final String INITIAL_OID = ".1.3.6.1.2";

	/**
	 * We disable tree updates during tree recursive search, but due to async nature of server communication, we cant stop
	 * other queries. Use this local flag to prevent multiple updates during search.
	 */
	private boolean processing = false;

	/**
	 * OID as number sequence.
	 */
	private int[] numberSequence = null;

	/**
	 * Util field for finding object by OID.
	 */
	private TreeNodeInfo lastFound = null;

	/**
	 * Oid string field.
	 */
	private String oid = null;

	private MibTreeObject rootMibObject;

	/**
	 * Root MIB node, with an empty oid and number -1. Searches start from this node because it is
	 * child 0 of the model root; the conventions node is child 1.
	 */
	public MibTreeGlassWrapper() {
		rootMibObject = new MibTreeObject(MibElementType.MIB);
		rootMibObject.setName("root");
		rootMibObject.setOid("");
		rootMibObject.setNumber(-1);
		rootMibObject.setChildCount(2);
		rootMibObject.setIcon("root");

		MibTreeObject conventionRootObj = new MibTreeObject(MibElementType.CONVENTION);
		conventionRootObj.setName("conventions");
		conventionRootObj.setIcon("root");

		List<TreeNodeInfo> rootNodeList = new ArrayList<TreeNodeInfo>();
		rootNodeList.add(new TreeNodeInfo(rootMibObject, false, MibElementImages.images.root()));
		rootNodeList.add(new TreeNodeInfo(conventionRootObj, false, MibElementImages.images.root()));

		tree = new CustomTree(new MibTreeModel(rootNodeList));
		tree.getRootTreeNode().setChildOpen(0, true);

		initWidget(uiBinder.createAndBindUi(this));
		request.setImageResource(MibControlImages.images.request());
		search.setImageResource(MibControlImages.images.search());
		container.add(tree);
		container.setWidgetTopBottom(tree, 25, Style.Unit.PX, 0, Style.Unit.PX);
		bindHandlers();

		//init OID
		lastFound = tree.getSelected();
		// Searches for the initial OID once the tree exists. lastFound starts as the current
		// selection.
		findAndSelectOid(INITIAL_OID);
	}

	private void bindHandlers() {
		// set custom tree handler
		tree.setTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {
			public void onRefreshComplete() {
				// A non-null numberSequence means a search is paused. It resumes from lastFound,
				// the deepest node matched so far.
				if (numberSequence != null) {
					findAndSelectOid(lastFound);
				} else if (tree.getSelected() == null) {
					// set selection on first child ov the MIB root node.
					tree.setSelected(tree.getTreeModel().getRootInfo().getChildren().get(0));
				}
			}

			public void onLoadComplete() {
				if (numberSequence != null) {
					findAndSelectOid(lastFound);
				}
			}

		});

		tree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				if (tree.getSelected() == null) {
					return;
				}
				Object obj = tree.getSelected().getUserObject();
				if (obj instanceof MibTreeObject) {
					MibTreeObject mibTreeObject = (MibTreeObject) obj;
					MibElementSelectionEvent selectionEvent = new MibElementSelectionEvent(mibTreeObject.getName(),
							mibTreeObject.getOid(), mibTreeObject.getType());
					Framework.fireEvent(selectionEvent);
				}
			}
		});

		// update tree selection
		Framework.addEventHandler(TreeSetEvent.TYPE, new TreeSetEvent.Handler() {
			@Override
			public void onSet(TreeSetEvent event) {
				findAndSelectOid(event.getOid());
			}
		});

		// on tree content change
		Framework.addEventHandler(MibUpdateEvent.TYPE, new MibUpdateEvent.Handler() {
			@Override
			public void onUpdate(MibUpdateEvent event) {
				tree.refresh();
				findAndSelectOid(INITIAL_OID);
			}
		});
	}

	public HasClickHandlers getRequestControl() {
		return request;
	}

	public HasClickHandlers getSearchControl() {
		return search;
	}

	/**
	 * Initialize class level fields for finding OID. Invoke selection of that OID.
	 */
	private void findAndSelectOid(String oid) {
		// The oid is stored before the processing check. A request that arrives during a search
		// replaces the oid later handed to setChildOid, but it does not start a new walk.
		this.oid = oid;
		if (processing == true)
			return;
		GlassPanelManager.get(container).block();
		processing = true;
		// initialize number sequence
		String[] oidComponents = oid.split("\\.");
		oidComponents[0] = "0";
		// remove first empty component:
		numberSequence = new int[oidComponents.length - 1];
		// Any non-numeric component, or no number at all, ends the search. The panel is unblocked
		// and the selection is left unchanged.
		for (int i = 1; i < oidComponents.length; i++) {
			try {
				int number = Integer.parseInt(oidComponents[i]);
				numberSequence[i - 1] = number;
			} catch (NumberFormatException e) {
				numberSequence = null;
				break;
			}
		}
		if (numberSequence == null || numberSequence.length == 0) {
			numberSequence = null;
			processing = false;
			GlassPanelManager.get(container).unblock();
			return;
		}

		findAndSelectOid(tree.getTreeModel().getRootInfo().getChildren().get(0));
	}

	/**
	 * One step of the walk. A null numberSequence means every number was matched and this node is
	 * the target.
	 */
	private void findAndSelectOid(TreeNodeInfo treeNodeInfo) {
		if (numberSequence == null) {
			// just select & return:
			lastFound = null;
			oid = null;
			tree.setSelected(treeNodeInfo);
			tree.expandToNode(treeNodeInfo);
			tree.scrollIntoView(treeNodeInfo);
			processing = false;
			// clear child oid value:
			((MibTreeModel) tree.getTreeModel()).setChildOid(oid);
			GlassPanelManager.get(container).unblock();
			return;
		}
		// Returns the same node when no child matches the next number. That happens when the
		// children are not loaded yet or the number does not exist.
		TreeNodeInfo selected = getNodeForSelection(treeNodeInfo);
		if (selected == treeNodeInfo) {
			// set childOid:
			if (oid != null && numberSequence.length > 1) {
				((MibTreeModel) tree.getTreeModel()).setChildOid(oid);
				oid = null;
			}
			// A leaf that is not the root, or a node whose children are loaded without the next
			// number, cannot hold the rest of the OID, so the search is abandoned. Any other node is
			// expanded, and the load or refresh handlers continue from lastFound.
			if ((!rootMibObject.getDisplayText().equals(((MibTreeObject) treeNodeInfo.getUserObject()).getDisplayText())
					&& treeNodeInfo.isLeaf()) || !treeNodeInfo.getChildren().isEmpty()) {
				// selection could not be made. test by name?
				numberSequence = null;
				oid = null;
				lastFound = null;
				processing = false;
				// clear oid child value
				((MibTreeModel) tree.getTreeModel()).setChildOid(oid);
				GlassPanelManager.get(container).unblock();
			} else {
				// we are here due to tree not reinitialized yet. On refresh, proces will continue.
				lastFound = treeNodeInfo;
				tree.expandToNode(treeNodeInfo);
			}
			tree.scrollIntoView(treeNodeInfo);
		} else {
			// try search on next node, if it is initialized. Stop on other.
			lastFound = selected;
			// Part of the OID matched, so the walk continues from the deeper node.
			findAndSelectOid(selected);
		}
	}

	/**
	 * Acquires node that is child of given node with number at position 0 in number sequence array. If such node is not
	 * found, given node is returned.
	 */
	private TreeNodeInfo getNodeForSelection(TreeNodeInfo treeNodeInfo) {
		// Matches the head of numberSequence against child numbers and drops it on a match. This
		// mutates the field, so a paused search resumes with only the unmatched numbers.
		for (TreeNodeInfo node : treeNodeInfo.getChildren()) {
			if (node.getUserObject() instanceof MibTreeObject) {
				MibTreeObject mibTreeObject = (MibTreeObject) node.getUserObject();
				if (mibTreeObject.getNumber() == numberSequence[0]) {
					// we have selection
					numberSequence = cutFromBeggining(numberSequence, 1);
					// cutFromBeggining returns null once the last number is consumed. That null
					// marks a full match.
					if (numberSequence == null) {
						return node;
					} else {
						return getNodeForSelection(node);
					}
				}
			}
		}
		return treeNodeInfo;
	}

	/**
	 * Removes elements from given sequence, from beggining to specified point. Example: for sequence with elements 0,1,2,3,4,5
	 * and n=3 result will be se. with elements 3,4,5.
	 */
	private int[] cutFromBeggining(int[] sequence, int startFrom) {
		// Cutting the whole sequence returns null rather than an empty array, and callers depend
		// on this. For example, {4} cut by 1 gives null, while {1,3,6} cut by 1 gives {3,6}.
		if (startFrom < 0 || startFrom >= sequence.length) {
			return null; // not allowed
		}
		int[] result = new int[sequence.length - startFrom];
		for (int i = startFrom; i < sequence.length; i++)
			result[i - startFrom] = sequence[i];
		return result;
	}
}
