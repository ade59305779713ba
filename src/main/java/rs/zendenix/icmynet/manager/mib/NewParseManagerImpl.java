/*
 * Loads one uploaded MIB file from a folder once every module it depends on is loaded. parse finds
 * the declared module name, refuses a loaded module unless forceUpdate is set, and gathers direct
 * and transitive imports. It then reports any that are not loaded, or hands all their files plus
 * the upload to loadModules, which stores only the upload's module. parseMessage is written only
 * on the failure paths.
 */
package rs.zendenix.icmynet.manager.mib;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;

/**
 * Loads one uploaded file once every module it needs is loaded; the files of those modules are
 * taken from the same folder.
 */
public class NewParseManagerImpl implements NewParseManager {

	/**
	 * Must be set with setEM before other calls; each call builds a new importer on it.
	 */
	private EntityManager em;
	private String parseMessage;

	@Override
	public void setEM(EntityManager em) {
		this.em = em;
	}

	@Override
	public boolean isModuleLoaded(String name) {
		return new MibModuleImportManagerImpl(em).isModuleLoaded(name);
	}

	@Override
	public List<String> getModuleDependencies(String folder, String name) throws IOException {
		// Here name is a file name in the folder, not a module name; only direct imports are
		// listed.
		return MibModuleImportManagerImpl.imports(new File(folder, name));
	}

	@Override
	public boolean parse(String folder, String file, boolean forceUpdate) throws IOException {
		MibModuleImportManagerImpl importer = new MibModuleImportManagerImpl(em);
		File source = new File(folder, file);
		String name = source.isFile() ? MibModuleImportManagerImpl.moduleName(source) : null;
		if (name == null) {
			parseMessage = "File " + file + " is not a MIB module";
			return false;
		}
		if (!forceUpdate && importer.isModuleLoaded(name)) {
			parseMessage = "Module " + name + " is already loaded. Do you wish to proceed with the upload?";
			return false;
		}
		Set<String> imports = new HashSet<String>(MibModuleImportManagerImpl.imports(source));
		// The same folder serves as both data and temp folder.
		Set<String> dependencies = importer.getDependencyHierarchyForMultipleModules(folder, folder, imports);
		// The walk lists only modules imported by the direct imports, so the direct imports are
		// added here.
		dependencies.addAll(imports);
		List<String> missing = new ArrayList<String>();
		for (String dependency : dependencies) {
			if (!importer.isModuleLoaded(dependency)) {
				missing.add(dependency);
			}
		}
		if (!missing.isEmpty()) {
			Collections.sort(missing);
			parseMessage = "Module " + name + " needs modules that are not loaded: " + String.join(", ", missing);
			return false;
		}
		// A dependency whose file is not in the folder is left out of the URLs, and the parser
		// runs without it.
		Map<String, URL> urls = importer.getUrlsForModules(folder, dependencies);
		urls.put(name, source.toURI().toURL());
		if (!importer.loadModules(Collections.singleton(name), urls)) {
			parseMessage = "Cannot parse module " + name;
			return false;
		}
		return true;
	}

	@Override
	public String getParseMessage() {
		return parseMessage;
	}
}
