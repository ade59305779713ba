/*
 * A GWT event with no fields; firing it calls onNewFromPanel on each handler registered under the
 * static TYPE, and the handler decides what panel to build.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Asks the section editor for another source-table panel.
 */
public class NewFromPanelEvent extends GwtEvent<NewFromPanelEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<Handler>();

	public interface Handler extends EventHandler {
		void onNewFromPanel(NewFromPanelEvent event);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onNewFromPanel(this);
	}

}
