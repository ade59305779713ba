/*
 * Lists SNMP devices in a paged table and edits them in an editor strip that slides in above the
 * table. The table's data provider fetches each page with GetDevicesCommand. A double-click or an
 * edit button copies a device into the editor through fromDataToView, and save turns the editor
 * back into a device through fromViewToData, sends SaveDeviceCommand, reloads the current page and
 * fires SnmpDeviceUpdateEvent. The field selected is shared by every handler: null means the
 * editor is adding a new device. The policies list fetched by getPolicies fills the policy list
 * box, and saving matches list text against it by name.
 */
package rs.zendenix.icmynet.mib.client.settings;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.layout.client.Layout;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesResponse;
import rs.zendenix.icmynet.mib.client.commands.settings.RemoveDeviceCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.RemoveDeviceResponse;
import rs.zendenix.icmynet.mib.client.commands.settings.SaveDeviceCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.SaveDeviceResponse;
import rs.zendenix.icmynet.mib.client.commands.settings.TestPolicyCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.TestPolicyResponse;
import rs.zendenix.icmynet.mib.client.events.SnmpDeviceUpdateEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.IPAddressValidator;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetPoliciesCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetPoliciesResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.events.PoliciesChangeEvent;

public class SnmpDevicePanel extends Composite implements RequiresActivate {

	private static Binder uiBinder = GWT.create(Binder.class);
	/**
	 * Duration passed to both animate calls, so showing and hiding the editor take the same time.
	 */
	private final int EDITOR_ANIMATION_DURATION = 300;
	@UiField
	LayoutPanel layout;
	@UiField
	ImageButton add;
	@UiField
	ImageButton save;
	@UiField
	ImageButton close;
	@UiField
	ImageButton detect;
	@UiField
	ImageButton test;
	@UiField
	SmartTextBox name;
	@UiField
	SmartTextBox ip;
	@UiField
	CustomListBox policy;
	@UiField
	Label message;
	@UiField
	Label title;
	@UiField
	Label policyWarn;
	@UiField
	LayoutPanel editor;
	@UiField
	HTMLPanel glass;
	@UiField
	Style style;
	@UiField
	FlowPanel tableContent;
	@UiField
	DockLayoutPanel content;
	private Table table;
	/**
	 * Last list returned by getPolicies; null until that first response arrives, in which case
	 * fromViewToData finds no policy and rejects the save.
	 */
	private List<SnmpPolicy> policies;
	/**
	 * Device the editor currently shows, or null in add mode; the row double-click, edit and
	 * remove handlers set it, and save, close and changesMade read it.
	 */
	private SnmpDevice selected;
	/**
	 * Read once when the panel is built, so a permission change afterwards does not show or hide
	 * the write controls.
	 */
	private boolean isWrite = Framework.getCredentials().getModulePermission("mib") == SecurityLevel.WRITE;

	public SnmpDevicePanel() {

		initWidget(uiBinder.createAndBindUi(this));

		ButtonClientBundle images = GWT.create(ButtonClientBundle.class);
		add.setImageResource(images.newButton(), images.newDisabled());
		save.setImageResource(images.ok(), images.okDisabled());
		close.setImageResource(images.cancel(), images.cancelDisabled());

		// With auto-validation off, each box is checked only when validate() is called, which
		// fromViewToData, detect and test do before using its text.
		name.setAutoValidate(false);
		name.setContext("device name");
		name.addValidator(new NotEmptyValidator());

		ip.setAutoValidate(false);
		ip.setContext("device IP");
		ip.addValidator(new IPAddressValidator());

		// Detect and test need an address, so they are enabled only while the IP text is
		// non-empty; if getText throws, the buttons keep their previous state.
		ip.addKeyUpHandler(new KeyUpHandler() {

			@Override
			public void onKeyUp(KeyUpEvent event)
			{

				message.setText("");
				try {
					boolean enable = !ip.getText().equals("");
					detect.setEnabled(enable);
					test.setEnabled(enable);
				} catch (InvalidInputException e) {
					// NOP
				}
			}
		});

		// Read-only users can still open the editor to view a device, but have no way to add or
		// save one.
		add.setVisible(isWrite);
		save.setVisible(isWrite);

		//------------------------------------------------TABLE----------------------------------------------------//
		RowRenderer<SnmpDevice> rowRenderer = new RowRenderer<SnmpDevice>(2) {

			@Override
			protected void onDoubleClick(TableEvent<SnmpDevice> event)
			{

				// Does the same as the row's edit button, so a double-click and a click on edit
				// leave the editor in the same state.
				selected = event.getObject();
				fromDataToView(selected);

				// For a device named core1 this gives "Editing device core1" to writers and
				// "Details of device core1" to read-only users.
				title.setText((isWrite ? "Editing " : "Details of ") + "device " + selected.getName());
				showEditor();
			}
		};
		TableModel<SnmpDevice> model = new TableModel<SnmpDevice>(rowRenderer);
		table = new Table(model);
		table.setWidth("100%");
		table.setTheme(MediaTableBundle.instance);

		// Renderers are added in column order, and the header indices 0 to 5 set below follow that
		// same order.
		rowRenderer.addCellRenderer(new CellRenderer<SnmpDevice>("name") {
			@Override
			public Object getContent(SnmpDevice object)
			{

				return object.getName();
			}
		});

		rowRenderer.addCellRenderer(new CellRenderer<SnmpDevice>("ip") {
			@Override
			public Object getContent(SnmpDevice object)
			{

				return object.getIp();
			}
		});

		rowRenderer.addCellRenderer(new CellRenderer<SnmpDevice>("port") {
			@Override
			public Object getContent(SnmpDevice object)
			{

				// The port, policy and version columns show "-" for a device that has no policy.
				if (object.getPolicy() != null) {
					return object.getPolicy().getPort().toString();
				} else {
					return "-";
				}
			}
		});

		rowRenderer.addCellRenderer(new CellRenderer<SnmpDevice>("snmpPolicy") {
			@Override
			public Object getContent(SnmpDevice object)
			{

				if (object.getPolicy() != null) {
					return object.getPolicy().getName();
				} else {
					return "-";
				}
			}
		});

		rowRenderer.addCellRenderer(new CellRenderer<SnmpDevice>("snmpVersion") {
			@Override
			public Object getContent(SnmpDevice object)
			{

				if (object.getPolicy() != null) {
					return object.getPolicy().getSnmpVersion().name();
				} else {
					return "-";
				}
			}
		});

		// The action cell builds new buttons on each render, and each button's handlers capture
		// that row's device.
		rowRenderer.addCellRenderer(new CellRenderer<SnmpDevice>() {
			@Override
			public Object getContent(final SnmpDevice object)
			{

				FlowPanel fp = new FlowPanel();

				final ImageButton edit = new ImageButton("", ButtonClientBundle.instance.edit(), ButtonClientBundle.instance.editDisabled());
				final ImageButton remove = new ImageButton("", ButtonClientBundle.instance.delete(), ButtonClientBundle.instance.deleteDisabled());
				edit.setTitle(isWrite ? "Edit" : "View Details");
				remove.setTitle("Remove");
				remove.setVisible(isWrite);

				fp.add(edit);
				fp.add(remove);

				edit.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(ClickEvent event)
					{

						selected = object;
						fromDataToView(selected);

						title.setText((isWrite ? "Editing " : "Details of ") + "device " + selected.getName());
						showEditor();
					}
				});

				remove.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(ClickEvent event)
					{

						// The device is stored in selected before the dialog opens, because the
						// confirmation and response handlers read selected, not object.
						selected = object;
						if (selected != null) {
							String message = "Are you sure you want to remove SNMP device \"" + selected.getName() + "\"?";
							AdvancedInfoDialog aid = new AdvancedInfoDialog(message, AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
							aid.setTitle("Remove SNMP device mapping");
							aid.hideCloseButton();
							aid.setPixelSize(300, 120);
							aid.addYesClickHandler(new AdvancedDialogClickHandler() {

								@Override
								public void onClick()
								{

									RemoveDeviceCommand cmd = new RemoveDeviceCommand(Framework.getSession("mib"), selected.getId());
									Framework.execute(cmd, new ServiceResponse<RemoveDeviceResponse>() {

										@Override
										public void onResponse(RemoveDeviceResponse result)
										{

											if (result.isSuccess()) {
												Framework.fireEvent(new MessageEvent("You have removed SNMP device " + selected.getName() + "."));

												// Reloading the last request refreshes the page on
												// screen; clearSelection then empties the editor and
												// sets selected back to null.
												table.getTableModel().reloadLastRequest();

												clearSelection();

												Framework.fireEvent(new SnmpDeviceUpdateEvent());
											} else {
												Framework.fireEvent(new MessageEvent(MessageType.WARNING, "Error while removing SNMP device " + selected.getName()));
											}
										}
									});
								}
							});
							aid.show();
						}
					}
				});
				return fp;
			}

			@Override
			public String getCssClass(SnmpDevice object)
			{

				return style.controls();
			}
		});

		rowRenderer.setHeaderAttributes(0, "Name", true, true, false);
		rowRenderer.setHeaderAttributes(1, "IP", true, true, false);
		rowRenderer.setHeaderAttributes(2, "Port", false, false, false);
		rowRenderer.setHeaderAttributes(3, "SNMP policy", false, false, false);
		rowRenderer.setHeaderAttributes(4, "SNMP version", false, false, false);
		rowRenderer.setHeaderAttributes(5, "Action", false, false, false);

		// Each page request is forwarded to the server unchanged; the response is built with the
		// request's range and the total result count, so the paginator can work out the pages.
		model.setDataProvider(new DataProvider<SnmpDevice>(25) {
			@Override
			protected void loadData(final Request request)
			{

				GetDevicesCommand cmd = new GetDevicesCommand(Framework.getSession("mib"));
				cmd.setRequest(request);

				Framework.execute(cmd, new ServiceResponse<GetDevicesResponse>() {
					@Override
					public void onResponse(GetDevicesResponse result)
					{

						putResponse(new Response(request.getRange(), result.getResultCount(), result.getDevices()));
					}
				});
			}
		});

		table.setScrollerFooterWidget(model.createPaginatorWidget(), 30);

		//----------------------------------------------------------------ADD----------------------------------------------------------------//
		add.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event)
			{

				// Clearing selected first means save sends a device with a null id and close uses
				// the add-mode wording.
				clearSelection();

				title.setText("Add new device");
				showEditor();
			}
		});

		//----------------------------------------------------------------SAVE----------------------------------------------------------------//
		save.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event)
			{

				SnmpDevice device;

				try {
					// Validation failures throw here, before any command is built, and appear as a
					// warning while the editor stays open.
					device = fromViewToData(selected);

					SaveDeviceCommand cmd = new SaveDeviceCommand(Framework.getSession("mib"), device);
					Framework.execute(cmd, new ServiceResponse<SaveDeviceResponse>() {
						@Override
						public void onResponse(SaveDeviceResponse result)
						{

							// On a failed save the editor stays open with its inputs, and only the
							// server's message is shown.
							if (result.isSuccess()) {
								Framework.fireEvent(new MessageEvent(result.getMessage()));

								table.getTableModel().reloadLastRequest();

								hideEditor();

								Framework.fireEvent(new SnmpDeviceUpdateEvent());
							} else {
								Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
							}
						}
					});
				} catch (InvalidInputException e) {
					Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
				}
			}
		});

		//----------------------------------------------------------------CLOSE----------------------------------------------------------------//
		close.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event)

			{

				// Confirmation is asked only of writers who changed something; read-only users and
				// unchanged editors close at once.
				boolean changed = changesMade();
				if (isWrite && changed) {

					String title;
					String message;
					if (selected == null) {
						title = "Closing Add operation";
						message = "Are you sure you want to close? New SNMP device will not be added.";
					} else {
						title = "Closing Edit operation";
						message = "Are you sure you want to close? All changes to " + selected.getName() + " will be lost.";
					}

					AdvancedInfoDialog aid = new AdvancedInfoDialog(message, AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
					aid.setTitle(title);
					aid.hideCloseButton();
					aid.addYesClickHandler(new AdvancedDialogClickHandler() {

						@Override
						public void onClick()
						{

							// Restoring the fields from selected (which clears them when selected
							// is null) stops the discarded edits from showing the next time the
							// editor opens; answering No leaves the editor open.
							fromDataToView(selected);
							hideEditor();
						}
					});

					aid.show();
				} else {
					hideEditor();
				}
			}
		});

		//-----------------------------------------------------------------DETECT-----------------------------------------------------------------//
		detect.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event)
			{

				detect();
			}
		});

		//-----------------------------------------------------------------TEST-----------------------------------------------------------------//
		test.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event)
			{

				// A negative index means no policy is chosen in the list box, so there is nothing
				// to test.
				if (policy.getSelectedIndex() < 0) {
					Framework.fireEvent(new MessageEvent("Select a SNMP policy to test"));
				} else {
					test(policy.getItemText(policy.getSelectedIndex()));
				}
			}
		});

		// Registered once per panel, so any policy change reported by the framework refills the
		// list box.
		Framework.addEventHandler(PoliciesChangeEvent.TYPE, new PoliciesChangeEvent.Handler() {

			@Override
			public void onPoliciesChange(PoliciesChangeEvent event)
			{

				getPolicies();
			}
		});

		// Loads the first page through the data provider; the policy request that follows is
		// asynchronous too, so either response can arrive first.
		table.firstPage();

		tableContent.add(table);

		getPolicies();
	}

	/**
	 * Replaces policies and rebuilds the list box in server order; clearing the box drops its
	 * current selection, even while the editor is open. An empty or null result shows the warning
	 * that a policy must exist before a device can be created.
	 */
	public void getPolicies()
	{

		GetPoliciesCommand cmd = new GetPoliciesCommand(Framework.getSession("mib"));
		Framework.execute(cmd, new ServiceResponse<GetPoliciesResponse>() {

			@Override
			public void onResponse(GetPoliciesResponse result)
			{

				policies = result.getPolicies();

				policy.clear();

				if (policies != null && policies.size() > 0) {
					for (SnmpPolicy aPolicy : policies) {
						policy.addItem(aPolicy.getName());
					}

					policyWarn.setText("");
					policyWarn.setVisible(false);
				} else {

					policyWarn.setText("You must define at least one SNMP policy before you can create a device");
					policyWarn.setVisible(true);
				}
			}
		});
	}

	/**
	 * Puts the editor into add mode: selected becomes null, the fields are cleared, detect and
	 * test are disabled until an IP is typed, and the table's row selection is removed.
	 */
	private void clearSelection()
	{

		detect.setEnabled(false);
		test.setEnabled(false);
		selected = null;
		fromDataToView(null);
		name.clearVadidationMessage();
		ip.clearVadidationMessage();
		message.setText(" ");
		table.setSelected(null);
	}

	/**
	 * The glass is first stretched over the whole panel and laid out without animation; then the
	 * editor gets the top 200 px and the content and glass move below it with animation. Calling
	 * activate on each frame keeps the table laid out while its height changes, and the name box
	 * gets focus once the slide ends.
	 */
	protected void showEditor()
	{

		layout.setWidgetTopBottom(glass, 0, Unit.PX, 0, Unit.PX);
		layout.forceLayout();
		layout.setWidgetTopHeight(editor, 0, Unit.PX, 200, Unit.PX);
		layout.setWidgetTopBottom(content, 200, Unit.PX, 0, Unit.PX);
		layout.setWidgetTopBottom(glass, 200, Unit.PX, 0, Unit.PX);

		layout.animate(EDITOR_ANIMATION_DURATION, new Layout.AnimationCallback() {

			@Override
			public void onLayout(Layout.Layer layer, double progress)
			{

				activate();
			}

			@Override
			public void onAnimationComplete()
			{

				name.setFocus(true);
				activate();
			}
		});
	}

	/**
	 * The editor collapses to zero height and the content returns to full height, but the glass
	 * still spans the panel during the slide. Only after the animation ends is it reduced to zero
	 * height and laid out at once.
	 */
	private void hideEditor()
	{

		name.clearVadidationMessage();
		ip.clearVadidationMessage();

		layout.setWidgetTopHeight(editor, 0, Unit.PX, 0, Unit.PX);
		layout.setWidgetTopBottom(content, 0, Unit.PX, 0, Unit.PX);
		layout.setWidgetTopBottom(glass, 0, Unit.PX, 0, Unit.PX);

		layout.animate(EDITOR_ANIMATION_DURATION, new Layout.AnimationCallback() {

			@Override
			public void onLayout(Layout.Layer layer, double progress)
			{

				activate();
			}

			@Override
			public void onAnimationComplete()
			{

				message.setText(" ");
				layout.setWidgetBottomHeight(glass, 0, Unit.PX, 0, Unit.PX);
				layout.forceLayout();
				activate();
			}
		});
	}

	/**
	 * A null device clears the name, IP and policy choice but does not disable detect or test;
	 * clearSelection does that separately.
	 */
	private void fromDataToView(SnmpDevice device)
	{

		message.setText(" ");

		name.setText(device != null ? device.getName() : "");
		ip.setText(device != null ? device.getIp() : "");

		if (device != null) {
			detect.setEnabled(true);
			test.setEnabled(true);
		}

		if (device != null && device.getPolicy() != null) {

			// Policies are matched by name; if no list item carries the device's policy name, the
			// list box keeps whatever selection it had.
			for (int i = 0; i < policy.getItemCount(); i++) {
				if (policy.getItemText(i).equals(device.getPolicy().getName())) {
					policy.setSelectedIndex(i);
					break;
				}
			}
		} else {
			policy.clearSelection();
		}
	}

	/**
	 * The parameter hides the field of the same name, so the field selected is not changed here.
	 * Name is checked before IP, so with both invalid only the name error is thrown.
	 */
	private SnmpDevice fromViewToData(SnmpDevice selected) throws InvalidInputException
	{

		// A new device object gets the field values, with the selected device's id when one is
		// selected, so the table's device stays as it was until a save succeeds and reloads it.
		Long id = selected == null ? null : selected.getId();
		selected = new SnmpDevice();
		selected.setId(id);

		name.validate();
		selected.setName(name.getText());

		ip.validate();
		selected.setIp(ip.getText());

		selected.setPolicy(null);

		// The first policy whose name equals the selected list text is used; no selection compares
		// against "" and finds nothing.
		if (policies != null) {
			for (SnmpPolicy aPolicy : policies) {
				String selection = policy.getSelectedIndex() < 0 ? "" : policy.getItemText(policy.getSelectedIndex());
				if (aPolicy.getName().equals(selection)) {
					selected.setPolicy(aPolicy);
					break;
				}
			}
		}

		if (selected.getPolicy() == null) {
			throw new InvalidInputException("Please select SNMP policy for device");
		}

		return selected;
	}

	/**
	 * In add mode, any non-empty name or IP or any chosen policy counts as a change.
	 */
	private boolean changesMade()
	{

		try {
			boolean changes;
			if (selected == null) {
				changes = !name.getText().equalsIgnoreCase("");
				changes = changes || !ip.getText().equalsIgnoreCase("");
				changes = changes || policy.getSelectedIndex() >= 0;
			} else {
				// Name and IP are compared ignoring case, so editing "Core1" to "core1" is not
				// seen as a change; for the policy, a selection on one side only or a differing
				// name counts as a change.
				changes = !name.getText().equalsIgnoreCase(selected.getName());
				changes = changes || !ip.getText().equalsIgnoreCase(selected.getIp());
				changes = changes || (policy.getSelectedIndex() == -1 && selected.getPolicy() != null) || (policy.getSelectedIndex() >= 0 && selected.getPolicy() == null) || (policy.getSelectedIndex() >= 0 && selected.getPolicy() != null && !policy.getItemText(policy.getSelectedIndex()).equals(selected.getPolicy().getName()));
			}

			return changes;
		} catch (InvalidInputException e) {
			// If a getter throws, the panel assumes there are changes, so the close confirmation
			// is still shown.
			return true;
		}
	}

	/**
	 * Sends the IP with no policy set and lets the server report which policies work; the editor
	 * stays disabled until a response, a failure or a validation error re-enables it.
	 */
	private void detect()
	{

		message.setText(" ");
		enableEdit(false);

		try {
			ip.validate();
			String address = ip.getText();

			message.setText("Detecting policy, please wait");
			TestPolicyCommand cmd = new TestPolicyCommand(Framework.getSession("mib"), address);
			Framework.execute(cmd, new ServiceResponse<TestPolicyResponse>() {
				@Override
				public void onResponse(TestPolicyResponse result)
				{

					message.setText(" ");

					List<SnmpPolicy> policies = result.getPolicies();

					if (result.getPolicies() != null && result.getPolicies().size() != 0) {

						// Only the first returned policy is used; if its name is not in the list
						// box, the selection is left unchanged and the message stays blank.
						String policyName = policies.get(0).getName();

						for (int i = 0; i < policy.getItemCount(); i++) {
							if (policyName.equals(policy.getItemText(i))) {
								policy.setSelectedIndex(i);
								message.setText("Policy \"" + policyName + "\" detected and set on device");
								break;
							}
						}
					} else {
						policy.clearSelection();
						message.setText("None of the defined policies works on device");
					}

					enableEdit(true);
				}

				@Override
				public void onFailure(Throwable caught)
				{

					message.setText(" ");
					Framework.fireEvent(new MessageEvent(MessageType.WARNING, "Error while detecting policy - " + caught.getMessage()));
					enableEdit(true);
				}
			});
		} catch (InvalidInputException e) {
			Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
			enableEdit(true);
		}
	}

	/**
	 * Sends the IP together with the policy name chosen in the list box; the parameter hides the
	 * list box field of the same name.
	 */
	private void test(final String policy)
	{

		message.setText(" ");
		enableEdit(false);

		try {
			ip.validate();
			String address = ip.getText();

			message.setText("Testing policy, please wait");
			TestPolicyCommand cmd = new TestPolicyCommand(Framework.getSession("mib"), address);
			cmd.setPolicy(policy);
			Framework.execute(cmd, new ServiceResponse<TestPolicyResponse>() {
				@Override
				public void onResponse(TestPolicyResponse result)
				{

					List<SnmpPolicy> policies = result.getPolicies();

					// The policy counts as working only when exactly one policy comes back and it
					// has the tested name; an empty or larger list counts as not working.
					if (policies != null && policies.size() == 1 && policies.get(0).getName().equals(policy)) {
						message.setText("Policy \"" + policy + "\" works on device");
					} else {
						message.setText("Policy \"" + policy + "\" does not work on device");
					}

					enableEdit(true);
				}

				@Override
				public void onFailure(Throwable caught)
				{

					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Error while testing policy " + policy + " - " + caught.getMessage()));
					enableEdit(true);
				}
			});
		} catch (InvalidInputException e) {
			Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
			enableEdit(true);
		}
	}

	/**
	 * Turns all editor inputs and buttons on or off together, so nothing can be edited or sent
	 * again while a detect or test request is pending.
	 */
	private void enableEdit(boolean enable)
	{

		name.setEnabled(enable);
		ip.setEnabled(enable);
		policy.setEnabled(enable);
		detect.setEnabled(enable);
		test.setEnabled(enable);
		save.setEnabled(enable);
		close.setEnabled(enable);
	}

	/**
	 * Delegates to the table; the editor animations call it on every frame so the table follows
	 * the changing space.
	 */
	@Override
	public void activate()
	{

		table.activate();
	}

	interface Binder extends UiBinder<Widget, SnmpDevicePanel> {

	}

	/**
	 * controls() supplies the CSS class of the action column's cells.
	 */
	interface Style extends CssResource {

		String pageBrowser();

		String controls();
	}
}
