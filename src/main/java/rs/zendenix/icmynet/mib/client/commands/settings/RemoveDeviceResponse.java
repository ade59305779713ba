package rs.zendenix.icmynet.mib.client.commands.settings;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Has no fields of its own beyond what Response holds.
 */
public class RemoveDeviceResponse extends Response {

	private static final long serialVersionUID = 1L;

	public RemoveDeviceResponse() {
		//  The serialization constructor is invoked when the command is 
		//  deserialized from a byte stream by the serialization process.
	}
	
}
