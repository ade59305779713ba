/*
 * Asks the server to write one value to an OID on a given SnmpDevice, sending the value's syntax
 * and a list of SnmpValueMapping entries with it; the reply comes back as an SnmpSetResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.snmp;

import java.util.List;

import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.objects.SnmpValueMapping;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class SnmpSetCommand extends Command<SnmpSetResponse> {

	private static final long serialVersionUID = 1L;
	private String oid;
	private String value;
	private String syntax; 
	/**
	 * Stored by reference, so changes the caller makes to the same list afterwards also show up
	 * through getMap.
	 */
	private List<SnmpValueMapping> map;
	private SnmpDevice device;
	
	public SnmpSetCommand() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	/**
	 * Marks the command as a WRITE action logged at WARN level, whereas the no-argument
	 * constructor used for deserialization calls neither setter.
	 */
	public SnmpSetCommand(SecureSession session, String oid, String value, String syntax, List<SnmpValueMapping> map, SnmpDevice device) {
		super(session);
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);
		this.oid = oid;
		this.value = value;
		this.syntax = syntax;
		this.map = map;
		this.device = device;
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

	public SnmpDevice getDevice(){
		return device;
	}
	
	public void setDevice(SnmpDevice device){
		this.device = device;
	}

	public String getSyntax() {
		return syntax;
	}

	public void setSyntax(String syntax) {
		this.syntax = syntax;
	}

	public List<SnmpValueMapping> getMap() {
		return map;
	}

	public void setMap(List<SnmpValueMapping> map) {
		this.map = map;
	}
}
