package rs.zendenix.icmynet.view.commons.table.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired by a table after a page of data arrived and was shown.
 */
public class DataReceivedEvent extends GwtEvent<DataReceivedEvent.Handler> {

	public interface Handler extends EventHandler {
		void onData(DataReceivedEvent event);
	}

	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onData(this);
	}
}
