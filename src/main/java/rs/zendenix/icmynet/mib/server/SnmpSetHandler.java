/*
 * Writes one value to a device OID over SNMP and is limited to sessions of WRITE level. When the
 * command carries a value map, the value sent is an integer; otherwise it is sent as a string. A
 * null outcome from the setter means success and echoes the requested value, while any other
 * outcome is returned as the error text.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.Iterator;

import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpSetCommand;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpSetResponse;
import rs.zendenix.icmynet.mib.client.objects.SnmpValueMapping;
import rs.zendenix.icmynet.mib.server.snmp.Snmp4J;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class SnmpSetHandler implements CommandHandler<SnmpSetCommand, SnmpSetResponse> {

	public Class<SnmpSetCommand> getCommandClass() {
		return SnmpSetCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public SnmpSetResponse handle(SnmpSetCommand command) {
		SnmpSetResponse response = new SnmpSetResponse();
		Snmp4J snmp4j = null;
		try {
			snmp4j = new Snmp4J();
			snmp4j.init(command.getDevice().getIp(), command.getDevice().getPolicy());
			String value = command.getValue();
			String outcome = null;
			if (command.getMap() != null) {
				Iterator<SnmpValueMapping> it = command.getMap().iterator();
				while (it.hasNext()) {
					SnmpValueMapping next = it.next();
					// Display text is turned back into its number: with a mapping of 1 to "up(1)",
					// the value "up(1)" is sent as 1. When no mapping matches, the raw value is
					// parsed, so a plain number is also accepted.
					if (next.getMappedvalue().equals(value)) {
						value = next.getValue();
						break;
					}
				}
				try {
					int intValue = Integer.parseInt(value);
					outcome = snmp4j.setInteger(command.getOid(), intValue);
				} catch (NumberFormatException e) {
					outcome = "Cannot convert string to number";
				}
			} else {
				outcome = snmp4j.setString(command.getOid(), value);
			}
			if (outcome == null) {
				response.setValue(command.getValue());
				response.setSuccess(true);
			} else {
				response.setValue(outcome);
				response.setSuccess(false);
			}

		} catch (Exception e) {
			// An exception gives a failure with no error text.
			response.setSuccess(false);
			return response;
		} finally {
			if (snmp4j != null) {
				snmp4j.close();
			}
		}
		return response;
	}
}
