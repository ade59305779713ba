package rs.zendenix.icmynet.view.commons.table.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired by a table before it asks its data provider for a page.
 */
public class BeforeSendEvent extends GwtEvent<BeforeSendEvent.Handler> {

	public interface Handler extends EventHandler {
		void onBeforeSend(BeforeSendEvent event);
	}

	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onBeforeSend(this);
	}
}
