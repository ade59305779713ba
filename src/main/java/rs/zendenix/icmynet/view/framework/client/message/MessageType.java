package rs.zendenix.icmynet.view.framework.client.message;

/**
 * How serious a message shown to the user is.
 */
public enum MessageType {
	INFO, WARNING, CRITICAL
}
