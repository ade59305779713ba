/*
 * A GWT event naming the JoinChunkPanel to drop, set in the constructor; dispatch passes it to
 * onClose of each handler registered under the static TYPE, which reads the chunk through
 * getJoinChunkPanel.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.mib.client.report.editor.panels.JoinChunkPanel;

/**
 * Asks a join panel to remove one of its chunks.
 */
public class RemoveJoinChunkEvent extends GwtEvent<RemoveJoinChunkEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<Handler>();

	public interface Handler extends EventHandler {
		void onClose(RemoveJoinChunkEvent event);
	}

	/**
	 * Held by reference, so the receiving join panel can find the exact chunk widget among its
	 * own.
	 */
	private JoinChunkPanel joinChunkPanel;

	public RemoveJoinChunkEvent(JoinChunkPanel joinChunkPanel) {
		this.joinChunkPanel = joinChunkPanel;
	}

	public JoinChunkPanel getJoinChunkPanel() {
		return joinChunkPanel;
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
