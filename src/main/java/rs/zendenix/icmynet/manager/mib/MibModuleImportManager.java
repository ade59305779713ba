package rs.zendenix.icmynet.manager.mib;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import rs.zendenix.icmynet.model.common.Pair;

/**
 * Loads several MIB modules at once from module files in a data folder (files already loaded) and
 * a temp folder (new uploads). A module's file is found by the module name it declares.
 */
public interface MibModuleImportManager {

	/** The modules these modules import, directly or through others. */
	Set<String> getDependencyHierarchyForMultipleModules(String dataFolder, String tempFolder, Set<String> names) throws IOException;

	boolean isModuleLoaded(String name);

	/** Loaded modules whose uploaded version differs: name to (stored, uploaded) version. */
	Map<String, Pair<String, String>> getMibModuleVersionConflicts(Set<String> names, String dataFolder, String tempFolder) throws IOException;

	/** The file of each module found in the folder. */
	Map<String, URL> getUrlsForModules(String folder, Set<String> names) throws IOException;

	/** The file of the module in the folder, or null. */
	URL getUrlForModule(String folder, String name) throws IOException;

	/** Parses all the files and stores the named modules, replacing loaded ones, in the caller's transaction. */
	boolean loadModules(Set<String> names, Map<String, URL> urls) throws IOException;
}
