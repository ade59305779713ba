/*
 * Shows the saved SNMP reports as a tree and opens each report in a tab of a shared tab panel,
 * either in an editor or as a live request against a device. The constructor binds the UI, gets
 * the "mib" session that every server command carries, and wires the buttons, context menu and
 * update event before it loads the list. The tree selection drives the buttons and the context
 * menu, while each tree item's own buttons act on that item's report. The device comes from the
 * ControlPanel passed in. setTabPanel must be called before an edit or removal gets its server
 * response, because those paths use the panel without checking for null.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.commands.mib.report.GetAllReportsCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetAllReportsResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetReportResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.RemoveReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.RemoveReportResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.SaveReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.SaveReportResponse;
import rs.zendenix.icmynet.mib.client.dialogs.QuickDeviceDialog;
import rs.zendenix.icmynet.mib.client.events.DialogDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.events.SnmpViewsUpdateEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.report.view.SnmpViewTab;
import rs.zendenix.icmynet.mib.client.resource.MibControlImages;
import rs.zendenix.icmynet.mib.client.resource.MibElementImages;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.menu.ContextMenu;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.commons.tab.CustomTabHeader;
import rs.zendenix.icmynet.view.commons.tab.event.AdvancedTabPanelBeforeCloseEvent;
import rs.zendenix.icmynet.view.commons.tab.event.AdvancedTabPanelBeforeCloseHandler;
import rs.zendenix.icmynet.view.commons.tab.event.AdvancedTabPanelCallback;
import rs.zendenix.icmynet.view.commons.tree.item.AbstractDecoratedTreeItem;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public class MibSnmpReportWidgetWrapper extends Composite {

	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField
	LayoutPanel container;
	@UiField
	Tree tree;
	@UiField
	CustomScrollPanel treeScrollWrapper;
	@UiField
	ImageButton new_report;
	@UiField
	ImageButton delete_report;

	/**
	 * Gives the generated class name for icon-cell, which each tree item adds to its layout cells.
	 */
	@UiField
	Style style;

	/* MEMBERS */
	private SecureSession session;
	/**
	 * One menu is shared by every tree item, and its commands act on whatever item the tree
	 * reports as selected, not on a stored item.
	 */
	private ContextMenu contextMenu;
	/**
	 * Stays null until setTabPanel is called; renderView skips its work while it is null.
	 */
	private AdvancedTabPanel tabPanel;
	/**
	 * Supplies the current device and receives the device picked in the quick dialog.
	 */
	private ControlPanel cp;

	// ----------------------------------------
	// Main
	// ----------------------------------------
	public MibSnmpReportWidgetWrapper(ControlPanel cp) {
		// Must come first, so the bound buttons and tree exist before the handler setup below.
		initWidget(uiBinder.createAndBindUi(this));
		this.cp = cp;
		session = Framework.getSession("mib");

		// Init buttons
		ButtonClientBundle bundle = ButtonClientBundle.instance;
		new_report.setImageResource(bundle.newButton(), bundle.newDisabled());
		delete_report.setImageResource(bundle.delete(), bundle.deleteDisabled());

		// Handlers
		new_report.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				createView();
			}
		});
		delete_report.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Acts on the tree selection; with nothing selected, removeView returns without
				// asking.
				removeView(getSelectedView());
			}
		});
		// Any SnmpViewsUpdateEvent fired through the framework rebuilds the whole tree from the
		// server.
		Framework.addEventHandler(SnmpViewsUpdateEvent.TYPE, new SnmpViewsUpdateEvent.Handler() {
			public void onUpdate(SnmpViewsUpdateEvent event) {
				reloadReportList();
			}
		});

		initConxtextMenu();

		// Controls
		reloadReportList();
	}

	/**
	 * Every close request on the panel goes through handleTabClosure; calling this twice would
	 * register two handlers.
	 */
	public void setTabPanel(AdvancedTabPanel tabPanel) {
		this.tabPanel = tabPanel;
		tabPanel.addBeforeCloseHandler(new AdvancedTabPanelBeforeCloseHandler() {
			@Override
			public void onBeforeClose(final AdvancedTabPanelBeforeCloseEvent event, final AdvancedTabPanelCallback callback) {
				// The check runs in a later event-loop turn, and the tab stays open until
				// callback.closeTab is called.
				Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
					@Override
					public void execute() {
						handleTabClosure(event, callback);
					}
				});
			}
		});
	}

	public HandlerRegistration addReportSelectionHandler(SelectionHandler<TreeItem> handler) {
		return tree.addSelectionHandler(handler);
	}

	// ----------------------------------------
	// Handlers
	// ----------------------------------------
	private void handleTabClosure(AdvancedTabPanelBeforeCloseEvent event, final AdvancedTabPanelCallback callback) {
		// Only a dirty SnmpViewTab asks first; any other widget, or a clean report tab, closes at
		// once.
		Widget w = tabPanel.getWidget(event.getIndex());
		if (w instanceof SnmpViewTab) {
			SnmpViewTab tab = (SnmpViewTab) w;
			tab.getUserObject();
			if (tab.isDirty()) { // is dirty, ask for what to do with unsaved changes
				AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to discard changes?", AdvancedInfoDialog.Level.WARN,
						AdvancedInfoDialog.AdvancedDialogType.YESNO);
				// Only Yes has a handler, so declining the dialog never calls closeTab and the tab
				// stays open.
				aid.addYesClickHandler(new AdvancedDialogClickHandler() {
					@Override
					public void onClick() {
						callback.closeTab();
					}
				});
				aid.setGlassEnabled(true);
				aid.show();
			} else {
				callback.closeTab();
			}
		} else {
			callback.closeTab();
		}
	}

	// ----------------------------------------
	// Getters/Setters
	// ----------------------------------------
	/**
	 * Reload SNMP view list
	 */
	private void reloadReportList() {
		// The widget stays blocked until onComplete unblocks it.
		GlassPanelManager.get(this).block();
		Framework.execute(new GetAllReportsCommand(session), new ServiceResponse<GetAllReportsResponse>() {
			@Override
			public void onFailure(Throwable caught) {
				caught.printStackTrace();
				Window.alert("ERROR while loading reports: " + caught.getMessage());
			}

			@Override
			public void onResponse(GetAllReportsResponse result) {
				// The tree is cleared only after a successful response, so a failed load leaves
				// the old list in place.
				tree.clear();
				for (Report r : result.getList()) {
					SnmpViewTreeItem ti = new SnmpViewTreeItem(r);
					ti.addContextMenuHandler(new ContextMenuHandler() {
						@Override
						public void onContextMenu(ContextMenuEvent event) {
							// Stops the browser's own menu so the custom menu can show in its
							// place.
							event.preventDefault();
							showContextMenu(event);
						}
					});
					tree.addItem(ti);
				}
				treeScrollWrapper.activate();
			}

			@Override
			public void onComplete() {
				GlassPanelManager.get(MibSnmpReportWidgetWrapper.this).unblock();
			}
		});
	}

	/**
	 * Get SNMP VIew tree
	 */
	public HasSelectionHandlers<TreeItem> getTree() {
		return tree;
	}

	// ----------------------------------------
	// Context menu
	// ----------------------------------------
	/**
	 * Show context menu callback
	 */
	private void showContextMenu(ContextMenuEvent event) {
		// Places the menu at the pointer's viewport coordinates.
		contextMenu.setPopupPosition(event.getNativeEvent().getClientX(), event.getNativeEvent().getClientY());
		contextMenu.show();
	}

	/**
	 * Init context menu
	 */
	private void initConxtextMenu() {
		// Init menu
		contextMenu = new ContextMenu();
		// A click outside the menu hides it.
		contextMenu.setAutoHideEnabled(true);
		contextMenu.addCommand(new ContextMenuItem("Edit report", new Command() {
			@Override
			public void execute() {
				editView(getSelectedView());
			}
		}));
		contextMenu.addCommand(new ContextMenuItem("Remove report", new Command() {
			@Override
			public void execute() {
				removeView(getSelectedView());
			}
		}));
		contextMenu.addSeparator();
		contextMenu.addCommand(new ContextMenuItem("Request report", new Command() {
			@Override
			public void execute() {
				renderView(getSelectedView());
			}
		}));
	}

	// ----------------------------------------
	// Logic
	// ----------------------------------------
	/**
	 * Request SNMP report
	 *
	 * @param view
	 *            report
	 */
	private void renderView(final Report view) {
		// NULL check
		if (view == null) {
			return;
		}

		// Add Layout view to Tabpanel
		if (tabPanel != null) {
			// With no device set, a dialog asks for one, stores it in cp, and then calls this
			// method again with the same report.
			SnmpDevice device = cp.getDevice();
			if (device != null) {
				try {
					// Reuses an open tab for this report and device when there is one, and
					// otherwise adds a tab titled "name @ ip".
					SnmpViewTab reportLayout = getTabOfSnmpView(view, device);
					if (reportLayout == null) {
						// Create new tab
						reportLayout = new SnmpViewTab(view, device, cp);
						tabPanel.add(reportLayout, new CustomTabHeader(view.getName() + " @ " + device.getIp(), true));
					} else {
						tabPanel.selectTab(reportLayout);
					}
					// Go to Layout
					reportLayout.switchToRequestView(null /* updateEvent */);
				} catch (IndexOutOfBoundsException e) {
				}
			} else {
				// No device selected, ask for one...
				QuickDeviceDialog dialog = new QuickDeviceDialog();
				// Shown before it is centred.
				dialog.show();
				dialog.center();

				dialog.addDeviceSelectHandler(new DialogDeviceSelectEvent.Handler() {
					@Override
					public void onDeviceSelect(DialogDeviceSelectEvent event) {
						cp.setDevice(event.getDevice());
						renderView(view);
					}
				});
			}
		}
	}

	/**
	 * Create NEW SNMP default view
	 */
	private void createView() {
		// The new report is saved straight away under a default name, and the stored copy the
		// server returns feeds the tree item and the editor.
		Report r = new Report();
		r.setName("Untitled SNMP view");
		Framework.execute(new SaveReportCommand(session, r), new ServiceResponse<SaveReportResponse>() {
			@Override
			public void onResponse(SaveReportResponse result) {
				SnmpViewTreeItem ti = new SnmpViewTreeItem(result.getReport());
				tree.addItem(ti);
				treeScrollWrapper.activate();
				ti.addContextMenuHandler(new ContextMenuHandler() {
					@Override
					public void onContextMenu(ContextMenuEvent event) {
						event.preventDefault();
						showContextMenu(event);
					}
				});
				// Opens the editor through editView, which fetches the report again by its id.
				editView(ti.getUserObject());
				Framework.fireEvent(new MessageEvent("New SNMP view created."));
			}
		});
	}

	/**
	 * Edit SNMP view
	 */
	private void editView(final Report view) {
		// NULL check
		if (view == null) {
			return;
		}

		// The editor gets a fresh copy from the server, but the existing tab is looked up by the
		// id of the report passed in.
		Framework.execute(new GetReportCommand(session, view.getId()), new ServiceResponse<GetReportResponse>() {
			@Override
			public void onResponse(GetReportResponse result) {
				// The device may be null, and then the tab title leaves out the " @ ip" part.
				SnmpDevice device = cp.getDevice();
				SnmpViewTab tab = getTabOfSnmpView(view, device);
				if (tab == null) {
					// Create new tab
					tab = new SnmpViewTab(result.getReport(), device, cp);
					tabPanel.add(tab, new CustomTabHeader(result.getReport().getName() + (device != null ? " @ " + device.getIp() : ""), true));
				} else {
					// A reused tab takes the current device, so a tab without a device gets one
					// here.
					tab.setDevice(device);
					tabPanel.selectTab(tab);
				}
				tab.switchToEditor(null);
			}
		});
	}

	/**
	 * Remove SNMP report
	 */
	private void removeView(final Report view) {
		// NULL check
		if (view == null) {
			return;
		}

		// Keep track of selected object
		final TreeItem selected = tree.getSelectedItem();

		// Confirm removal
		AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to delete SNMP report \"" + view.getName() + "\"",
				AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
		aid.setGlassEnabled(true);
		aid.addYesClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {
				Framework.execute(new RemoveReportCommand(session, view), new ServiceResponse<RemoveReportResponse>() {
					@Override
					public void onFailure(Throwable caught) {
						super.onFailure(caught);
					}

					@Override
					public void onResponse(RemoveReportResponse result) {
						// On a failed result the tree and tabs are left unchanged.
						if (!result.isSuccess()) {
							Framework.fireEvent(new MessageEvent(MessageType.WARNING, "SNMP report could not be removed."));
							return;
						}
						// Remove from tree
						tree.removeItem(selected);
						Framework.fireEvent(new MessageEvent("SNMP report removed."));

						// Close all opened tabs corresponding to this view, with or without a device
						for (int i = tabPanel.getWidgetCount() - 1; i >= 0; i--) {
							Widget tab = tabPanel.getAdvancedTabWidget(i);
							// Matches on report id alone, so tabs for every device and the tab
							// without a device are all closed.
							if (tab instanceof SnmpViewTab && ((SnmpViewTab) tab).getUserObject().getId().equals(view.getId())) {
								tabPanel.remove(tab);
							}
						}
					}
				});
			}
		});
		aid.setTitle("Remove SNMP report");
		aid.show();
	}

	// ----------------------------------------
	// Helpers
	// ----------------------------------------
	/**
	 * Return the SNMP tab does corresponds to the selected view and device
	 * If tab w/ device is not found, tab w/o device is returned
	 * Mind passing this function device: NULL to return tab w/o custom set device
	 */
	private SnmpViewTab getTabOfSnmpView(Report view, SnmpDevice device) {
		SnmpViewTab nextBestMatch = null;
		for (int i = 0; i < tabPanel.getWidgetCount(); i++) {
			Widget t = tabPanel.getAdvancedTabWidget(i);
			if (t instanceof SnmpViewTab) {
				SnmpViewTab tab = (SnmpViewTab) t;
				// Report ID mathces
				Long tabReportId = tab.getUserObject().getId();
				if (tabReportId.equals(view.getId())) {
					if (tab.getDevice() == null) { // Select Tab w/o device
						nextBestMatch = tab;
					}
					// When device is null, a tab that has a device is never returned.
					if (device != null) { // SELect Tab w/ device if its set
						String ip1 = tab.getDevice() != null ? tab.getDevice().getIp() : null;
						String ip2 = device.getIp();
						// Only an exact IP match returns at once; a tab without a device is the
						// next best match.
						if (ip1 != null && ip1.equals(ip2)) {
							return tab;
						}
					}
				}
			}
		}
		// If no tab w/ perfectly matching device is found, return tab w/o device
		return nextBestMatch;
	}

	/**
	 * Return selected view
	 *
	 * @return selected view or NULL
	 */
	private Report getSelectedView() {
		Report ret = null;
		// The cast holds because reloadReportList and createView add only SnmpViewTreeItem
		// instances.
		SnmpViewTreeItem ti = (SnmpViewTreeItem) tree.getSelectedItem();
		if (ti != null) {
			ret = ti.getUserObject();
		}
		return ret;
	}

	/**
	 * Binds this class to its UiBinder template, with a plain Widget as the root.
	 */
	interface Binder extends UiBinder<Widget, MibSnmpReportWidgetWrapper> {
	}

	// ----------------------------------------
	// Tree item
	// ----------------------------------------
	/**
	 * Decorated tree item
	 */
	private class SnmpViewTreeItem extends AbstractDecoratedTreeItem<Report> implements MouseOverHandler, MouseOutHandler {
		private ImageButton request;
		private ImageButton edit;

		public SnmpViewTreeItem(Report userObject) {
			super(userObject);

			// Add buttons
			getWidget().addWidget(request = new ImageButton(MibControlImages.images.request(), MibControlImages.images.request()));
			getWidget().addWidget(edit = new ImageButton(ButtonClientBundle.instance.edit(), ButtonClientBundle.instance.editDisabled()));
			request.setRoundButton(false);
			request.setTitle("Request SNMP report");
			edit.setRoundButton(false);
			edit.setTitle("Edit SNMP report");
			// Hovering the item shows its buttons and leaving it hides them, without disabling
			// them.
			addMouseOutHandler(this);
			addMouseOverHandler(this);

			// Add button handlers
			request.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					renderView(getUserObject());
				}
			});
			edit.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					editView(getUserObject());
				}
			});

			// CSS Variables
			NodeList<TableCellElement> layout_cells = ((TableRowElement) request.getElement().getParentElement().getParentElement()).getCells();
			layout_cells.getItem(0).addClassName(style.iconCell());
			layout_cells.getItem(2).addClassName(style.iconCell());
			layout_cells.getItem(3).addClassName(style.iconCell());
		}

		@Override
		protected ImageResource getTreeItemTypeImage() {
			return MibElementImages.images.table();
		}

		@Override
		protected String getTreeItemDescription() {
			// The tree label is the report name as it was when the item was built.
			return super.getUserObject().getName();
		}

		@Override
		public void onMouseOut(MouseOutEvent event) {
			request.getElement().getStyle().setVisibility(com.google.gwt.dom.client.Style.Visibility.HIDDEN);
			edit.getElement().getStyle().setVisibility(com.google.gwt.dom.client.Style.Visibility.HIDDEN);
		}

		@Override
		public void onMouseOver(MouseOverEvent event) {
			request.getElement().getStyle().setVisibility(com.google.gwt.dom.client.Style.Visibility.VISIBLE);
			edit.getElement().getStyle().setVisibility(com.google.gwt.dom.client.Style.Visibility.VISIBLE);
		}
	}

	// ----------------------------------------
	// CSS Style
	// ----------------------------------------
	interface Style extends CssResource {
		/**
		 * Maps iconCell to the icon-cell class in the bound stylesheet.
		 */
		@CssResource.ClassName("icon-cell")
		String iconCell();
	}
}
