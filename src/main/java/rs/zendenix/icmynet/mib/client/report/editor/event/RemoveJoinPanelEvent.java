/*
 * A GWT event carrying the JoinPanel to remove, fixed at construction; handlers registered under
 * TYPE get it through onClose and read the panel with getJoinPanel.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.mib.client.report.editor.panels.JoinPanel;

/**
 * Asks the section editor to remove a join panel.
 */
public class RemoveJoinPanelEvent extends GwtEvent<RemoveJoinPanelEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<Handler>();

	public interface Handler extends EventHandler {
		void onClose(RemoveJoinPanelEvent event);
	}

	/**
	 * The panel object itself, which a handler can compare by reference with the panels it holds.
	 */
	private JoinPanel joinPanel;

	public RemoveJoinPanelEvent(JoinPanel joinPanel) {
		this.joinPanel = joinPanel;
	}

	public JoinPanel getJoinPanel() {
		return joinPanel;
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
