package rs.zendenix.icmynet.manager.mib;

import java.io.IOException;
import java.util.List;

import javax.persistence.EntityManager;

/**
 * Loads one uploaded MIB file from the parsing folder into the database.
 */
public interface NewParseManager {

	void setEM(EntityManager em);

	boolean isModuleLoaded(String name);

	/** The modules the file imports. */
	List<String> getModuleDependencies(String folder, String name) throws IOException;

	/**
	 * Stores the file's module in the caller's transaction. On false, getParseMessage says why; a
	 * module that is loaded already is replaced only with forceUpdate.
	 */
	boolean parse(String folder, String file, boolean forceUpdate) throws IOException;

	String getParseMessage();
}
