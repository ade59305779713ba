package rs.zendenix.icmynet.mib.client.commands.settings;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Has no fields of its own; the message tells the user what was saved or why not.
 */
public class SaveDeviceResponse extends Response {

	private static final long serialVersionUID = 1L;

	public SaveDeviceResponse() {
		//  The serialization constructor is invoked when the command is 
		//  deserialized from a byte stream by the serialization process.
	}
}
