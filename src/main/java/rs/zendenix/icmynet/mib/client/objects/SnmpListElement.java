package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;
import java.util.List;

/**
 * One walked variable: its OID, its name (the MIB object's name and the instance suffix), its
 * value and, when it can be set, its syntax and the named values it takes (null without any).
 */
public class SnmpListElement implements Serializable {
	private static final long serialVersionUID = 1L;
	private String oid;
	private String name;
	private String value;
	private String syntax;
	private boolean writeable;
	private List<SnmpValueMapping> valueMap;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
}
