/*
 * A GWT event with no payload: it signals only that a size changed, and dispatch passes it to
 * onUpdate of each handler registered under the static TYPE.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired on an editor panel's bus when its size changed.
 */
public class LayoutUpdateEvent extends GwtEvent<LayoutUpdateEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<Handler>();

	public interface Handler extends EventHandler {
		void onUpdate(LayoutUpdateEvent event);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onUpdate(this);
	}

}
