package rs.zendenix.icmynet.view.commons.input.validator;

/**
 * Accepts a whole number from min to max, both included.
 */
public class NumberInRangeValidator implements ValueValidator {

	private int min;
	private int max;

	public NumberInRangeValidator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public String validate(String value) {
		try {
			int number = Integer.parseInt(value == null ? "" : value);
			if (number >= min && number <= max) {
				return null;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		return "Value must be a number from " + min + " to " + max + ".";
	}
}
