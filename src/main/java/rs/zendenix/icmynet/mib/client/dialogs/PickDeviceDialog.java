/*
 * Lets the user choose one SnmpDevice from those returned by a GetDevicesCommand, which is sent on
 * the "mib" session as soon as the dialog is built. The response fills a FlexTable whose row 0 is
 * a header, so device n sits in table row n + 1. A click highlights a row and records its device
 * in pick; Select or a double-click hides the dialog and fires a DialogDeviceSelectEvent carrying
 * pick on a private event bus, which callers subscribe to through addDeviceSelectHandler.
 */
package rs.zendenix.icmynet.mib.client.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesResponse;
import rs.zendenix.icmynet.mib.client.events.DialogDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.events.HasDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class PickDeviceDialog extends DialogBox implements HasDeviceSelectEvent {

	private static Binder uiBinder = GWT.create(Binder.class);
	
	@UiField VerticalPanel vertical;
	@UiField HorizontalPanel horizontal;
	@UiField CustomScrollPanel scroll;
	@UiField ImageButton select;
	@UiField ImageButton cancel;
	private FlexTable list;
	/**
	 * Table row of the highlighted device (device index plus one), or null before the first click;
	 * kept so the previous highlight can be removed.
	 */
	private Integer highlited;
	/**
	 * The device chosen by the last valid click; setDevices resets it to null whenever the list is
	 * reloaded.
	 */
	private SnmpDevice pick;
	private List<SnmpDevice> devices;
	private EventBus bus;
	
	public PickDeviceDialog() {
		setText("Select device to use");
		setWidget(uiBinder.createAndBindUi(this));
		setPixelSize(600, 450);
		setStylePrimaryName("quick-device-dialog");
		list = new FlexTable();
		list.setStylePrimaryName("pick-device-list");
		vertical.setCellWidth(scroll, "600px");
		vertical.setCellHeight(scroll, "420px");
		vertical.setCellHorizontalAlignment(scroll, HasHorizontalAlignment.ALIGN_CENTER);
		vertical.setCellWidth(horizontal, "400px");
		vertical.setCellHeight(horizontal, "30px");
		vertical.setCellHorizontalAlignment(horizontal, HasHorizontalAlignment.ALIGN_CENTER);
		vertical.setCellVerticalAlignment(horizontal, HasVerticalAlignment.ALIGN_MIDDLE);
		horizontal.setCellWidth(select, "50%");
		horizontal.setCellHorizontalAlignment(select, HasHorizontalAlignment.ALIGN_CENTER);
		horizontal.setCellWidth(cancel, "50%");
		horizontal.setCellHorizontalAlignment(cancel, HasHorizontalAlignment.ALIGN_CENTER);
		list.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				HTMLTable.Cell cell = list.getCellForEvent(event);
				if(cell != null) {
					// row 0 is the header, device rows start at 1
					int index = cell.getRowIndex() - 1;
					// Clicks on the header give index -1 and are ignored, as are rows past the
					// end; for example, a click on table row 3 selects devices.get(2).
					if(index >= 0 && index < devices.size()) {
						if(highlited != null) {
							list.getRowFormatter().removeStyleName(highlited, "pick-device-list-select");
						}
						highlited = index + 1;
						list.getRowFormatter().addStyleName(highlited, "pick-device-list-select");
						pick = devices.get(index);
					}
				}
			}
		});
		list.addDoubleClickHandler(new DoubleClickHandler() {
			public void onDoubleClick(DoubleClickEvent event) {
				hide();
				bus.fireEvent(new DialogDeviceSelectEvent(pick));
			}
		});
		select.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
				bus.fireEvent(new DialogDeviceSelectEvent(pick));
			}
	    });
	    cancel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
	    });
	    GetDevicesCommand cmd = new GetDevicesCommand(Framework.getSession("mib"));
		// The request is asynchronous, so the table stays empty until onResponse runs, and a null
		// device list in the reply leaves it untouched.
		Framework.execute(cmd, new ServiceResponse<GetDevicesResponse>(){

			@Override
			public void onResponse(GetDevicesResponse result) {
				List<SnmpDevice> list = result.getDevices();
				if(list != null)
					setDevices(list);
			}
		});
		scroll.add(list);
		scroll.refresh();
		// The handlers above read bus only when an event fires, after the constructor has
		// returned, so creating it last is enough.
		bus = new SimpleEventBus();
	
	}
	
	@Override
	public HandlerRegistration addDeviceSelectHandler(DialogDeviceSelectEvent.Handler handler) {
		return bus.addHandler(DialogDeviceSelectEvent.TYPE, handler);
	}
	
	/**
	 * Rebuilds the whole table: a header row with five titles, then one row per device from row 1,
	 * reading name and IP from the device and name, SNMP version and port from its policy.
	 */
	private void setDevices(List<SnmpDevice> devices) {
		pick = null;
		this.devices = devices;
		list.removeAllRows();
		list.setText(0, 0, "Name");
		list.setText(0, 1, "IP");
		list.setText(0, 2, "Policy");
		list.setText(0, 3, "SNMP Version");
		list.setText(0, 4, "SNMP Port");
		// The 5 matches the number of header columns written above, so adding a column means
		// changing both this bound and the one in the row loop.
		for(int i = 0; i < 5; i++) {
			list.getFlexCellFormatter().setStylePrimaryName(0, i, "pick-device-list-header");
		}
		int row = 1;
		for(SnmpDevice crt : devices) {
			list.setText(row, 0, crt.getName());
			list.setText(row, 1, crt.getIp());
			list.setText(row, 2, crt.getPolicy().getName());
			list.setText(row, 3, crt.getPolicy().getSnmpVersion().name());
			list.setText(row, 4, crt.getPolicy().getPort().toString());
			for(int i = 0; i < 5; i++) {
				list.getFlexCellFormatter().setStylePrimaryName(row, i, "pick-device-list-cell");
			}
			row++;
		}
		scroll.refresh();
	}
	
	/**
	 * Defines the ui binder type.
	 */
	interface Binder extends UiBinder<Widget, PickDeviceDialog> {
	}

}
