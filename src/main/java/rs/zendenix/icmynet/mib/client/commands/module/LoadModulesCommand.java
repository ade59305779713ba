/*
 * Carries a request to load the named module files, and the exit codes below tell the caller how
 * that attempt ended. On a first request resolvedConflicts stays null; a follow-up request carries
 * the user's per-module choices so the handler knows which copy of each file to use.
 */
package rs.zendenix.icmynet.mib.client.commands.module;

import java.util.Map;
import java.util.Set;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class LoadModulesCommand extends Command<LoadModulesResponse> {

	private static final long serialVersionUID = 1L;

	public static final int MISSING_DEPENDENCY = 1;
	public static final int CONFLICTS_EXIST = 2;
	public static final int LOAD_SUCCESSFUL = 3;
	public static final int LOAD_ERROR = 4;
	public static final int EMPTY_FILENAMES = 5;

	private Set<String> fileNames;
	
	/**
	 * Maps a module name to true to import the uploaded copy or false to keep the stored one;
	 * LoadModulesHandler treats a module absent from this map as true.
	 */
	private Map<String, Boolean> resolvedConflicts;

	public LoadModulesCommand() {
		super();
	}

	public LoadModulesCommand(SecureSession session, Set<String> fileNames) {
		super(session);

		this.fileNames = fileNames;
	}

	public Set<String> getFileNames() {
		return fileNames;
	}

	public void setFileNames(Set<String> fileNames) {
		this.fileNames = fileNames;
	}

	public Map<String, Boolean> getResolvedConflicts() {
		return resolvedConflicts;
	}

	public void setResolvedConflicts(Map<String, Boolean> resolvedConflicts) {
		this.resolvedConflicts = resolvedConflicts;
	}
}
