package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The outcome; on failure it may offer to repeat the load with force update.
 */
public class LoadModuleResponse extends Response {

	private static final long serialVersionUID = 1L;

	private boolean checkForForceUpdate;

	public boolean isCheckForForceUpdate() {
		return checkForForceUpdate;
	}

	public void setCheckForForceUpdate(boolean checkForForceUpdate) {
		this.checkForForceUpdate = checkForForceUpdate;
	}
}
