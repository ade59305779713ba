/*
 * Collects an IP address and a community string in a dialog box. On confirmation it builds an
 * SnmpDevice with a fixed SNMPv2c policy and fires it to handlers registered through
 * addDeviceSelectHandler. The execute button and the Enter key both run setDevice and then hide.
 * Cancel and Escape only hide. If setDevice throws InvalidInputException, the exception is
 * swallowed and the hide call after it is skipped, so the dialog stays open for correction.
 */
package rs.zendenix.icmynet.mib.client.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.events.DialogDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.events.HasDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.core.policy.SnmpVersion;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.IPAddressValidator;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;

public class QuickDeviceDialog extends DialogBox implements HasDeviceSelectEvent{
	interface Binder extends UiBinder<Widget, QuickDeviceDialog> {}
	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField SmartTextBox address;
	@UiField SmartTextBox community;
	@UiField ImageButton execute;
	@UiField ImageButton cancel;
	
	/**
	 * Bus owned by each dialog that delivers DialogDeviceSelectEvent only to handlers added on
	 * this instance. It is created in the constructor, so handlers can register before the user
	 * confirms.
	 */
	private EventBus bus;
	
	public QuickDeviceDialog(){
		setText("Quick device");
		// Binding must happen before the click handlers and validators below, because they
		// dereference the @UiField widgets it fills in.
		setWidget(uiBinder.createAndBindUi(this));
		setStylePrimaryName("quick-device-dialog");
		bus = new SimpleEventBus();
		execute.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				try {
					setDevice();
					hide();
				} catch (InvalidInputException e) {}
			}
		});
		cancel.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		// Runs after the current browser event finishes, which gives the caller time to show the
		// dialog before the address box takes focus.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			
			public void execute() {
				address.setFocus(true);
			}
		});
		validation();
	}
	
	/**
	 * The address must be non-empty and pass the IP address check, while the community only needs
	 * to be non-empty.
	 */
	private void validation() {
		address.addValidator(new NotEmptyValidator());
		address.addValidator(new IPAddressValidator());
		community.addValidator(new NotEmptyValidator());
	}

	@Override
	public HandlerRegistration addDeviceSelectHandler(DialogDeviceSelectEvent.Handler handler) {
		return bus.addHandler(DialogDeviceSelectEvent.TYPE, handler);
	}
	
	/**
	 * Gives the dialog keyboard shortcuts: Enter acts like the execute button, Escape like cancel,
	 * and other keys do nothing here. An InvalidInputException from setDevice is caught, so the
	 * dialog is not hidden.
	 */
	protected void onPreviewNativeEvent(Event.NativePreviewEvent event) {
		 try {
			 int key = event.getNativeEvent().getKeyCode();
			 switch (key) {
			case KeyCodes.KEY_ENTER:
				setDevice();
				hide();
				break;
			case KeyCodes.KEY_ESCAPE:
				hide();
				break;
			default:
				break;
			}
		 }
		 catch(InvalidInputException e) {}
	}
	
	/**
	 * An exception from createDevice propagates before any event is fired.
	 */
	private void setDevice() throws InvalidInputException {
		SnmpDevice quickDevice = createDevice();
		if (quickDevice != null)
			bus.fireEvent(new DialogDeviceSelectEvent(quickDevice));
	}
	
	private SnmpDevice createDevice() throws InvalidInputException{
			String address_value = address.getText();
			String community_value = community.getText();
			SnmpDevice quickDevice = new SnmpDevice();
			quickDevice.setIp(address_value);
			quickDevice.setName(address_value);
			SnmpPolicy quickPolicy = new SnmpPolicy();
			quickPolicy.setCommunity(community_value);
			quickPolicy.setMaxBulkRepetitions(20);
			quickPolicy.setName(address_value + "_policy");
			quickPolicy.setPort(161);
			quickPolicy.setRetries(1);
			quickPolicy.setSnmpVersion(SnmpVersion.SNMPv2c);
			quickPolicy.setTimeoutMilliseconds(3000);
			quickDevice.setPolicy(quickPolicy);
		return quickDevice;
	}
}
