/*
 * Previews a report table section against a chosen SNMP device. The user picks a device through a
 * quick dialog or a picker dialog; either path stores the device and calls runPreview, which
 * rebuilds the scroll panel with a title, a description and a paged Table fed by
 * SnmpViewDataProvider. runPreview does nothing until both the section, stored as the pre-state by
 * setSection, and the device are set. A glass panel blocks the preview while a table request is
 * pending.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.jobs.shared.MibRow;
import rs.zendenix.icmynet.jobs.shared.SerializableValue;
import rs.zendenix.icmynet.mib.client.dialogs.PickDeviceDialog;
import rs.zendenix.icmynet.mib.client.dialogs.QuickDeviceDialog;
import rs.zendenix.icmynet.mib.client.events.DialogDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.report.view.SnmpViewDataProvider;
import rs.zendenix.icmynet.mib.client.resource.MibControlImages;
import rs.zendenix.icmynet.model.report.ReportSection;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.event.BeforeSendEvent;
import rs.zendenix.icmynet.view.commons.table.event.DataReceivedEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class PreviewWizardFrame extends Editor<ReportSection> implements RequiresActivate {

	/**
	 * Prefix for the head label; setSection appends the quoted section name to it.
	 */
	private static final String headLabelText = "Preview section ";
	
	interface Binder extends UiBinder<Widget, PreviewWizardFrame> {
	}
	
	public static interface Style extends CssResource {
		@ClassName("table-name")
		String tableName();

		@ClassName("table-header")
		String tableHeader();

		@ClassName("no-columns")
		String noColumns();
		
		@ClassName("please-wait-message")
		String pleaseWaitMessage();

		String selectedDeviceLabel();
		
		String label();

		String deviceSelection();
		
		@ClassName("no-margin")
		String noMargin();
		
	}

	private static Binder uiBinder = GWT.create(Binder.class);
	
	@UiField
	Label selectedDeviceLabel;
	
	@UiField
	Label headLabel;
	
	@UiField
	ImageButton pickDevice;

	@UiField
	ImageButton instantDevice;

	@UiField
	CustomScrollPanel previewScroll;

	@UiField
	Style style;
	
	private WizardFrame wizardFrame;
	
	private SnmpDevice device;
	
	/**
	 * Overlay on previewScroll, blocked before each table request and unblocked when data arrives.
	 */
	private GlassPanelManager previewScrollGlass;

	public PreviewWizardFrame() {
		initWidget(uiBinder.createAndBindUi(this));

		previewScrollGlass = GlassPanelManager.get(previewScroll);
		
		instantDevice.setImageResource(MibControlImages.images.device());
		pickDevice.setImageResource(MibControlImages.images.load());
		
		// Each click creates a new dialog; on selection the handler stores the device and reruns
		// the preview at once.
		instantDevice.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				QuickDeviceDialog dialog = new QuickDeviceDialog();
				dialog.center();
				dialog.show();
				
				dialog.addDeviceSelectHandler(new DialogDeviceSelectEvent.Handler() {
					
					@Override
					public void onDeviceSelect(DialogDeviceSelectEvent event) {
						PreviewWizardFrame.this.setDevice(event.getDevice());
						runPreview();
					}
				});
			}
		});
		
		// Same flow as the quick dialog, using the device picker instead.
		pickDevice.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				PickDeviceDialog dialog = new PickDeviceDialog();
				dialog.center();
				dialog.show();
				
				dialog.addDeviceSelectHandler(new DialogDeviceSelectEvent.Handler() {
					
					@Override
					public void onDeviceSelect(DialogDeviceSelectEvent event) {
						PreviewWizardFrame.this.setDevice(event.getDevice());
						runPreview();
					}
				});
			}
		});

		// Applies the media table theme class, the same theme that runPreview gives the table.
		previewScroll.setStyleName(MediaTableBundle.instance.css().themeStyleName());
		
		previewScroll.addRefreshHandler(new LayoutUpdateEvent.Handler() {
			
			@Override
			public void onChange() {
				refreshButtonPosition();
			}
		});
	}
	
	/**
	 * The section must not be null, because its name is read; it becomes the pre-state with no
	 * post-state, and a null name shows as empty quotes, as in Preview section "".
	 */
	public void setSection(ReportSection section) {
		setStates(section, null);
		String name = section.getName() != null ? section.getName() : "";
		headLabel.setText(headLabelText + "\"" + name + "\"");
	}

	/**
	 * Only the first non-null frame is kept; once one is set, later calls return early.
	 */
	public void setWizardFrame(WizardFrame wizardFrame) {
		if (this.wizardFrame != null) {
			return;
		}
		
		this.wizardFrame = wizardFrame;
	}

	public void runPreview() {
		// The pre-state must be a ReportTableSection, or the cast throws.
		ReportTableSection section = (ReportTableSection) getPreState();
		
		// A missing section or device makes the call a no-op and leaves the previous preview in
		// place.
		if (section == null || device == null) {
			return;
		}
		
		String tableNameWithDefault = section.getName();
		// Null or empty names fall back to a placeholder, so "" becomes "Untitled table"; the
		// description below falls back to "No description" the same way.
		tableNameWithDefault = (tableNameWithDefault == null || tableNameWithDefault.isEmpty()) ? "Untitled table" : section.getName();
		
		String tableDescrWithDefault = section.getTableDescription();
		tableDescrWithDefault = (tableDescrWithDefault == null || tableDescrWithDefault.isEmpty()) ? "No description" : section.getTableDescription();
		
		Label tableName = new Label(tableNameWithDefault);
		Label tableDescr = new Label(tableDescrWithDefault);
		tableName.setStyleName(style.tableName());
		tableDescr.setStyleName(style.tableHeader());
		
		// Clearing first makes each run replace the earlier preview instead of stacking under it.
		previewScroll.clear();
		previewScroll.add(tableName);
		previewScroll.add(tableDescr);
		
		if (!section.getColumns().isEmpty()) {
			// Setup the table and populate it
			final Label pleaseWait = new Label("Loading... please wait...");
			pleaseWait.addStyleName(style.pleaseWaitMessage());
			previewScroll.add(pleaseWait);
			
			RowRenderer<MibRow> rowRenderer = new RowRenderer<MibRow>();
			rowRenderer.disableClassHandlersForEvents(Event.ONCLICK);
			
			for (ReportTableSectionColumn column: section.getColumns()) {
				// Each section column gets one renderer built from its column name; getContent and
				// getInlineCss look up the row value with getColumnId.
				CellRenderer<MibRow> cellRenderer = new CellRenderer<MibRow>(column.getColumnName()) {
					
					@Override
					public Object getContent(MibRow object) {
						SerializableValue data = object.get(getColumnId());
						// A missing value renders as null rather than as text.
						return data != null ? data.toString() : null;
					}
					
					@Override
					public String getInlineCss(MibRow object) {
						SerializableValue data = object.get(getColumnId());
						if (data != null) {
							if (data.isNumber()) {
								return "text-align: right";
							}
							else {
								return "text-align: center";
							}
						}
						else {
							return null;
						}
					}
				};
				rowRenderer.addCellRenderer(cellRenderer);
				cellRenderer.setHeaderAttributes(cellRenderer.getColumnId(), true, true, false);
			}
			
			TableModel<MibRow> model = new TableModel<MibRow>(rowRenderer);
			// The provider is built from the current device and section, so a later device change
			// needs another runPreview.
			model.setDataProvider(new SnmpViewDataProvider(device, section, Framework.getSession("mib")));
			
			Table table = new Table(model);
			table.addBeforeSendEventHandler(new BeforeSendEvent.Handler() {
				
				@Override
				public void onBeforeSend(BeforeSendEvent event) {
					// Blocks the preview while a request is pending; onData unblocks it.
					previewScrollGlass.block();
				}
			});
			table.addDataReceivedEventHandler(new DataReceivedEvent.Handler() {
				
				@Override
				public void onData(DataReceivedEvent event) {
					// Runs on every response, so each page change also lifts the glass.
					previewScroll.remove(pleaseWait);
					previewScrollGlass.unblock();
				}
			});
			table.addLayoutUpdateEventHandler(new rs.zendenix.icmynet.view.commons.table.event.LayoutUpdateEvent.Handler() {
				
				@Override
				public void onChange() {
					previewScroll.activate();
				}
			});
			table.setTheme(MediaTableBundle.instance);
			// Requests page 1 before the table widget is added to previewScroll.
			table.page(1);
			
			table.setWidth("100%");
			
			previewScroll.add(table.getWidgetNoScroll());
			// The paginator comes from the model and sits below the table.
			previewScroll.add(model.createPaginatorWidget());
		}
		else {
			// Without columns, no table is built and no request is sent; only this notice is
			// shown.
			Label noColumns = new Label("This sections contains no columns.");
			noColumns.addStyleName(style.noColumns());
			previewScroll.add(noColumns);
		}
		
		// Runs on both branches, after the content has been rebuilt.
		previewScroll.activate();
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	/**
	 * Only stores and displays the device, without rerunning the preview; null shows as "None".
	 */
	public void setDevice(SnmpDevice device) {
		this.device = device;
		selectedDeviceLabel.setText(device != null ? device.getIp() : "None");
	}
	
	private void refreshButtonPosition() {
		Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
			
			@Override
			public void execute() {
				
			}
		});
	}

	@Override
	public void validate() {
		
	}

	@Override
	public void activate() {
		// Activates the container first through Editor, then the preview scroll panel.
		super.activate();
		previewScroll.activate();
	}

}
