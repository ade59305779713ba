/*
 * A GWT event naming the FromPanel to remove, fixed at construction; handlers registered under
 * TYPE receive it through onClose and get the panel with getFromPanel.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.mib.client.report.editor.panels.FromPanel;

/**
 * Asks the section editor to remove a source-table panel.
 */
public class RemoveFromPanelEvent extends GwtEvent<RemoveFromPanelEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<Handler>();

	public interface Handler extends EventHandler {
		void onClose(RemoveFromPanelEvent event);
	}

	/**
	 * The panel instance itself, so a handler can match it against the panels it holds by
	 * reference.
	 */
	private FromPanel fromPanel;

	public RemoveFromPanelEvent(FromPanel fromPanel) {
		this.fromPanel = fromPanel;
	}

	public FromPanel getFromPanel() {
		return fromPanel;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onClose(this);
	}

}
