package rs.zendenix.icmynet.mib.client.commands.module;

import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The stage where a multi-module load ended (an exit code of LoadModulesCommand), with the missing
 * dependencies or the version conflicts (module name to stored and uploaded version) to resolve.
 */
public class LoadModulesResponse extends Response {

	private static final long serialVersionUID = 1L;

	private int exitCode;
	private List<String> missingDependencies;
	private Map<String, Pair<String, String>> conflicts;

	public int getExitCode() {
		return exitCode;
	}

	public void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}

	public List<String> getMissingDependencies() {
		return missingDependencies;
	}

	public void setMissingDependencies(List<String> missingDependencies) {
		this.missingDependencies = missingDependencies;
	}

	public Map<String, Pair<String, String>> getConflicts() {
		return conflicts;
	}

	public void setConflicts(Map<String, Pair<String, String>> conflicts) {
		this.conflicts = conflicts;
	}
}
