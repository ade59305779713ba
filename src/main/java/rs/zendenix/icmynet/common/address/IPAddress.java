package rs.zendenix.icmynet.common.address;

import java.io.Serializable;

/**
 * An IPv4 address in dotted form, compared by value. Made by IPAddressFactory.
 */
public class IPAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String address;

	IPAddress(String address) {
		this.address = address;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof IPAddress && address.equals(((IPAddress) other).address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public String toString() {
		return address;
	}
}
