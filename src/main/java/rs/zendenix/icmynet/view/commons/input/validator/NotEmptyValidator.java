package rs.zendenix.icmynet.view.commons.input.validator;

/**
 * Rejects a null, empty or blank value.
 */
public class NotEmptyValidator implements ValueValidator {

	@Override
	public String validate(String value) {
		return value != null && !value.trim().isEmpty() ? null : "Value can not be empty.";
	}
}
