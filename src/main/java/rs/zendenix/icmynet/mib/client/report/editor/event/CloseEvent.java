/*
 * A GWT event that holds the closed MibTextBox as passed to the constructor, so a handler
 * registered under TYPE can tell which box went away; dispatch forwards the event to onClose.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.mib.client.report.editor.input.MibTextBox;

/**
 * Fired on an editor panel's bus after a MIB text box was closed.
 */
public class CloseEvent extends GwtEvent<CloseEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<Handler>();

	public interface Handler extends EventHandler {
		void onClose(CloseEvent event);
	}

	/**
	 * The reference is kept as given; a handler reaching the box through getTextBox acts on the
	 * same widget.
	 */
	private MibTextBox textBox;

	public CloseEvent(MibTextBox textBox) {
		this.textBox = textBox;
	}

	public MibTextBox getTextBox() {
		return textBox;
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
