/*
 * Runs a module import in two rounds, each inside one transaction. Without resolved conflicts it
 * checks the inputs, reports any dependency that is neither loaded nor requested, and reports
 * version conflicts. If none are found, it takes each requested module's URL from the temp folder
 * and each other dependency's URL from the data folder. With resolved conflicts it picks the temp
 * or data copy per module. A successful load moves the temp files into the data folder and
 * commits; any other outcome rolls back, and the entity manager is always closed and cleared.
 */
package rs.zendenix.icmynet.mib.server;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.MibModuleImportManager;
import rs.zendenix.icmynet.manager.mib.MibModuleImportManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModulesCommand;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModulesResponse;
import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Handles LoadModulesCommand.
 */
public class LoadModulesHandler implements CommandHandler<LoadModulesCommand, LoadModulesResponse> {
	
	private Logger logger = Logger.getLogger(LoadModulesHandler.class);
	/**
	 * Closed and set to null after every handle call, so even an injected manager serves only one
	 * call; later calls get a new one from EntityManagerProvider.
	 */
	private EntityManager em;
	/**
	 * Folder holding the stored module files; successfully imported files from tempFolder are
	 * moved here.
	 */
	private final String dataFolder;
	private final String tempFolder;

	public LoadModulesHandler() {
		// stand alone
		dataFolder = UploadServlet.getParsingFolder();
		tempFolder = UploadServlet.getParsingFolderTemp();
	}
	
	public LoadModulesHandler(EntityManager em, String dataFolder, String tempFolder) {
		this.em = em;
		
		this.dataFolder = dataFolder;
		this.tempFolder = tempFolder;
	}
	
	public Class<LoadModulesCommand> getCommandClass() {
		return LoadModulesCommand.class;
	}
	
	@Override
	@SecureMethod(value = {SecurityLevel.WRITE})
	public LoadModulesResponse handle(final LoadModulesCommand command) {
		if (em == null) {
			em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		}

		LoadModulesResponse response = new LoadModulesResponse();
		// Success is true on every path but an exception, so callers read the exit code. The catch
		// block sets LOAD_ERROR.
		response.setSuccess(true);
		
		try {
			MibModuleImportManager importManager = new MibModuleImportManagerImpl(em);
			Map<String, URL> moduleUrls = null;
			
			// The transaction is opened before any check, so every early return below must roll it
			// back.
			em.getTransaction().begin();

			if (command.getResolvedConflicts() == null) {
				// First time parsing we are not sure if modules exist or not
				if ((dataFolder == null) || (tempFolder == null) || command.getFileNames().isEmpty()) {
					response.setMessage("File not specified, cannot parse");
					response.setExitCode(LoadModulesCommand.EMPTY_FILENAMES);
					em.getTransaction().rollback();
					return response;
				}

				Set<String> dependencies = importManager.getDependencyHierarchyForMultipleModules(dataFolder, tempFolder, command.getFileNames());
				List<String> missingDependencies = new LinkedList<>();
				
				for (String dependency : dependencies) {
					// For example, if the request is {A} and the hierarchy is {A, C}, then C is
					// reported when it is not already loaded.
					if (!importManager.isModuleLoaded(dependency) && !command.getFileNames().contains(dependency)) {
						missingDependencies.add(dependency);
					}
				}
				
				if (!missingDependencies.isEmpty()) {
					response.setExitCode(LoadModulesCommand.MISSING_DEPENDENCY);
					response.setMissingDependencies(missingDependencies);
					em.getTransaction().rollback();
					return response;
				}
				
				Map<String, Pair<String, String>> conflicts = importManager.getMibModuleVersionConflicts(command.getFileNames(), dataFolder, tempFolder);
				if (!conflicts.isEmpty()) {
					response.setConflicts(conflicts);
					response.setExitCode(LoadModulesCommand.CONFLICTS_EXIST);
					em.getTransaction().rollback();
					return response;
				}

				// Create module>url map
				dependencies.removeAll(command.getFileNames());

				moduleUrls = importManager.getUrlsForModules(tempFolder, command.getFileNames());
				moduleUrls.putAll(importManager.getUrlsForModules(dataFolder, dependencies));
			} else {
				// Second time we know which file versions we should use
				moduleUrls = new HashMap<>();
				
				for (String moduleForImport : command.getFileNames()) {
					// True or absent selects the uploaded copy in tempFolder; false keeps the
					// stored copy in dataFolder.
					if (getOrTrue(command.getResolvedConflicts(), moduleForImport)) {
						moduleUrls.put(moduleForImport, importManager.getUrlForModule(tempFolder, moduleForImport));
					} else {
						moduleUrls.put(moduleForImport, importManager.getUrlForModule(dataFolder, moduleForImport));
					}
				}
				
				// Recomputed here because nothing from the first round is kept between calls.
				Set<String> dependencies = importManager.getDependencyHierarchyForMultipleModules(dataFolder, tempFolder, command.getFileNames());
				dependencies.removeAll(command.getFileNames());
				
				// Add dependencies from data folder
				moduleUrls.putAll(importManager.getUrlsForModules(dataFolder, dependencies));
			}

			// Call load method
			if (importManager.loadModules(command.getFileNames(), moduleUrls)) {
				// Files move before the commit; an exception while moving them ends in the catch
				// block, which rolls back.
				moveModuleFilesFromTempFolder();
				response.setExitCode(LoadModulesCommand.LOAD_SUCCESSFUL);
				response.setMessage("All modules loaded successfully!");
				em.getTransaction().commit();
			} else {
				response.setMessage("Error occurred while loading modules.");
				response.setExitCode(LoadModulesCommand.LOAD_ERROR);
				em.getTransaction().rollback();
			}
		} catch (Exception e) {
			// The transaction may already be finished by an earlier commit or rollback, and
			// calling rollback on an inactive transaction throws IllegalStateException.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			
			logger.error(e.getMessage(), e);
			response.setMessage(e.getMessage());
			response.setExitCode(LoadModulesCommand.LOAD_ERROR);
			response.setSuccess(false);
		} finally {
			// This also runs after the early returns, so every call releases its entity manager.
			em.close();
			em = null;
		}
		
		return response;
	}

	/**
	 * Returns the stored choice, or true when the module has no entry; a key mapped to null
	 * returns null, and unboxing it in the caller throws.
	 */
	private Boolean getOrTrue(Map<String, Boolean> map, String moduleForImport) {
		if (map.containsKey(moduleForImport)) {
			return map.get(moduleForImport);
		}
		
		return true;
	}

	private void moveModuleFilesFromTempFolder() {
		// Every file in the temp folder is moved, not only the requested modules. A same-named
		// file in the data folder is deleted first so the rename can take its place.
		for (File file : new File(tempFolder).listFiles()) {
			File target = new File(dataFolder + File.separator + file.getName());
			
			if (target.exists()) {
				target.delete();
			}
			
			file.renameTo(target); 
		}
	}

	
}
