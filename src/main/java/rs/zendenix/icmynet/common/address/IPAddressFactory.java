package rs.zendenix.icmynet.common.address;

/**
 * Parses the text of an IPv4 address.
 */
public class IPAddressFactory {

	private IPAddressFactory() {
	}

	/**
	 * The address written as four dot-separated numbers from 0 to 255, without leading zeros in
	 * its dotted form. Any other text throws IllegalArgumentException with a message for the user.
	 */
	public static IPAddress createAddress(String text) {
		String[] parts = text == null ? new String[0] : text.trim().split("\\.", -1);
		if (parts.length != 4) {
			throw new IllegalArgumentException("Invalid IP address: " + text);
		}
		StringBuilder address = new StringBuilder();
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				throw new IllegalArgumentException("Invalid IP address: " + text);
			}
			address.append(address.length() == 0 ? "" : ".").append(Integer.parseInt(part));
		}
		return new IPAddress(address.toString());
	}
}
