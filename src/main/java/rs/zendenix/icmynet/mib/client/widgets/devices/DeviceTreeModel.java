/*
 * Tree model for the device panel. It keeps server-side devices under root child 0 and
 * client-added instant devices under root child 1. The database node is filled lazily the first
 * time getNodeInfo sees it without children, and refresh replaces its children. Both paths fetch
 * with GetDevicesCommand under the "mib" session and turn each SnmpDevice into a node through
 * createList. Completion is reported through the inherited loadHandler and refreshHandler.
 */
package rs.zendenix.icmynet.mib.client.widgets.devices;

import com.google.gwt.user.client.Command;
import com.google.gwt.view.client.TreeViewModel;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesResponse;
import rs.zendenix.icmynet.mib.client.events.DialogDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.resource.MibControlImages;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class DeviceTreeModel extends TreeModel {
	public DeviceTreeModel(ArrayList<TreeNodeInfo> treeNodeInfoList) {
		super(treeNodeInfoList);
	}

	/**
	 * Each call appends a new node, so adding the same device twice gives two entries. The new
	 * node gets a device icon, the device name as tooltip and a Remove command, and is selected
	 * right away.
	 */
	public void addToInstantDevicesNode(SnmpDevice snmpDevice) {
		final TreeNodeInfo treeNodeInfo = new TreeNodeInfo(snmpDevice, true, MibControlImages.images.device());
		treeNodeInfo.setTooltip(snmpDevice.getName());
		treeNodeInfo.addContextMenuCommand(new ContextMenuItem("Remove", new Command() {
			@Override
			public void execute() {
				// Removes exactly this node from the instant list and refreshes the view. It then
				// fires a null selection so listeners clear their current device.
				getRootInfo().getChildren().get(1).removeChild(treeNodeInfo);
				refreshOffline();
				Framework.fireEvent(new DialogDeviceSelectEvent(null));
			}
		}));
		getRootInfo().getChildren().get(1).addChild(treeNodeInfo);
		setSelected(treeNodeInfo);
	}

	@Override
	public void loadChildInfos(TreeNodeInfo node, TreeModelHandler handler) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> TreeViewModel.NodeInfo<TreeNodeInfo> getNodeInfo(T value) {
		// Values are expected to be TreeNodeInfo; any other type fails the cast.
		final TreeNodeInfo node = (TreeNodeInfo) value;

		// A node that already has children is shown as it is, so the database list is fetched once
		// and reused until refresh replaces it.
		if (!node.getChildren().isEmpty()) {
			// open node
			return getNodeList(node);
		} else if (node.equals(getRootInfo().getChildren().get(0))) {
			// The fetch is asynchronous: the loading node list from the end of the method is
			// returned at once, and the response fills or fails the node later.
			final GetDevicesCommand cmd = new GetDevicesCommand(Framework.getSession("mib"));
			Framework.execute(cmd, new ServiceResponse<GetDevicesResponse>() {
				@Override
				public void onResponse(GetDevicesResponse result) {
					List<SnmpDevice> list = result.getDevices();
					// A null list is treated as a failure, while an empty list gives an open node
					// with no children.
					if (list != null) {
						// The cast expects the response to hold an ArrayList.
						ArrayList<TreeNodeInfo> topLevelInfos = createList((ArrayList<SnmpDevice>) result.getDevices());
						getNodeListResponse(node, topLevelInfos);
						loadHandler.onLoadComplete();
					} else {
						loadingFailed(node);
						loadHandler.onLoadComplete();
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					super.onFailure(caught);
					loadingFailed(node);
					loadHandler.onLoadComplete();
				}
			});
		} else {
			// open node empty
			loadHandler.onLoadComplete();
		}

		// Reached by both the fetch branch and the childless branch. The childless branch covers
		// an empty instant node or a device leaf, which complete at once.
		return getNodeListLoading(node);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh() {
		// Captured before the call so the callback updates the same node object.
		final TreeNodeInfo rootDb = getRootInfo().getChildren().get(0);

		final GetDevicesCommand cmd = new GetDevicesCommand(Framework.getSession("mib"));
		Framework.execute(cmd, new ServiceResponse<GetDevicesResponse>() {
			@Override
			public void onResponse(GetDevicesResponse result) {
				List<SnmpDevice> list = result.getDevices();
				// A null list leaves the current children as they were.
				if (list != null) {
					ArrayList<TreeNodeInfo> childInfos = createList((ArrayList<SnmpDevice>) result.getDevices());
					// Clearing before adding replaces the whole set: three old devices and five
					// fetched ones end with five children.
					rootDb.getChildren().clear();
					rootDb.addChildren(childInfos);
					refreshOffline();
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				super.onFailure(caught);
				System.err.println("refresh onfailure");
				loadingFailed(rootDb);
				refreshOffline();
			}
		});
	}

	/**
	 * Signals the refresh handler; it is used after a server reload and after a local removal.
	 */
	private void refreshOffline() {
		TreeNodeInfo rootDb = getRootInfo().getChildren().get(0);
		TreeNodeInfo rootInstant = getRootInfo().getChildren().get(1);
		ArrayList<TreeNodeInfo> listaRootova = new ArrayList<TreeNodeInfo>();
		listaRootova.add(rootDb);
		listaRootova.add(rootInstant);
		refreshHandler.onRefreshComplete();
	}

	/**
	 * A null input gives an empty list. Server order is kept, and each node matches an
	 * instant-device node except that it has no Remove command.
	 */
	private ArrayList<TreeNodeInfo> createList(ArrayList<SnmpDevice> list) {
		ArrayList<TreeNodeInfo> topLevelInfos = new ArrayList<TreeNodeInfo>();
		if (list != null) {
			for (SnmpDevice sd : list) {
				TreeNodeInfo info = new TreeNodeInfo(sd, true, MibControlImages.images.device());
				info.setTooltip(sd.getName());
				topLevelInfos.add(info);
			}
		}
		return topLevelInfos;
	}

}
