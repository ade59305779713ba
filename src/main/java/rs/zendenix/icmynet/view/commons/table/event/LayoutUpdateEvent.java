package rs.zendenix.icmynet.view.commons.table.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired by a table when its content, and so its size, changed.
 */
public class LayoutUpdateEvent extends GwtEvent<LayoutUpdateEvent.Handler> {

	public interface Handler extends EventHandler {
		void onChange();
	}

	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onChange();
	}
}
