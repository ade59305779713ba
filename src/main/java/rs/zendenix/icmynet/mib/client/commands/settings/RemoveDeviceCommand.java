package rs.zendenix.icmynet.mib.client.commands.settings;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Carries the id of the device to remove.
 */
public class RemoveDeviceCommand extends Command<RemoveDeviceResponse> {

	private static final long serialVersionUID = 1L;
	private Long id;

	public RemoveDeviceCommand() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}

	public RemoveDeviceCommand(SecureSession session, Long id) {
		super(session);
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
