package rs.zendenix.icmynet.mib.client.commands.settings;

import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks for the devices: one page of them when a table request is set, else all of them.
 */
public class GetDevicesCommand extends Command<GetDevicesResponse> {

	private static final long serialVersionUID = 1L;
	private Request request;
	/**
	 * Null asks for all devices; nothing sets it.
	 */
	private Long id;

	public GetDevicesCommand() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}

	public GetDevicesCommand(SecureSession session) {
		super(session);
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public Long getId() {
		return id;
	}
}
