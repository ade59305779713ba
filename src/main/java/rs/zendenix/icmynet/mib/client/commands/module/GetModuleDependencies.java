package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Names an uploaded file whose imported modules are listed, each loaded or missing.
 */
public class GetModuleDependencies extends Command<GetModuleDependenciesResponse> {

	private static final long serialVersionUID = 1L;

	private String name;

	public GetModuleDependencies() {
	}

	public GetModuleDependencies(SecureSession session, String name) {
		super(session);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
