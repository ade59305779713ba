/*
 * Lets a widget accept DialogDeviceSelectEvent handlers; the returned registration can remove the
 * handler again.
 */
package rs.zendenix.icmynet.mib.client.events;

import com.google.gwt.event.shared.HandlerRegistration;

public interface HasDeviceSelectEvent {
	HandlerRegistration addDeviceSelectHandler(DialogDeviceSelectEvent.Handler handler);
}
