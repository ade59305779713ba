package rs.zendenix.icmynet.mib.client.commands.module;

import java.util.List;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The outcome; a refused removal names the modules that import the module.
 */
public class RemoveModuleResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<String> dependentModules;

	public List<String> getDependentModules() {
		return dependentModules;
	}

	public void setDependentModules(List<String> dependentModules) {
		this.dependentModules = dependentModules;
	}
}
