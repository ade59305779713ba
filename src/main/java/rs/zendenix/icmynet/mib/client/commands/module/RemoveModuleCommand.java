/*
 * A command built with the session, a module id and a name; both values are fixed at construction
 * and exposed only through getters, and the reply is typed as RemoveModuleResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Removes a loaded module by id; the name is for the reply.
 */
public class RemoveModuleCommand extends Command<RemoveModuleResponse> {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so it is null on a command made with the no-argument constructor.
	 */
	private Long moduleId;
	private String name;

	public RemoveModuleCommand() {
	}

	public RemoveModuleCommand(SecureSession session, Long moduleId, String name) {
		super(session);
		this.moduleId = moduleId;
		this.name = name;
	}

	public Long getModuleId() {
		return moduleId;
	}

	public String getName() {
		return name;
	}
}
