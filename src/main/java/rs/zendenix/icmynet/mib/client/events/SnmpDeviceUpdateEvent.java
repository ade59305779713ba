/*
 * A payload-free GWT event; firing it on a bus runs dispatch for each handler registered under the
 * static TYPE, which calls onUpdate so listeners can refresh their device data.
 */
package rs.zendenix.icmynet.mib.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired after a saved SNMP device was added, changed or removed.
 */
public class SnmpDeviceUpdateEvent extends GwtEvent<SnmpDeviceUpdateEvent.Handler> {
	public interface Handler extends EventHandler {
		void onUpdate(SnmpDeviceUpdateEvent event);
	}

	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onUpdate(this);
	}
}
