package rs.zendenix.icmynet.view.commons.util;

/**
 * Fills a pattern's {0}, {1}, ... placeholders with the given arguments (client-side, where
 * java.text is not available).
 */
public class MessageFormat {

	private MessageFormat() {
	}

	public static String format(String pattern, String[] args) {
		String result = pattern;
		for (int i = 0; i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}
}
