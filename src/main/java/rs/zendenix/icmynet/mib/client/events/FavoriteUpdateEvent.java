/*
 * A GWT event with no payload: handlers register under the shared static TYPE, and firing it on a
 * bus calls dispatch, which hands the event to each handler's onUpdate.
 */
package rs.zendenix.icmynet.mib.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when the user's favorites changed.
 */
public class FavoriteUpdateEvent extends GwtEvent<FavoriteUpdateEvent.Handler> {
	public interface Handler extends EventHandler {
		void onUpdate(FavoriteUpdateEvent event);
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
