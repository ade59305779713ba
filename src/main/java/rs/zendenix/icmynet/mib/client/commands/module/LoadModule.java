package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Names an uploaded file to load into the database; with force update a loaded module is replaced.
 */
public class LoadModule extends Command<LoadModuleResponse> {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean forceUpdate;

	public LoadModule() {
	}

	public LoadModule(SecureSession session, String name) {
		super(session);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
