package rs.zendenix.icmynet.view.commons.input;

/**
 * Thrown when an input's value fails one of its validators; the message is meant for the user.
 */
public class InvalidInputException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidInputException(String message) {
		super(message);
	}
}
