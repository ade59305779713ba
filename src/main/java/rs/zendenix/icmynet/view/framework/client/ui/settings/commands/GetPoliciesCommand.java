/*
 * Requests the policy list, answered by GetPoliciesResponse; it carries only the session, which
 * the servlet needs to find a signed-in user.
 */
package rs.zendenix.icmynet.view.framework.client.ui.settings.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks for every SNMP policy.
 */
public class GetPoliciesCommand extends Command<GetPoliciesResponse> {

	private static final long serialVersionUID = 1L;

	public GetPoliciesCommand() {
	}

	public GetPoliciesCommand(SecureSession session) {
		super(session);
	}
}
