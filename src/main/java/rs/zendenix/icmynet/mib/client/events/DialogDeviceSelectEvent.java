/*
 * GWT event that carries the SnmpDevice chosen in a dialog. Handlers registered under TYPE receive
 * it through onDeviceSelect when the event is fired on a bus.
 */
package rs.zendenix.icmynet.mib.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;

public class DialogDeviceSelectEvent extends GwtEvent<DialogDeviceSelectEvent.Handler> {
	public interface Handler extends EventHandler {
		void onDeviceSelect(DialogDeviceSelectEvent event);
	}
	
	/**
	 * Single shared key used both for handler registration and by getAssociatedType, so that
	 * registration and dispatch match.
	 */
	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();
	
	private SnmpDevice device;
	
	public DialogDeviceSelectEvent(SnmpDevice device) {
		this.device = device;		
	}
	
	public SnmpDevice getDevice() {
		return device;
	}
	
	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onDeviceSelect(this);		
	}
}
