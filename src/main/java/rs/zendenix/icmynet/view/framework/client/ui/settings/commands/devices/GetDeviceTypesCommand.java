/*
 * Requests the device types, answered by GetDeviceTypesResponse; without a session, the servlet
 * refuses it with "Not signed in" before any handler runs.
 */
package rs.zendenix.icmynet.view.framework.client.ui.settings.commands.devices;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks for every device type.
 */
public class GetDeviceTypesCommand extends Command<GetDeviceTypesResponse> {

	private static final long serialVersionUID = 1L;

	public GetDeviceTypesCommand() {
	}

	public GetDeviceTypesCommand(SecureSession session) {
		super(session);
	}
}
