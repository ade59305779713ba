/*
 * Checks IPv4 text in two steps: a pattern for four dotted groups of one to three digits, then a
 * limit of 255 on each group. It returns null when the text passes, and one message otherwise.
 */
package rs.zendenix.icmynet.view.commons.input.validator;

/**
 * Accepts a dotted IPv4 address, four numbers from 0 to 255.
 */
public class IPAddressValidator implements ValueValidator {

	@Override
	public String validate(String value) {
		String message = "Value is not a valid IP address.";
		if (value == null || !value.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			return message;
		}
		for (String part : value.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return message;
			}
		}
		return null;
	}
}
