package rs.zendenix.icmynet.mib.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired on a tree widget's own bus when a node is double-clicked.
 */
public class TreeDoubleClickEvent extends GwtEvent<TreeDoubleClickEvent.Handler> {
	public interface Handler extends EventHandler {
		void onDoubleClick(TreeDoubleClickEvent event);
	}

	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onDoubleClick(this);
	}
}
