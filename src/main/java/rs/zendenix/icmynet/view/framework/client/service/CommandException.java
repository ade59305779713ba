package rs.zendenix.icmynet.view.framework.client.service;

/**
 * A command the server did not run: no handler, a session without the permission, or an error.
 */
public class CommandException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandException() {
	}

	public CommandException(String message) {
		super(message);
	}
}
