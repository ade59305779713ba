package rs.zendenix.icmynet.mib.client.commands.settings;

import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Carries the device to save.
 */
public class SaveDeviceCommand extends Command<SaveDeviceResponse> {

	private static final long serialVersionUID = 1L;
	private SnmpDevice device;
	
	public SaveDeviceCommand() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	public SaveDeviceCommand(SecureSession session, SnmpDevice device) {
		super(session);
		// Only this constructor sets the WRITE action type and WARN log level. The no-argument
		// constructor leaves the base class settings untouched.
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);
		this.device = device;
	}	

	public SnmpDevice getDevice() {
		return device;
	}

	public void setDevice(SnmpDevice device) {
		this.device = device;
	}
}
