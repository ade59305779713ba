/*
 * Hosts one report in a tab that switches between a live view of its SNMP data and an editing
 * wizard, driven by a two-button View/Edit toggle. Choosing View lets the wizard discard its
 * changes, then loadRequest fetches the report and builds one paged Table per table section, each
 * fed by SnmpViewDataProvider. Choosing Edit shows the wizard and loads a fresh copy of the report
 * into it. Viewing needs a device, taken from the tab, then the control panel, then a device
 * dialog. A counting glass panel blocks the view while tables fetch data, and the header of the
 * enclosing AdvancedTabPanel is rewritten on each switch.
 */
package rs.zendenix.icmynet.mib.client.report.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;

import rs.zendenix.icmynet.jobs.shared.MibRow;
import rs.zendenix.icmynet.jobs.shared.SerializableValue;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetReportResponse;
import rs.zendenix.icmynet.mib.client.dialogs.QuickDeviceDialog;
import rs.zendenix.icmynet.mib.client.events.DialogDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.Editor;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.WizardFrame;
import rs.zendenix.icmynet.mib.client.widgets.ControlPanel;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.view.commons.button.RadioToggleButton;
import rs.zendenix.icmynet.view.commons.button.event.RadioToggleBeforeSelectionEvent;
import rs.zendenix.icmynet.view.commons.button.event.RadioToggleBeforeSelectionHandler;
import rs.zendenix.icmynet.view.commons.button.event.RadioToggleCallback;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.event.BeforeSendEvent;
import rs.zendenix.icmynet.view.commons.table.event.DataReceivedEvent;
import rs.zendenix.icmynet.view.commons.table.event.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

/**
 * Tab which shows report view and wizard in the same place. 
 * (It is used as a report tab content.)
 * 
 */
public class SnmpViewTab extends Composite implements HasUserObject<Report>, RequiresActivate {

	/**
	 * Created once and shared by all tabs; it builds the widget tree from the matching UiBinder
	 * template.
	 */
	private static Binder uiBinder = GWT.create(Binder.class);

	interface Binder extends UiBinder<Widget, SnmpViewTab> {
	}

	/**
	 * Class names from the tab's template, used to style the labels that loadRequest adds for
	 * table names, descriptions, waiting messages and empty cases.
	 */
	public interface Style extends CssResource {

		String padding();

		@ClassName("table-name")
		String tableName();

		@ClassName("table-header")
		String tableHeader();

		@ClassName("no-sections")
		String noSections();

		@ClassName("no-columns")
		String noColumns();

		@ClassName("please-wait-message")
		String pleaseWaitMessage();

		String deviceIpPadding();

		String toggleButtons();

		String deviceIpLabel();

		@ClassName("button-align")
		String buttonAlign();

	}

	@UiField
	Style style;

	@UiField
	LayoutPanel layout;

	@UiField
	CustomScrollPanel viewScrollWidget;

	/**
	 * provided = true makes UiBinder use the instance assigned in the constructor instead of
	 * creating one, so this field must be set before createAndBindUi runs.
	 */
	@UiField(provided = true)
	WizardFrame wizardFrame;

	/**
	 * Also provided, and so also created in the constructor before binding.
	 */
	@UiField(provided = true)
	RadioToggleButton radio;

	private SnmpDevice device;

	private Report report;

	/**
	 * The mib session is fetched once, at construction, and switchToEditor uses it; loadRequest
	 * asks Framework for the session again on each call.
	 */
	private SecureSession session = Framework.getSession("mib");

	private ControlPanel cp;

	/**
	 * Set to counting mode in the constructor; each table's before-send handler blocks the view
	 * and each data-received handler unblocks it.
	 */
	private GlassPanelManager viewScrollWidgetGlass;

	/**
	 * Creates the tab.
	 * 
	 * @param view
	 *            the report
	 * @param device
	 *            the device
	 * @param cp
	 *            the control panel
	 */
	public SnmpViewTab(Report view, SnmpDevice device, ControlPanel cp) {

		// init radio toggle button
		ArrayList<String> buttonStrings = new ArrayList<String>();
		// Index 0 is View and index 1 is Edit; the selection handler and isInEditMode both depend
		// on this order.
		buttonStrings.add("View");
		buttonStrings.add("Edit");
		radio = new RadioToggleButton(buttonStrings, 100);

		// init wizard
		wizardFrame = new WizardFrame(this, device);

		// Must come after radio and wizardFrame are created, and before any use of layout,
		// viewScrollWidget or style, which only exist once binding is done.
		initWidget(uiBinder.createAndBindUi(this));

		// The wizard gets a new event bus that is not shared with any other tab.
		wizardFrame.setEventBus(new SimpleEventBus());

		// blocking during report loading
		viewScrollWidgetGlass = GlassPanelManager.get(viewScrollWidget).setCounting(true);

		// set fields
		this.report = view;
		this.cp = cp;
		this.device = device;

		// The handler runs before the toggle changes. switchToRequestView continues the selection
		// only inside the wizard's deferred discard action, while switchToEditor continues it at
		// once.
		radio.addBeforeSelectionHandler(new RadioToggleBeforeSelectionHandler() {

			@Override
			public void onBeforeSelection(RadioToggleBeforeSelectionEvent event, RadioToggleCallback callback) {
				if (event.getIndex() == 0) {
					switchToRequestView(callback);
				} else {
					switchToEditor(callback);
				}
			}
		});

	}

	/**
	 * Unsaved changes count only while Edit is selected; in View the wizard's state is ignored.
	 */
	public boolean isDirty() {
		return isInEditMode() && wizardFrame.isDirty();
	}

	private boolean isInEditMode() {
		return radio.getSelectedIndex() == 1;
	}

	@Override
	public Report getUserObject() {
		return report;
	}

	@Override
	public void setUserObject(Report object) {
		this.report = object;
	}

	/**
	 * @return the device
	 */
	public SnmpDevice getDevice() {
		return device;
	}

	/**
	 * @param device
	 *            the device to set
	 */
	public void setDevice(SnmpDevice device) {
		// The wizard always receives the new device, null included, but the control panel is
		// updated only when the device is non-null, so clearing it leaves the control panel's
		// choice in place.
		this.device = device;
		wizardFrame.setDevice(device);
		if (device != null) {
			cp.setDevice(device);
		}
	}

	/**
	 * Switch report view to the request.
	 * 
	 * @param callback
	 *            the callback
	 */
	public void switchToRequestView(final RadioToggleCallback callback) {

		// The view is loaded, and the toggle moved, only from the deferred action that
		// discardChanges calls. When there is no callback, as in a programmatic switch, the toggle
		// is set to View directly.
		wizardFrame.discardChanges(true, new Editor.EditorDeferredAction() {

			@Override
			public void call() {
				loadRequest();
				if (callback != null) {
					callback.continueSelection();
				} else {
					radio.setSelected(0, true, false);
				}
			}
		});
	}

	/**
	 * Switch report view to the editor.
	 * 
	 */
	public void switchToEditor(RadioToggleCallback callback) {

		// Unlike the switch to View, the toggle moves first and without any check.
		if (callback != null) {
			callback.continueSelection();
		} else {
			radio.setSelected(1, true, false);
		}

		// change layout
		layout.setWidgetVisible(wizardFrame, true);
		layout.setWidgetVisible(viewScrollWidget, false);

		// change tab title
		AdvancedTabPanel tabPanel = (AdvancedTabPanel) getParent().getParent().getParent();
		tabPanel.setHeaderText(tabPanel.getAdvancedTabWidgetIndex(this), "Edit: " + report.getName());
		
		// The wizard receives a freshly fetched copy of the report, not the one held in this tab,
		// and only once the reply arrives.
		Framework.execute(new GetReportCommand(session, report.getId()), new ServiceResponse<GetReportResponse>() {

			@Override
			public void onResponse(GetReportResponse result) {
				wizardFrame.setReport(result.getReport());
			}
		});
		
	}

	@Override
	public void activate() {
		// Both panes are activated, whichever one is currently visible.
		viewScrollWidget.activate();
		wizardFrame.activate();
	}

	/**
	 * Loads selected report request.
	 */
	private void loadRequest() {

		// The device is resolved in this order: the tab's own device, then the control panel's
		// device, then the user's choice in QuickDeviceDialog.
		if (device == null) {
			// setDevice also pushes the value to the wizard; a null from the control panel leaves
			// the tab without a device and leads to the dialog below.
			setDevice(cp.getDevice());
			if (device == null) {

				QuickDeviceDialog dialog = new QuickDeviceDialog();
				dialog.show();
				dialog.center();

				dialog.addDeviceSelectHandler(new DialogDeviceSelectEvent.Handler() {

					@Override
					public void onDeviceSelect(DialogDeviceSelectEvent event) {
						// After a device is picked, loadRequest runs again and now passes the
						// device check.
						SnmpViewTab.this.setDevice(event.getDevice());
						loadRequest();
					}

				});

				dialog.addCloseHandler(new CloseHandler<PopupPanel>() {

					@Override
					public void onClose(CloseEvent<PopupPanel> event) {
						// If the dialog closes with no device chosen, the tab falls back to the
						// editor, because the view cannot load without a device.
						if (device == null) {
							switchToEditor(null);
						}
					}
				});

				// Returns without touching the layout; viewing resumes only through the select
				// handler.
				return;
			}
		}

		// prepare ui to the load.
		layout.setWidgetVisible(wizardFrame, false);
		layout.setWidgetVisible(viewScrollWidget, true);

		// The media table theme is applied to the whole scroll area, and clear drops any tables
		// left from an earlier load.
		viewScrollWidget.setStylePrimaryName(MediaTableBundle.instance.css().themeStyleName());
		viewScrollWidget.clear();

		viewScrollWidget.add(new Label("Loading report...."));

		// The report is fetched again on every view instead of using the copy held in this tab.
		Framework.execute(new GetReportCommand(Framework.getSession("mib"), report.getId()),
				new ServiceResponse<GetReportResponse>() {

					@Override
					public void onFailure(Throwable caught) {
						// Keeps the base failure handling and adds a user-facing message; the
						// "Loading report" label stays on screen.
						super.onFailure(caught);
						Framework.fireEvent(new MessageEvent("Error occuried while genering SNMP report."));
					}

					@Override
					public void onResponse(GetReportResponse result) {

						// Removes the loading label before the per-section content is added.
						viewScrollWidget.clear();
						// This local shadows the report field, which is not replaced by the
						// fetched copy.
						Report report = result.getReport();

						// change tab title
						AdvancedTabPanel tabPanel = (AdvancedTabPanel) getParent().getParent().getParent();
						// device is non-null at this point, because the null case returned
						// earlier.
						tabPanel.setHeaderText(tabPanel.getWidgetIndex(SnmpViewTab.this), report.getName() + " @ "
								+ device.getIp());

						if (!report.getSections().isEmpty()) {

							for (int i = 0; i < report.getSections().size(); i++) {

								// The cast assumes that every section of a viewed report is a
								// table section.
								ReportTableSection section = (ReportTableSection) report.getSection(i);

								String tableNameWithDefault = section.getName();
								// A null or empty name falls back to "Untitled table", and a
								// missing description falls back to "No description" in the same
								// way.
								tableNameWithDefault = tableNameWithDefault == null || tableNameWithDefault.isEmpty() ? "Untitled table"
										: section.getName();
								String tableDescrWithDefault = section.getTableDescription();
								tableDescrWithDefault = tableDescrWithDefault == null || tableDescrWithDefault.isEmpty() ? "No description"
										: section.getTableDescription();

								Label tableName = new Label(tableNameWithDefault);
								Label tableDescr = new Label(tableDescrWithDefault);

								tableName.setStyleName(style.tableName());
								tableDescr.setStyleName(style.tableHeader());

								viewScrollWidget.add(tableName);
								viewScrollWidget.add(tableDescr);

								if (!section.getColumns().isEmpty()) {

									// Shown until the table's data arrives; it is final so that
									// the data-received handler can remove it.
									final Label pleaseWait = new Label("Loading... please wait...");
									pleaseWait.addStyleName(style.pleaseWaitMessage());
									viewScrollWidget.add(pleaseWait);

									RowRenderer<MibRow> rowRenderer = new RowRenderer<MibRow>();
									rowRenderer.disableClassHandlersForEvents(Event.ONCLICK);

									for (ReportTableSectionColumn column : section.getColumns()) {

										// One renderer is made per column, keyed by the column
										// name, which is also the key used to look up each value
										// in a MibRow.
										CellRenderer<MibRow> cellRenderer = new CellRenderer<MibRow>(
												column.getColumnName()) {

											@Override
											public Object getContent(MibRow object) {

												SerializableValue data = object.get(getColumnId());

												// A missing value yields null content instead of
												// text.
												return data != null ? data.toString() : null;
											}

											@Override
											public String getInlineCss(MibRow object) {

												SerializableValue data = object.get(getColumnId());

												// Numbers are right-aligned and other values are
												// centered; a missing value gets no inline style at
												// all.
												if (data != null) {
													if (data.isNumber()) {
														return "text-align: right";
													} else {
														return "text-align: center";
													}
												}

												return null;
											}
										};

										rowRenderer.addCellRenderer(cellRenderer);

										cellRenderer.setHeaderAttributes(cellRenderer.getColumnId(), true, true, false);

									}

									TableModel<MibRow> model = new TableModel<MibRow>(rowRenderer);
									// Each section gets its own provider bound to the device at
									// this moment, so a later setDevice takes effect only after
									// the view is reloaded.
									model.setDataProvider(new SnmpViewDataProvider(device, section, Framework
											.getSession("mib")));

									Table table = new Table(model);

									table.addBeforeSendEventHandler(new BeforeSendEvent.Handler() {

										@Override
										public void onBeforeSend(BeforeSendEvent event) {
											// A fetch by any table blocks the whole view area, not
											// just that table.
											viewScrollWidgetGlass.block();
										}
									});

									table.addDataReceivedEventHandler(new DataReceivedEvent.Handler() {

										@Override
										public void onData(DataReceivedEvent event) {
											// Runs on every data arrival, not only the first, and
											// each unblock pairs with the block in the before-send
											// handler.
											viewScrollWidget.remove(pleaseWait);
											viewScrollWidgetGlass.unblock();
										}
									});

									table.addLayoutUpdateEventHandler(new LayoutUpdateEvent.Handler() {

										@Override
										public void onChange() {
											// The scroll panel is re-activated after each change
											// to the table layout.
											viewScrollWidget.activate();
										}
									});

									table.setTheme(MediaTableBundle.instance);

									// Starts the first fetch, so the before-send and data-received
									// handlers above must already be registered for the first page
									// to block and unblock the view.
									table.page(1);
									table.setWidth("100%");

									// The table is added without its own scroll wrapper, inside
									// the shared scroll panel, with its paginator placed directly
									// below it.
									viewScrollWidget.add(table.getWidgetNoScroll());
									viewScrollWidget.add(model.createPaginatorWidget());

								} else {

									Label noColumns = new Label("This sections contains no columns.");
									noColumns.addStyleName(style.noColumns());
									viewScrollWidget.add(noColumns);
								}
							}

						} else {

							Label noSections = new Label("This report contains no sections.");
							noSections.addStyleName(style.noSections());
							viewScrollWidget.add(noSections);
						}

						// Activated once, after the content for every section has been added.
						viewScrollWidget.activate();
					}

				});
	}

	/**
	 * Removes this tab from the same AdvancedTabPanel, three parent levels up, whose header the
	 * switch methods update.
	 */
	public void closeTab() {
		((AdvancedTabPanel) getParent().getParent().getParent()).remove(this);
	}

}
