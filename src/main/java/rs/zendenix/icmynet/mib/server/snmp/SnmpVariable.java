package rs.zendenix.icmynet.mib.server.snmp;

import java.io.Serializable;

/**
 * One variable binding read from a device: a dotted OID with its leading dot, and the value as
 * text.
 */
public class SnmpVariable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oid;
	protected String value;

	public SnmpVariable() {
	}

	public SnmpVariable(String oid, String value) {
		this.oid = oid;
		this.value = value;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * True while a walk from baseOid is still inside its subtree and the device gave a value, not
	 * endOfMibView, noSuchObject or noSuchInstance.
	 */
	public boolean isValidResponse(String baseOid) {
		return oid != null && (oid.equals(baseOid) || oid.startsWith(baseOid + ".")) && !"endOfMibView".equals(value)
				&& !"noSuchObject".equals(value) && !"noSuchInstance".equals(value);
	}
}
