package rs.zendenix.icmynet.jobs.shared;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row of a report section's result: its values by column name. A missing value is null.
 */
public class MibRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, SerializableValue> values = new HashMap<String, SerializableValue>();

	public SerializableValue get(String columnName) {
		return values.get(columnName);
	}

	public void put(String columnName, SerializableValue value) {
		values.put(columnName, value);
	}
}
