/*
 * A composite panel that shows a device tree, plus labels with the chosen device's name, IP and
 * policy, and a glass panel that can cover the whole view. Three routes hand a chosen SnmpDevice
 * both to the labels and to the DeviceHandler passed to the constructor: tree selection, the
 * application-wide DialogDeviceSelectEvent, and the instant-device dialog. An
 * SnmpDeviceUpdateEvent reloads the tree and sends null down the same path to clear both. The
 * tree's model is a DeviceTreeModel whose two top-level nodes are built here.
 */
package rs.zendenix.icmynet.mib.client.widgets.devices;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.StackLayoutPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;

import rs.zendenix.icmynet.mib.client.dialogs.QuickDeviceDialog;
import rs.zendenix.icmynet.mib.client.events.DialogDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.events.SnmpDeviceUpdateEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.resource.MibControlImages;
import rs.zendenix.icmynet.mib.client.resource.MibElementImages;
import rs.zendenix.icmynet.mib.client.widgets.CanBlock;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class DeviceTreeGlassWrapper extends Composite implements CanBlock {

	private static DeviceTreeGlassWrapperUiBinder uiBinder = GWT.create(DeviceTreeGlassWrapperUiBinder.class);
	@UiField
	LayoutPanel container;
	@UiField
	StackLayoutPanel stackPanelDevice;
	@UiField
	SimplePanel glass;
	@UiField
	ImageButton instantDevice;
	@UiField
	Label name;
	@UiField
	Label ip;
	@UiField
	Label policy;

	/**
	 * Root children are addressed by index elsewhere: 0 is the database list and 1 is the instant
	 * list.
	 */
	private final CustomTree deviceTree;

	interface DeviceTreeGlassWrapperUiBinder extends UiBinder<Widget, DeviceTreeGlassWrapper> {
	}

	/**
	 * The handler is captured by every listener registered here and receives null when the
	 * selection is cleared.
	 */
	public DeviceTreeGlassWrapper(final DeviceHandler deviceHandler) {
		// Must run first, because the @UiField members stay null until the UI is bound.
		initWidget(uiBinder.createAndBindUi(this));

		instantDevice.setImageResource(MibControlImages.images.device());
		stackPanelDevice.setStylePrimaryName("mib-menu-panel");

		// The insertion order fixes the indexes that DeviceTreeModel and openDeviceRoot rely on.
		ArrayList<TreeNodeInfo> rootNodeList = new ArrayList<TreeNodeInfo>();
		rootNodeList.add(new TreeNodeInfo("DB Devices", false, MibElementImages.images.root()));
		rootNodeList.add(new TreeNodeInfo("Instant Devices", true, MibElementImages.images.root()));

		deviceTree = new CustomTree(new DeviceTreeModel(rootNodeList));

		deviceTree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				// Nothing happens when the selection is cleared, and nodes whose user object is
				// not an SnmpDevice are ignored.
				if (deviceTree.getSelected() == null) {
					return;
				}
				Object userObject = deviceTree.getSelected().getUserObject();
				if (userObject instanceof SnmpDevice) {
					SnmpDevice deviceSelected = (SnmpDevice) userObject;
					setDeviceDetails(deviceSelected);
					deviceHandler.setDevice(deviceSelected);
				}
			}
		});
		deviceTree.setDoubleClickHandler(new CustomTree.TreeDoubleClickHandler() {
			public void onDoubleClick() {
				deviceHandler.switchToMibTab();
			}
		});

		// DeviceTreeModel's Remove command fires this event with null, which clears the labels and
		// the handler's device.
		Framework.addEventHandler(DialogDeviceSelectEvent.TYPE, new DialogDeviceSelectEvent.Handler() {
			@Override
			public void onDeviceSelect(final DialogDeviceSelectEvent event) {
				setDeviceDetails(event.getDevice());
				deviceHandler.setDevice(event.getDevice());
			}
		});

		// The tree goes into the stack panel under the header "Devices", with a header size of 30.
		stackPanelDevice.add(deviceTree, "Devices", 30);

		instantDevice.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				final QuickDeviceDialog dialog = new QuickDeviceDialog();
				dialog.center();
				dialog.show();
				// Sets the labels directly and updates the handler. It then adds the device under
				// the instant node, which also selects it, and redraws the tree.
				dialog.addDeviceSelectHandler(new DialogDeviceSelectEvent.Handler() {
					@Override
					public void onDeviceSelect(DialogDeviceSelectEvent event) {
						SnmpDevice deviceSelected = event.getDevice();
						ip.setText(deviceSelected.getIp());
						name.setText(deviceSelected.getName());
						policy.setText(deviceSelected.getPolicy().getName());

						deviceHandler.setDevice(deviceSelected);
						((DeviceTreeModel) deviceTree.getTreeModel()).addToInstantDevicesNode(deviceSelected);
						deviceTree.refreshView();
					}
				});

			}
		});

		// After any device update, the database list is fetched again and the current device is
		// dropped.
		Framework.addEventHandler(SnmpDeviceUpdateEvent.TYPE, new SnmpDeviceUpdateEvent.Handler() {
			@Override
			public void onUpdate(SnmpDeviceUpdateEvent event) {
				deviceTree.refresh();
				setDeviceDetails(null);
				deviceHandler.setDevice(null);
			}
		});
	}

	/**
	 * Passing null clears all three labels; a non-null device must have a non-null policy.
	 */
	private void setDeviceDetails(SnmpDevice device) {
		ip.setText(device != null ? device.getIp() : null);
		name.setText(device != null ? device.getName() : null);
		policy.setText(device != null ? device.getPolicy().getName() : null);
	}

	@Override
	public void block() {
		// Anchoring the glass at top 0 and bottom 0 stretches it over the whole container.
		// forceLayout applies this at once instead of at the next layout pass.
		container.setWidgetTopBottom(glass, 0, Style.Unit.PX, 0, Style.Unit.PX);
		container.forceLayout();
	}

	@Override
	public void unblock() {
		// Pinning the glass to the bottom with zero height hides it while keeping it in the
		// container.
		container.setWidgetBottomHeight(glass, 0, Style.Unit.PX, 0, Style.Unit.PX);
		container.forceLayout();
	}

	public CustomTree getDeviceTree() {
		return deviceTree;
	}

	public void openDeviceRoot() {
		// Acts only when nothing or the invisible root is selected. In that case it selects the
		// database node at index 0, opens it and activates the tree, and leaves any existing
		// device selection alone.
		if (deviceTree.getSelected() == null || deviceTree.getSelected() == deviceTree.getTreeModel().getRootInfo()) {
			deviceTree.setSelected(deviceTree.getTreeModel().getRootInfo().getChildren().get(0));
			deviceTree.getRootTreeNode().setChildOpen(0, true);
			deviceTree.activate();
		}
	}

	/**
	 * Callback that receives each chosen device, or null, and handles the double-click request to
	 * change tabs.
	 */
	public interface DeviceHandler {
		void setDevice(final SnmpDevice device);

		void switchToMibTab();
	}
}
