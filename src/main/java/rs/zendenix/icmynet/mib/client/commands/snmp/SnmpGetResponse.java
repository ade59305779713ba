/*
 * Carries the result of an SNMP read for one OID and name, holding either a table or a list but
 * not both, plus a continued flag and a fromIndex string that default to false and empty.
 */
package rs.zendenix.icmynet.mib.client.commands.snmp;

import rs.zendenix.icmynet.mib.client.objects.SnmpList;
import rs.zendenix.icmynet.mib.client.objects.SnmpTable;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class SnmpGetResponse extends Response {

	private static final long serialVersionUID = 1L;
	private String oid;
	private String name;
	private SnmpTable table;
	private SnmpList list;
	private boolean continued = false;
	private String fromIndex = "";

	public SnmpGetResponse() {
		// the serialization constructor is invoked when the command is
		// deserialized
		// from a byte stream by the serialization process.
	}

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

	public String getFromIndex() {
		return this.fromIndex;
	}

	public void setFromIndex(String index) {
		this.fromIndex = index;
	}

	public boolean isContinued() {
		return continued;
	}

	public void setContinued(boolean continued) {
		this.continued = continued;
	}

	public SnmpTable getTable() {
		return table;
	}

	/**
	 * A null argument is ignored rather than clearing the field; a non-null table drops any list
	 * held before, so at most one of the two is set.
	 */
	public void setTable(SnmpTable table) {
		if (table != null) {
			list = null;
			this.table = table;
		}
	}

	public SnmpList getList() {
		return list;
	}

	/**
	 * Mirrors setTable: a non-null list clears the table, and null leaves both fields as they
	 * were.
	 */
	public void setList(SnmpList list) {
		if (list != null) {
			table = null;
			this.list = list;
		}
	}
}
