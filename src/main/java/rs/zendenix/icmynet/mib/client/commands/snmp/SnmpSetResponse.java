package rs.zendenix.icmynet.mib.client.commands.snmp;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The value set on success, or the device's error text on failure.
 */
public class SnmpSetResponse extends Response {

	private static final long serialVersionUID = 1L;
	private String value;

	public SnmpSetResponse() {
		//  The serialization constructor is invoked when the command is 
		//  deserialized from a byte stream by the serialization process.
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
