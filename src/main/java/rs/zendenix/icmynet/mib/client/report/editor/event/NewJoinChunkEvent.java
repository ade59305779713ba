/*
 * GWT event asking handlers to add a new join chunk on the given JoinQueryChunk side; dispatch
 * hands it to onNewJoinChunk.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.report.table.JoinQueryChunk;

/**
 * Carries the join side for a new chunk.
 */
public class NewJoinChunkEvent extends GwtEvent<NewJoinChunkEvent.Handler> {
	/**
	 * There is one shared type for the class, so every handler registered under TYPE receives
	 * every NewJoinChunkEvent fired on that bus.
	 */
	public static final Type<Handler> TYPE = new Type<Handler>();

	public interface Handler extends EventHandler {
		void onNewJoinChunk(NewJoinChunkEvent event);
	}

	private JoinQueryChunk.JoinQueryChunkSide side;

	public NewJoinChunkEvent(JoinQueryChunk.JoinQueryChunkSide side) {
		this.side = side;
	}

	public JoinQueryChunk.JoinQueryChunkSide getSide() {
		return side;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onNewJoinChunk(this);
	}

}
