/*
 * Carries one user message and its severity to every handler registered under TYPE, which receives
 * it through dispatch. Text alone means INFO, and a Throwable means CRITICAL with its message as
 * the text.
 */
package rs.zendenix.icmynet.view.framework.client.message;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * A message for the user; fired on the application's event bus, it is shown on the screen.
 */
public class MessageEvent extends GwtEvent<MessageEvent.Handler> {

	public interface Handler extends EventHandler {
		void onMessage(MessageEvent event);
	}

	public static final Type<Handler> TYPE = new Type<Handler>();

	private final MessageType messageType;
	private final String message;

	public MessageEvent(String message) {
		this(MessageType.INFO, message);
	}

	public MessageEvent(MessageType messageType, String message) {
		this.messageType = messageType;
		this.message = message;
	}

	public MessageEvent(Throwable caught) {
		// A Throwable without a message falls back to toString, so the text is at least its class
		// name.
		this(MessageType.CRITICAL, caught.getMessage() == null ? caught.toString() : caught.getMessage());
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onMessage(this);
	}
}
