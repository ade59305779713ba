package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Sends only the session; the module list comes back in a GetModulesResponse.
 */
public class GetModulesCommand extends Command<GetModulesResponse>{

	private static final long serialVersionUID = 1L;

	public GetModulesCommand() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	public GetModulesCommand(SecureSession session) {
		super(session);
	}
}
