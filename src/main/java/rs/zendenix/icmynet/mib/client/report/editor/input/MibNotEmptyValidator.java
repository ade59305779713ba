/*
 * Validates text input by rejecting null or empty values with the message given to the
 * constructor.
 */
package rs.zendenix.icmynet.mib.client.report.editor.input;

import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;

public class MibNotEmptyValidator implements ValueValidator {
	
	private String nullMessage;
	
	public MibNotEmptyValidator(String message) {
		assert message != null : "Message cannot be null";
		this.nullMessage = message;
	}

	@Override
	public String validate(String value) {
		// Returning null means the value passed; any other return is shown as the error.
		return value != null && !value.isEmpty() ? null : nullMessage;
	}
}
