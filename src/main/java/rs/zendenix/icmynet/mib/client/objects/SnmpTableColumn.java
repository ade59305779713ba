package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;
import java.util.List;

/**
 * One column of a walked table: a value per row of the table's indexes (null where the device
 * gave none), with the column's OID, name, syntax, whether it can be set and its named values.
 */
public class SnmpTableColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	private String oid;
	private String name;
	private String syntax;
	private boolean writeable;
	private List<SnmpValueMapping> valueMap;
	private String[] values = new String[0];

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSyntax() {
		return syntax;
	}

	public void setSyntax(String syntax) {
		this.syntax = syntax;
	}

	public boolean isWriteable() {
		return writeable;
	}

	public void setWriteable(boolean writeable) {
		this.writeable = writeable;
	}

	public List<SnmpValueMapping> getValueMap() {
		return valueMap;
	}

	public void setValueMap(List<SnmpValueMapping> valueMap) {
		this.valueMap = valueMap;
	}

	public int getLength() {
		return values.length;
	}

	/** Makes room for this many rows, all empty. */
	public void setLength(int length) {
		values = new String[length];
	}

	public void setValue(String value, int row) {
		values[row] = value;
	}

	public String getValueAt(int row) {
		return values[row];
	}
}
