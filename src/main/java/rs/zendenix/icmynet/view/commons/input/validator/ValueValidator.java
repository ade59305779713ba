package rs.zendenix.icmynet.view.commons.input.validator;

/**
 * Checks an input's text.
 */
public interface ValueValidator {

	/**
	 * @return null when the value is valid, otherwise the message for the user
	 */
	String validate(String value);
}
