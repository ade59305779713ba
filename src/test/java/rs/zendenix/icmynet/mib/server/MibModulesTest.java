/*
 * Checks module management through the command dispatch as admin: uploading is a file copy into
 * the parsing folder or its temp folder, followed by status, dependency, load, list, reload and
 * remove commands. The static loadAll, removeAll and module helpers also set up modules for
 * MibBrowserTest and ReportsTest. A @Before hook runs removeAll, so each test starts with no test
 * module loaded and no module files left in either folder. Tests then check where files end up
 * after each command, as well as what the responses and the database hold.
 */
package rs.zendenix.icmynet.mib.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.persistence.EntityManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import rs.zendenix.icmynet.TestSupport;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleDependencies;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleStatus;
import rs.zendenix.icmynet.mib.client.commands.module.GetModulesCommand;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModule;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModuleResponse;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModulesCommand;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModulesResponse;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveModuleCommand;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveModuleResponse;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveTempFile;
import rs.zendenix.icmynet.mib.client.objects.DependencyStatus;
import rs.zendenix.icmynet.mib.shared.LoadedModule;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

/**
 * MIB modules through the RPC dispatch: upload (a file put in the parsing folder), dependencies,
 * load, list, reload and removal, with the small standard modules in src/test/resources/mibs.
 */
public class MibModulesTest {

	/**
	 * Listed in dependency order: loadAll loads them in this order and expects each load to
	 * succeed, while removeAll walks it backwards.
	 */
	static final String[] MODULES = { "SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-CONF", "SNMPv2-MIB", "IF-MIB" };

	/**
	 * Built per test instance; the static helpers create their own admin sessions instead.
	 */
	private final SecureSession admin = TestSupport.admin();

	/** Uploads and loads the test modules in dependency order, replacing loaded ones. */
	public static void loadAll() throws Exception {
		for (String module : MODULES) {
			// Force update lets a load replace an already loaded module instead of stopping to ask
			// for confirmation.
			LoadModule load = new LoadModule(TestSupport.admin(), upload(module, UploadServlet.getParsingFolder()));
			load.setForceUpdate(true);
			// The module name is the assertion message, so a failure names the module that would
			// not load.
			assertTrue(module, TestSupport.execute(load).isSuccess());
		}
	}

	/** Removes the test modules and their files. */
	@AfterClass
	public static void removeAll() throws Exception {
		// Reverse order removes importers before the modules they import, since removing an
		// imported module is refused.
		for (int i = MODULES.length - 1; i >= 0; i--) {
			// module() returns null for a module that is not loaded; then only its files are
			// deleted.
			LoadedModule module = module(MODULES[i]);
			if (module != null) {
				assertTrue(TestSupport.execute(new RemoveModuleCommand(TestSupport.admin(), module.getId(), MODULES[i])).isSuccess());
			}
			// File.delete just returns false when the file is absent, so missing files are not an
			// error here.
			new File(UploadServlet.getParsingFolder(), MODULES[i] + ".txt").delete();
			new File(UploadServlet.getParsingFolderTemp(), MODULES[i] + ".txt").delete();
		}
	}

	@Before
	public void reset() throws Exception {
		removeAll();
	}

	@Test
	public void loadsModulesInDependencyOrderAndListsThem() throws Exception {
		// upload returns the bare file name, "IF-MIB.txt", which the commands resolve against the
		// parsing folder.
		String file = upload("IF-MIB", UploadServlet.getParsingFolder());
		assertFalse(TestSupport.execute(new GetModuleStatus(admin, file)).isLoaded());
		// Nothing is loaded yet, so the SNMPv2-TC entry is reported as not present.
		List<DependencyStatus> dependencies = TestSupport.execute(new GetModuleDependencies(admin, file)).getDependenies();
		assertEquals("SNMPv2-TC", dependencies.get(1).getName());
		assertFalse(dependencies.get(1).isPresent());
		// A load without its imports fails and names the missing modules in alphabetical order.
		LoadModuleResponse missing = TestSupport.execute(new LoadModule(admin, file));
		assertFalse(missing.isSuccess());
		assertEquals("Module IF-MIB needs modules that are not loaded: SNMPv2-CONF, SNMPv2-MIB, SNMPv2-SMI, SNMPv2-TC",
				missing.getMessage());
		// Deletes the uploaded file from the parsing folder.
		assertTrue(TestSupport.execute(new RemoveTempFile(admin, file)).isSuccess());
		assertFalse(new File(UploadServlet.getParsingFolder(), file).exists());

		// Same file name with non-MIB content, to get the parse error message.
		Files.write(new File(UploadServlet.getParsingFolder(), "IF-MIB.txt").toPath(), "not a MIB".getBytes());
		assertEquals("File IF-MIB.txt is not a MIB module", TestSupport.execute(new LoadModule(admin, file)).getMessage());

		// Copies the real files over, replacing the bad one, and loads all five.
		loadAll();
		LoadedModule ifMib = module("IF-MIB");
		assertEquals(960940800000L, ifMib.getReleaseDate().getTime());
		// Imports are stored as HTML fragments, one per source module.
		assertTrue(ifMib.getImports().contains("TEXTUAL-CONVENTION, DisplayString, PhysAddress <strong>from SNMPv2-TC;</strong><br/>"));
		// After loading, the same dependency shows as present.
		assertTrue(TestSupport.execute(new GetModuleDependencies(admin, file)).getDependenies().get(1).isPresent());
		// Reads through JPA directly to check what the load persisted; the manager is closed in
		// finally.
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			// getSingleResult throws unless exactly one element has this OID.
			MIBElement ifDescr = em.createNamedQuery("MIBElement.findByOID", MIBElement.class)
					.setParameter("oid", ".1.3.6.1.2.1.2.2.1.2").getSingleResult();
			assertEquals("ifDescr", ifDescr.getName());
			assertEquals("IF-MIB", ifDescr.getModules().iterator().next().getName());
			// Counts elements linked to IF-MIB through the modules association.
			assertEquals(21L, em.createQuery("SELECT COUNT(e) FROM MIBElement e JOIN e.modules m WHERE m.name = 'IF-MIB'")
					.getSingleResult());
		} finally {
			em.close();
		}
	}

	@Test
	public void refusesRemovingAnImportedModuleAndReloadsWithForceUpdate() throws Exception {
		loadAll();
		// Removing a module that others import is refused, and the importers are named in
		// alphabetical order.
		RemoveModuleResponse refused = TestSupport.execute(new RemoveModuleCommand(admin, module("SNMPv2-TC").getId(), "SNMPv2-TC"));
		assertFalse(refused.isSuccess());
		assertEquals(Arrays.asList("IF-MIB", "SNMPv2-MIB"), refused.getDependentModules());

		// Loading an already loaded file without force fails and sets isCheckForForceUpdate, the
		// signal to ask before reloading; the forced load then succeeds.
		LoadModuleResponse again = TestSupport.execute(new LoadModule(admin, "IF-MIB.txt"));
		assertFalse(again.isSuccess());
		assertTrue(again.isCheckForForceUpdate());
		LoadModule force = new LoadModule(admin, "IF-MIB.txt");
		force.setForceUpdate(true);
		assertTrue(TestSupport.execute(force).isSuccess());

		// IF-MIB has no importers, so removal succeeds and also deletes its file from the parsing
		// folder.
		assertTrue(TestSupport.execute(new RemoveModuleCommand(admin, module("IF-MIB").getId(), "IF-MIB")).isSuccess());
		assertEquals(null, module("IF-MIB"));
		assertFalse(new File(UploadServlet.getParsingFolder(), "IF-MIB.txt").exists());
	}

	@Test
	public void loadsSeveralModulesFromTheTempFolder() throws Exception {
		// The batch load takes its files from the temp folder.
		for (String module : MODULES) {
			upload(module, UploadServlet.getParsingFolderTemp());
		}
		// A TreeSet hands the names over alphabetically, IF-MIB first, so the load itself must
		// order them by dependency.
		LoadModulesResponse loaded = TestSupport.execute(new LoadModulesCommand(admin, new TreeSet<String>(Arrays.asList(MODULES))));
		assertEquals(LoadModulesCommand.LOAD_SUCCESSFUL, loaded.getExitCode());
		// After success each file is in the parsing folder and the temp folder is empty.
		assertTrue(new File(UploadServlet.getParsingFolder(), "IF-MIB.txt").exists());
		assertEquals(0, new File(UploadServlet.getParsingFolderTemp()).list().length);

		// ISO-8859-1 maps each byte to one char, so only the stamp changes when the text is
		// written back.
		File newer = new File(UploadServlet.getParsingFolderTemp(), "IF-MIB.txt");
		Files.write(newer.toPath(), new String(Files.readAllBytes(new File(UploadServlet.getParsingFolder(), "IF-MIB.txt").toPath()),
				StandardCharsets.ISO_8859_1).replace("200006140000Z", "200602150000Z").getBytes(StandardCharsets.ISO_8859_1));
		LoadModulesCommand command = new LoadModulesCommand(admin, Collections.singleton("IF-MIB"));
		LoadModulesResponse conflict = TestSupport.execute(command);
		// A newer copy of a loaded module is a conflict; first value is the loaded stamp, second
		// the new one.
		assertEquals(LoadModulesCommand.CONFLICTS_EXIST, conflict.getExitCode());
		assertEquals("200006140000Z", conflict.getConflicts().get("IF-MIB").getFirstValue());
		assertEquals("200602150000Z", conflict.getConflicts().get("IF-MIB").getSecondValue());
		Map<String, Boolean> resolved = new HashMap<String, Boolean>();
		resolved.put("IF-MIB", true);
		// The same command is re-run with the answer true and loads the newer copy, which changes
		// the stored release date.
		command.setResolvedConflicts(resolved);
		assertEquals(LoadModulesCommand.LOAD_SUCCESSFUL, TestSupport.execute(command).getExitCode());
		assertEquals(1139961600000L, module("IF-MIB").getReleaseDate().getTime());

		// a module with no answer in the resolved conflicts fails the load, and says so
		upload("IF-MIB", UploadServlet.getParsingFolderTemp());
		// The key stays in the map but its value is null.
		resolved.put("IF-MIB", null);
		LoadModulesResponse failed = TestSupport.execute(command);
		assertFalse(failed.isSuccess());
		assertEquals(LoadModulesCommand.LOAD_ERROR, failed.getExitCode());
		// Deletes the copy handed to the failed load, so the temp folder ends empty.
		new File(UploadServlet.getParsingFolderTemp(), "IF-MIB.txt").delete();

		File test = new File(UploadServlet.getParsingFolderTemp(), "TEST-MIB.txt");
		// A minimal module importing from a module absent from the test resources, to reach
		// MISSING_DEPENDENCY; finally removes the file.
		Files.write(test.toPath(), "TEST-MIB DEFINITIONS ::= BEGIN IMPORTS fooObject FROM FOO-MIB; END".getBytes());
		try {
			LoadModulesResponse missing = TestSupport.execute(new LoadModulesCommand(admin, Collections.singleton("TEST-MIB")));
			assertEquals(LoadModulesCommand.MISSING_DEPENDENCY, missing.getExitCode());
			assertEquals(Arrays.asList("FOO-MIB"), missing.getMissingDependencies());
		} finally {
			test.delete();
		}
	}

	/**
	 * Lists all modules as admin and matches by exact name; a null list counts as empty, and an
	 * unloaded module gives null.
	 */
	static LoadedModule module(String name) throws Exception {
		List<LoadedModule> modules = TestSupport.execute(new GetModulesCommand(TestSupport.admin())).getModules();
		for (LoadedModule module : modules == null ? Collections.<LoadedModule>emptyList() : modules) {
			if (module.getName().equals(name)) {
				return module;
			}
		}
		return null;
	}

	/**
	 * The source path is relative, so it resolves against the working directory; REPLACE_EXISTING
	 * lets a copy overwrite an earlier upload.
	 */
	private static String upload(String module, String folder) throws Exception {
		Files.copy(new File("src/test/resources/mibs", module + ".txt").toPath(), new File(folder, module + ".txt").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return module + ".txt";
	}
}
