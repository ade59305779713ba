/*
 * Command answered by a GetAllReportsResponse; apart from the session it carries no arguments.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetAllReportsCommand extends Command<GetAllReportsResponse> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * This no-argument constructor is package-private, so outside code has to supply a session.
	 */
	GetAllReportsCommand() { }
	
	public GetAllReportsCommand(SecureSession session) {
		super(session);
	}
}
