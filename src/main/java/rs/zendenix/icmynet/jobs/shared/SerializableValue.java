package rs.zendenix.icmynet.jobs.shared;

import java.io.Serializable;

/**
 * One value of a report row as the client shows it: its text, and whether it is a number.
 */
public class SerializableValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;
	private boolean number;

	SerializableValue() {
	}

	public SerializableValue(String value, boolean number) {
		this.value = value;
		this.number = number;
	}

	public boolean isNumber() {
		return number;
	}

	@Override
	public String toString() {
		return value;
	}
}
