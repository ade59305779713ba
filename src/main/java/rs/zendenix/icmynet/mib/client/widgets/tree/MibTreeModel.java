/*
 * Supplies the children of MIB browser tree nodes on demand: it picks a server command by the
 * node's MibTreeObject type and turns the reply into TreeNodeInfo nodes with OID tooltips and
 * favorite menu items. loadChildInfos routes the request. MIB nodes normally fetch a flat child
 * list, but after setChildOid the next MIB expansion fetches one element branch instead.
 * Convention nodes fetch by type. Favorite nodes fetch the user's favorites, or in showcase mode
 * reuse the children already held. Each request path answers the TreeModelHandler from an
 * asynchronous callback, and adding or removing a favorite only fires an event.
 */
package rs.zendenix.icmynet.mib.client.widgets.tree;

import com.google.gwt.user.client.Command;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.mib.client.commands.mib.AddMibFavoriteCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.AddMibFavoriteResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElements;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementsResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibFavorites;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibFavoritesResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.RemoveMibFavoriteCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.RemoveMibFavoriteResponse;
import rs.zendenix.icmynet.mib.client.events.FavoriteUpdateEvent;
import rs.zendenix.icmynet.mib.client.events.ShowCaseFavoriteEvent;
import rs.zendenix.icmynet.mib.client.locale.MibMessages;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MibTreeModel extends TreeModel {

	/**
	 * One-shot target OID. When non-null, the next MIB expansion fetches that element's branch
	 * instead of the plain child list, and the field is reset right after the request is built.
	 */
	private String childOid = null;

	public MibTreeModel(TreeNodeInfo treeNodeInfo) {
		super(treeNodeInfo, false);
	}

	public MibTreeModel(List<TreeNodeInfo> treeNodeInfoList) {
		super(treeNodeInfoList);
	}

	@Override
	public void loadChildInfos(final TreeNodeInfo node, final TreeModelHandler handler) {
		// Nodes whose user object is not a MibTreeObject, and types other than MIB, CONVENTION and
		// FAVORITE, get no handler call at all.
		if (node.getUserObject() instanceof MibTreeObject) {
			MibTreeObject element = (MibTreeObject) node.getUserObject();

			if (MibElementType.MIB.equals(element.getType())) {

				if (childOid == null) {

					fetchMibElements(node, handler, new GetMibElements(Framework.getSession("mib"), element.getName(), element.getOid(), element.getType()));

				} else {

					fetchAndCreateListFromMibElement(node, handler, new GetMibElementCommand(Framework.getSession("mib"), childOid, element.getOid(), element.getType()));
					// Cleared at once, so only one expansion uses the target OID and later MIB
					// expansions go back to fetchMibElements.
					childOid = null;

				}

			} else if (MibElementType.CONVENTION.equals(element.getType())) {
				fetchMibElements(node, handler, new GetMibElements(Framework.getSession("mib"), "", element.getType()));

			} else if (MibElementType.FAVORITE.equals(element.getType())) {

				// if showcase load favorites from InMemory tree

				if (Framework.getUserPrivileges().isShowCase()) {
					// No server call here; the node's current children are handed back unchanged.
					handler.onResponse(node, node.getChildren());
				} else {
					fetchMibFavorites(node, handler, new GetMibFavorites(Framework.getSession("mib")));
				}

			}
		}

	}

	/**
	 * Each item must be a MibTreeObject, or the cast fails. Each becomes a node that is a leaf
	 * when its child count is 0. In a favorites tree, Remove is added only when favorite is true
	 * and the user is not a guest. In any other tree, non-guests and showcase users get Add to
	 * Favorites. A null list yields an empty list.
	 */
	private List<TreeNodeInfo> createList(List<CommonDisplayItem> list, boolean favorite) {
		List<TreeNodeInfo> topLevelInfos = new ArrayList<TreeNodeInfo>();

		if (list != null) {

			for (CommonDisplayItem cdi : list) {
				final MibTreeObject mibTreeObject = (MibTreeObject) cdi;
				final TreeNodeInfo mibInfo = new TreeNodeInfo(mibTreeObject, mibTreeObject.getChildCount() == 0, mibTreeObject.getTreeItemTypeImage());
				mibInfo.setTooltip(mibTreeObject.getOid());

				// Decided from the root's first child, not from the item, so every item in one
				// call takes the same branch.
				if (isFavoriteTree()) {

					if (favorite && !Framework.getUserPrivileges().isGuest()) {

						ContextMenuItem favItem = new ContextMenuItem("Remove from Favorites", new Command() {

							@Override
							public void execute() {
								removeFromFavorites(mibTreeObject);
							}
						});

						mibInfo.addContextMenuCommand(favItem);

					}

				} else {

					// is logged user not guest OR is user showcase
					if (!Framework.getUserPrivileges().isGuest() || Framework.getUserPrivileges().isShowCase()) {
						addAddToFavoritesCommand(mibInfo, mibTreeObject);
					}

				}

				topLevelInfos.add(mibInfo);
			}
		}

		return topLevelInfos;
	}

	/**
	 * Fetches the children nodes of the received parent node and passes them to the handler.
	 * 
	 * @param node
	 * @param handler
	 * @param command
	 */
	private void fetchMibElements(final TreeNodeInfo node, final TreeModelHandler handler, GetMibElements command) {
		// A null command sends nothing and the handler is never called; a reply with no elements
		// gives the node an empty child list.
		if (command != null) {
			Framework.execute(command, new ServiceResponse<GetMibElementsResponse>() {

				@Override
				public void onResponse(GetMibElementsResponse result) {

					List<TreeNodeInfo> children = result.getElements() != null ? createList(result.getElements(), false) : new ArrayList<TreeNodeInfo>();
					handler.onResponse(node, children);

				}
			});
		}
	}

	private void fetchMibFavorites(final TreeNodeInfo node, final TreeModelHandler handler, GetMibFavorites command) {

		// Same showcase shortcut as in loadChildInfos, so showcase users never cause this command
		// to be sent.
		if (Framework.getUserPrivileges().isShowCase()) {

			// return back the same
			handler.onResponse(node, node.getChildren());

		} else if (command != null) {
			Framework.execute(command, new ServiceResponse<GetMibFavoritesResponse>() {

				@Override
				public void onResponse(GetMibFavoritesResponse result) {

					// Remove menu items are attached only when the expanded node itself has
					// FAVORITE type.
					List<TreeNodeInfo> children = result.getFavorites() != null ? createList(result.getFavorites(), isParentFavorite(node)) : new ArrayList<TreeNodeInfo>();

					handler.onResponse(node, children);

				}
			});
		}
	}

	/**
	 * On a successful reply a FavoriteUpdateEvent is fired and the model is not edited directly; a
	 * failed reply is ignored.
	 */
	private void removeFromFavorites(MibTreeObject element) {
		RemoveMibFavoriteCommand cmd = new RemoveMibFavoriteCommand(Framework.getSession("mib"), element.getOid());
		Framework.execute(cmd, new ServiceResponse<RemoveMibFavoriteResponse>() {

			@Override
			public void onResponse(RemoveMibFavoriteResponse result) {
				if (result.isSuccess()) {
					Framework.fireEvent(new FavoriteUpdateEvent());
				}
			}

		});
	}

	/**
	 * checks by children of root element if favorites are set
	 */
	private boolean isFavoriteTree() {

		// Requires the root to have at least one child holding a MibTreeObject; get(0) throws on
		// an empty list.
		MibTreeObject mibTreeObject = (MibTreeObject) getRootInfo().getChildren().get(0).getUserObject();

		return MibElementType.FAVORITE.equals(mibTreeObject.getType());

	}

	private boolean isParentFavorite(TreeNodeInfo node) {

		MibTreeObject mibTreeObject = (MibTreeObject) node.getUserObject();
		return MibElementType.FAVORITE.equals(mibTreeObject.getType());

	}

	/**
	 * Builds the whole subtree of the returned element but hands only its children to the handler,
	 * so the element itself is not added under node. A missing element gives an empty list, and a
	 * null command sends nothing.
	 */
	public void fetchAndCreateListFromMibElement(final TreeNodeInfo node, final TreeModelHandler handler, GetMibElementCommand command) {
		if (command != null) {
			Framework.execute(command, new ServiceResponse<GetMibElementResponse>() {

				@Override
				public void onResponse(GetMibElementResponse result) {
					List<TreeNodeInfo> list;
					if (result.getElement() != null) {
						TreeNodeInfo treeNodeInfoParent = createTreeNodeInfo(result.getElement());

						list = treeNodeInfoParent != null && treeNodeInfoParent.getChildren() != null ? treeNodeInfoParent.getChildren() : new ArrayList<TreeNodeInfo>();
					} else {
						list = new ArrayList<TreeNodeInfo>();
					}

					handler.onResponse(node, list);
				}
			});
		}
	}

	/**
	 * Create TreeNodeInfo from a MIBElement object and all its children recursively
	 * 
	 * @param mibElement
	 */
	private TreeNodeInfo createTreeNodeInfo(MIBElement mibElement) {
		// Every node is typed MIB, numbered by its last OID component and given Add to Favorites
		// under the same privilege rule as createList. Leaf status follows the reported child
		// count, not the children actually present.
		MibTreeObject mibTreeObject = new MibTreeObject(MibElementType.MIB);
		mibTreeObject.setName(mibElement.getName());
		mibTreeObject.setOid(mibElement.getOid());
		mibTreeObject.setNumber(getLastNumberFromOid(mibElement.getOid()));
		mibTreeObject.setIcon(getIcon(mibElement));
		mibTreeObject.setChildCount(mibElement.getChildCount());

		TreeNodeInfo treeNodeInfo = new TreeNodeInfo(mibTreeObject, mibTreeObject.getChildCount() == 0, mibTreeObject.getTreeItemTypeImage());
		treeNodeInfo.setTooltip(mibTreeObject.getOid());

		if (!Framework.getUserPrivileges().isGuest() || Framework.getUserPrivileges().isShowCase()) {
			addAddToFavoritesCommand(treeNodeInfo, mibTreeObject);
		}

		if (mibElement.getChildren() != null) {
			for (MIBElement mibChild : mibElement.getChildren()) {
				treeNodeInfo.addChild(createTreeNodeInfo(mibChild));
			}
		}

		return treeNodeInfo;
	}

	/**
	 * Any element with child count 0 is "leaf". A non-leaf object type whose trimmed syntax starts
	 * with "SEQUENCE OF" is "table", one whose syntax equals its own name ignoring case is
	 * "header", and anything else is "folder". For example, syntax "SEQUENCE OF IfEntry" on a
	 * non-leaf gives "table".
	 */
	public String getIcon(MIBElement mibElement) {

		String icon;

		if (mibElement.getChildCount() == 0) {
			icon = "leaf";
		} else if (mibElement instanceof MIBObjectType) {
			MIBObjectType object = (MIBObjectType) mibElement;
			String syntax = object.getSyntax();
			syntax = syntax.trim();

			String name = object.getName();

			if (syntax.startsWith("SEQUENCE OF")) {
				icon = "table";
			} else if (syntax.equalsIgnoreCase(name)) {
				icon = "header";
			} else {
				icon = "folder";
			}

		} else {
			icon = "folder";
		}

		return icon;

	}

	/**
	 * Must be set before the MIB node is expanded, and affects only that next expansion.
	 */
	public void setChildOid(String oid) {
		this.childOid = oid;
	}

	/**
	 * Parses the text after the last dot, e.g. "1.3.6.1.2.1.2" gives 2; a non-numeric last part
	 * throws NumberFormatException.
	 */
	private int getLastNumberFromOid(String oid) {
		String[] oidComponents = oid.split("\\.");

		return Integer.parseInt(oidComponents[oidComponents.length - 1]);
	}

	/**
	 * Showcase users fire a ShowCaseFavoriteEvent with ACTION.ADD and no server call. Others send
	 * AddMibFavoriteCommand with the OID and get a FavoriteUpdateEvent only on a successful reply.
	 */
	private void addAddToFavoritesCommand(final TreeNodeInfo treeNodeInfo, final MibTreeObject mibTreeObject) {

		ContextMenuItem favorites = new ContextMenuItem(MibMessages.instance.AddToFavorites(), new Command() {
			@Override
			public void execute() {

				if (Framework.getUserPrivileges().isShowCase()) {

					final TreeNodeInfo mibInfo = new TreeNodeInfo(mibTreeObject, mibTreeObject.getChildCount() == 0, mibTreeObject.getTreeItemTypeImage());
					mibInfo.setTooltip(mibTreeObject.getOid());

					Framework.fireEvent(new ShowCaseFavoriteEvent(mibTreeObject, ShowCaseFavoriteEvent.ACTION.ADD));

				} else {

					AddMibFavoriteCommand cmd = new AddMibFavoriteCommand(Framework.getSession("mib"), mibTreeObject.getOid());
					Framework.execute(cmd, new ServiceResponse<AddMibFavoriteResponse>() {

						@Override
						public void onResponse(AddMibFavoriteResponse result) {
							if (result.isSuccess()) {
								Framework.fireEvent(new FavoriteUpdateEvent());
							}
						}

					});

				}

			}
		});

		treeNodeInfo.addContextMenuCommand(favorites);
	}
}
