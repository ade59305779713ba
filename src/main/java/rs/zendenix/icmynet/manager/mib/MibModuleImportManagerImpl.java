/*
 * Reads MIB module files from folders and stores the named modules through the entity manager. It
 * finds a module's file, imports and LAST-UPDATED value by matching regular expressions against
 * the file's text with comments removed. getDependencyHierarchyForMultipleModules and
 * getUrlsForModules pick the files. loadModules parses every given URL in one jsmiparser run,
 * collects each named file's macro bodies, walks the OID tree from the root storing elements
 * parents first, then persists imports and textual conventions, flushes and calls prune. The
 * builtIn map is instance state that loadModules fills and element reads.
 */
package rs.zendenix.icmynet.manager.mib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.smi.SmiImports;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiModuleIdentity;
import org.jsmiparser.smi.SmiObjectType;
import org.jsmiparser.smi.SmiOidNode;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiRow;
import org.jsmiparser.smi.SmiSymbol;
import org.jsmiparser.smi.SmiTable;
import org.jsmiparser.smi.SmiTextualConvention;
import org.jsmiparser.smi.SmiType;
import org.jsmiparser.util.token.IdToken;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.model.mib.MIBCapability;
import rs.zendenix.icmynet.model.mib.MIBCompliance;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBIdentity;
import rs.zendenix.icmynet.model.mib.MIBModule;
import rs.zendenix.icmynet.model.mib.MIBModuleImport;
import rs.zendenix.icmynet.model.mib.MIBNotificationGroup;
import rs.zendenix.icmynet.model.mib.MIBNotificationType;
import rs.zendenix.icmynet.model.mib.MIBObjectGroup;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.model.mib.MIBTextualConvention;

/**
 * Parses MIB files with jsmiparser and stores their modules. The OID tree, types and access come
 * from the parser; the clauses it does not keep (status, descriptions, the lists of groups, and
 * which macro defines a value) are read from the definitions in the file's text.
 */
public class MibModuleImportManagerImpl implements MibModuleImportManager {

	/**
	 * Captures the identifier before "DEFINITIONS ::= BEGIN", so "IF-MIB DEFINITIONS ::= BEGIN"
	 * gives IF-MIB; moduleName takes only the first match.
	 */
	private static final Pattern DEFINITIONS = Pattern.compile("([A-Za-z][\\w-]*)\\s+DEFINITIONS\\s*::=\\s*BEGIN");
	/**
	 * Lazy with DOTALL, so the import list may span lines and ends at the first semicolon after
	 * IMPORTS.
	 */
	private static final Pattern IMPORTS = Pattern.compile("\\bIMPORTS\\b(.*?);", Pattern.DOTALL);
	private static final Pattern FROM = Pattern.compile("\\bFROM\\s+([A-Za-z][\\w-]*)");
	private static final Pattern LAST_UPDATED = Pattern.compile("LAST-UPDATED\\s*\"([^\"]*)\"");
	/**
	 * Group 1 is a lowercase descriptor, group 2 the macro name and group 3 its body up to the
	 * next "::="; loadModules keys the map by descriptor alone, so a descriptor read again later
	 * replaces the earlier body.
	 */
	private static final Pattern MACRO = Pattern.compile("\\b([a-z][\\w-]*)\\s+(OBJECT-TYPE|OBJECT-IDENTITY|MODULE-IDENTITY"
			+ "|NOTIFICATION-TYPE|OBJECT-GROUP|NOTIFICATION-GROUP|MODULE-COMPLIANCE|AGENT-CAPABILITIES)\\s(.*?)::=", Pattern.DOTALL);

	/**
	 * Every query and persist runs on this manager and no transaction is begun here, so the caller
	 * supplies one.
	 */
	private final EntityManager em;
	/** The parser's own values (iso, itu), which it does not list on their nodes. */
	private final Map<SmiOidNode, SmiOidValue> builtIn = new HashMap<SmiOidNode, SmiOidValue>();

	public MibModuleImportManagerImpl(EntityManager em) {
		this.em = em;
	}

	/**
	 * Walks imports transitively with a worklist, preferring the temp folder's file over the data
	 * folder's; a module whose file is in neither adds nothing. The set's add guard stops revisits
	 * and import cycles. The start names appear only if something imports them, e.g. A imports B
	 * and B imports C gives {B, C}.
	 */
	@Override
	public Set<String> getDependencyHierarchyForMultipleModules(String dataFolder, String tempFolder, Set<String> names) throws IOException {
		Set<String> dependencies = new HashSet<String>();
		Deque<String> open = new ArrayDeque<String>(names);
		while (!open.isEmpty()) {
			String name = open.pop();
			File file = moduleFile(tempFolder, name);
			if (file == null) {
				file = moduleFile(dataFolder, name);
			}
			if (file != null) {
				for (String imported : imports(file)) {
					if (dependencies.add(imported)) {
						open.push(imported);
					}
				}
			}
		}
		return dependencies;
	}

	@Override
	public boolean isModuleLoaded(String name) {
		return findModule(name) != null;
	}

	/**
	 * Only loaded modules are compared, and version gives "unknown" for a missing file or a
	 * missing LAST-UPDATED, so a module absent from both folders shows no conflict.
	 */
	@Override
	public Map<String, Pair<String, String>> getMibModuleVersionConflicts(Set<String> names, String dataFolder, String tempFolder) throws IOException {
		Map<String, Pair<String, String>> conflicts = new HashMap<String, Pair<String, String>>();
		for (String name : names) {
			if (isModuleLoaded(name)) {
				String stored = version(moduleFile(dataFolder, name));
				String uploaded = version(moduleFile(tempFolder, name));
				if (!stored.equals(uploaded)) {
					conflicts.put(name, new Pair<String, String>(stored, uploaded));
				}
			}
		}
		return conflicts;
	}

	/**
	 * Names with no file in the folder are left out; each name rescans and reads every file in the
	 * folder.
	 */
	@Override
	public Map<String, URL> getUrlsForModules(String folder, Set<String> names) throws IOException {
		Map<String, URL> urls = new HashMap<String, URL>();
		for (String name : names) {
			URL url = getUrlForModule(folder, name);
			if (url != null) {
				urls.put(name, url);
			}
		}
		return urls;
	}

	@Override
	public URL getUrlForModule(String folder, String name) throws IOException {
		File file = moduleFile(folder, name);
		return file == null ? null : file.toURI().toURL();
	}

	/**
	 * Every URL goes to the parser so that imports can resolve, but only the listed names are
	 * stored. With failOnError off, parse errors do not throw; a module the parser could not
	 * produce shows up as a null findModule and a false result.
	 */
	@Override
	public boolean loadModules(Set<String> names, Map<String, URL> urls) throws IOException {
		SmiDefaultParser parser = new SmiDefaultParser();
		parser.setFailOnError(false);
		parser.getFileParserPhase().setInputUrls(new ArrayList<URL>(urls.values()));
		SmiMib mib = parser.parse();
		// The internal module's OID values (iso, itu) are collected before store runs, because
		// element falls back to them for nodes without values of their own.
		for (SmiSymbol symbol : mib.getInternalModule().getSymbols()) {
			if (symbol instanceof SmiOidValue) {
				builtIn.put(((SmiOidValue) symbol).getNode(), (SmiOidValue) symbol);
			}
		}
		MibManagerImpl manager = new MibManagerImpl();
		manager.setEm(em);
		Map<String, MIBModule> modules = new HashMap<String, MIBModule>();
		Map<String, String[]> macros = new HashMap<String, String[]>();
		for (String name : names) {
			SmiModule parsed = mib.findModule(name);
			if (parsed == null || urls.get(name) == null) {
				// An earlier name in this loop may already be persisted or detached by now; those
				// changes stay in the caller's persistence context.
				return false;
			}
			MIBModule module = findModule(name);
			if (module == null) {
				module = new MIBModule(name);
				em.persist(module);
			} else {
				manager.detachModule(module);
			}
			module.setReleaseDate(releaseDate(parsed.getModuleIdentity()));
			modules.put(name, module);
			// The file is read again without stripping comments; ISO-8859-1 maps every byte to one
			// char, so decoding cannot fail.
			try (InputStream in = urls.get(name).openStream()) {
				Matcher matcher = MACRO.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
				while (matcher.find()) {
					macros.put(matcher.group(1), new String[] { matcher.group(2), matcher.group(3) });
				}
			}
		}
		// One cache serves the whole walk, so each OID is queried at most once per load.
		store(mib.getRootNode(), modules, macros, new HashMap<String, MIBElement>());
		for (String name : names) {
			SmiModule parsed = mib.findModule(name);
			for (SmiImports imports : parsed.getImports()) {
				// Import rows are written only for source modules that findModule returns; the
				// imported symbols are joined with ", ".
				MIBModule from = findModule(imports.getModuleToken().getId());
				if (from != null) {
					List<String> symbols = new ArrayList<String>();
					for (IdToken symbol : imports.getSymbolTokens()) {
						symbols.add(symbol.getId());
					}
					em.persist(new MIBModuleImport(modules.get(name), from, String.join(", ", symbols)));
				}
			}
			for (SmiTextualConvention convention : parsed.getTextualConventions()) {
				em.persist(new MIBTextualConvention(modules.get(name), convention.getId(), String.valueOf(convention.getStatusV2()),
						text(convention.getDescription()), syntax(convention)));
			}
		}
		// Flushing comes before prune, so prune runs after the pending inserts have been written.
		em.flush();
		manager.prune();
		return true;
	}

	/** The file in the folder that declares this module, or null. */
	static File moduleFile(String folder, String name) throws IOException {
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && name.equals(moduleName(file))) {
					return file;
				}
			}
		}
		return null;
	}

	/** The name of the module the file declares, or null when it is no MIB module. */
	static String moduleName(File file) throws IOException {
		Matcher matcher = DEFINITIONS.matcher(textWithoutComments(file));
		return matcher.find() ? matcher.group(1) : null;
	}

	/** The modules the file imports from. */
	static List<String> imports(File file) throws IOException {
		List<String> names = new ArrayList<String>();
		// Only the first IMPORTS clause is read, and repeated FROM names are dropped while the
		// first-seen order is kept.
		Matcher imports = IMPORTS.matcher(textWithoutComments(file));
		if (imports.find()) {
			Matcher from = FROM.matcher(imports.group(1));
			while (from.find()) {
				if (!names.contains(from.group(1))) {
					names.add(from.group(1));
				}
			}
		}
		return names;
	}

	/** The text without comments. */
	private static String textWithoutComments(File file) throws IOException {
		// Removes everything from "--" to the end of its line before any pattern runs.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).replaceAll("--[^\r\n]*", "");
	}

	private static String version(File file) throws IOException {
		Matcher matcher = file == null ? null : LAST_UPDATED.matcher(textWithoutComments(file));
		return matcher != null && matcher.find() ? matcher.group(1) : "unknown";
	}

	/**
	 * Returns the first row with this name, or null when there is none.
	 */
	private MIBModule findModule(String name) {
		List<MIBModule> found = em.createQuery("SELECT m FROM MIBModule m WHERE m.name = :name", MIBModule.class)
				.setParameter("name", name).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	/** Stores, parents first, the values that the loaded modules give the nodes of this subtree. */
	private void store(SmiOidNode node, Map<String, MIBModule> modules, Map<String, String[]> macros, Map<String, MIBElement> cache) {
		for (SmiOidValue value : node.getValues()) {
			MIBModule module = modules.get(value.getModule().getId());
			if (module != null) {
				MIBElement element = element(node, macros, cache);
				fill(element, value, macros.get(value.getId()));
				element.getModules().add(module);
			}
		}
		for (SmiOidNode child : node.getChildren()) {
			store(child, modules, macros, cache);
		}
	}

	/** The element of the node, created with its missing ancestors when it is not stored yet. */
	private MIBElement element(SmiOidNode node, Map<String, String[]> macros, Map<String, MIBElement> cache) {
		// The parser's root has no parent, so it gets no element and top-level elements get a null
		// parent.
		if (node == null || node.getParent() == null) {
			return null;
		}
		String oid = "." + node.getOidStr();
		MIBElement element = cache.get(oid);
		if (element == null) {
			List<MIBElement> found = em.createNamedQuery("MIBElement.findByOID", MIBElement.class).setParameter("oid", oid).getResultList();
			element = found.isEmpty() ? null : found.get(0);
		}
		if (element == null) {
			// A node with no value uses the built-in value, else its first value; with neither,
			// the name is the node's number, e.g. "4".
			SmiOidValue value = node.getValues().isEmpty() ? builtIn.get(node) : node.getValues().get(0);
			String[] macro = value == null ? null : macros.get(value.getId());
			element = create(value, macro == null ? "" : macro[0]);
			element.setName(value == null ? String.valueOf(node.getValue()) : value.getId());
			element.setOid(oid);
			// The recursion persists every missing ancestor before this element, which keeps the
			// parents-first order.
			element.setParent(element(node.getParent(), macros, cache));
			em.persist(element);
		}
		// Elements found in the database are cached too, so later lookups skip the query.
		cache.put(oid, element);
		return element;
	}

	/**
	 * Any SmiObjectType becomes an object type whatever its macro; OBJECT-IDENTITY, unknown macros
	 * and the empty string fall to a plain element.
	 */
	private static MIBElement create(SmiOidValue value, String macro) {
		if (value instanceof SmiObjectType) {
			return new MIBObjectType();
		}
		switch (macro) {
		case "NOTIFICATION-TYPE":
			return new MIBNotificationType();
		case "OBJECT-GROUP":
			return new MIBObjectGroup();
		case "NOTIFICATION-GROUP":
			return new MIBNotificationGroup();
		case "AGENT-CAPABILITIES":
			return new MIBCapability();
		case "MODULE-COMPLIANCE":
			return new MIBCompliance();
		case "MODULE-IDENTITY":
			return new MIBIdentity();
		default:
			return new MIBElement();
		}
	}

	/**
	 * Runs on existing elements too, overwriting name, status and description; with no macro text
	 * the body is empty, so those clauses become "".
	 */
	private static void fill(MIBElement element, SmiOidValue value, String[] macro) {
		String body = macro == null ? "" : macro[1];
		element.setName(value.getId());
		element.setStatus(clause(body, "STATUS\\s+([\\w-]+)"));
		element.setDescription(clause(body, "DESCRIPTION\\s*\"([^\"]*)\""));
		if (element instanceof MIBObjectType && value instanceof SmiObjectType) {
			SmiObjectType object = (SmiObjectType) value;
			MIBObjectType type = (MIBObjectType) element;
			type.setAccess(object.getAccessAll() == null ? "" : object.getAccessAll().toString());
			if (object instanceof SmiTable) {
				SmiRow row = ((SmiTable) object).getRow();
				// Tables get "SEQUENCE OF " plus the row type's name, and ReportManagerImpl looks
				// for that prefix to show a row index.
				type.setSyntax("SEQUENCE OF " + (row == null ? "" : typeName(row.getType())));
			} else {
				type.setSyntax(typeName(object.getType()));
			}
			type.setSyntaxValues(object.getType() == null || object.getType().getEnumValues() == null ? ""
					: join(object.getType().getEnumValues(), " "));
		} else if (element instanceof MIBObjectGroup) {
			((MIBObjectGroup) element).setObjects(clause(body, "OBJECTS\\s*\\{([^}]*)\\}"));
		} else if (element instanceof MIBNotificationType) {
			((MIBNotificationType) element).setObjects(clause(body, "OBJECTS\\s*\\{([^}]*)\\}"));
		} else if (element instanceof MIBNotificationGroup) {
			((MIBNotificationGroup) element).setNotifications(clause(body, "NOTIFICATIONS\\s*\\{([^}]*)\\}"));
		} else if (element instanceof MIBCapability) {
			((MIBCapability) element).setProductRelease(clause(body, "PRODUCT-RELEASE\\s*\"([^\"]*)\""));
		} else if (element instanceof MIBIdentity) {
			MIBIdentity identity = (MIBIdentity) element;
			identity.setContactInfo(clause(body, "CONTACT-INFO\\s*\"([^\"]*)\""));
			identity.setOrganization(clause(body, "ORGANIZATION\\s*\"([^\"]*)\""));
			identity.setLastUpdated(clause(body, "LAST-UPDATED\\s*\"([^\"]*)\""));
		}
	}

	/** The first group of the pattern in the text, with its white space made single spaces; "" when absent. */
	private static String clause(String text, String regex) {
		// Collapses white space, so DESCRIPTION "a\n   b" gives "a b".
		Matcher matcher = Pattern.compile(regex).matcher(text);
		return matcher.find() ? text(matcher.group(1)) : "";
	}

	private static String text(String text) {
		return text == null ? "" : text.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Follows base types until one has a name; an unnamed type with no base gives its primitive
	 * type as text.
	 */
	private static String typeName(SmiType type) {
		if (type == null) {
			return "";
		}
		if (type.getId() != null) {
			return type.getId();
		}
		return type.getBaseType() != null ? typeName(type.getBaseType()) : String.valueOf(type.getPrimitiveType());
	}

	/**
	 * Enumerations are checked before bit fields, so a convention with both shows as INTEGER { ...
	 * }.
	 */
	private static String syntax(SmiTextualConvention convention) {
		if (convention.getEnumValues() != null) {
			return "INTEGER { " + join(convention.getEnumValues(), ", ") + " }";
		}
		if (convention.getBitFields() != null) {
			return "BITS { " + join(convention.getBitFields(), ", ") + " }";
		}
		return typeName(convention.getBaseType());
	}

	private static String join(List<?> values, String separator) {
		List<String> texts = new ArrayList<String>();
		for (Object value : values) {
			texts.add(String.valueOf(value));
		}
		return String.join(separator, texts);
	}

	/** The module's LAST-UPDATED time ("YYMMDDHHMMZ" or "YYYYMMDDHHMMZ", UTC), or 0 when it has none. */
	private static Date releaseDate(SmiModuleIdentity identity) {
		if (identity != null && identity.getLastUpdated() != null) {
			String value = identity.getLastUpdated();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				// An 11-character value is the two-digit-year form and gets "19" in front, so
				// "9801010000Z" is read as 199801010000. parse(String) does not need the whole
				// text, so the trailing Z is ignored.
				return format.parse(value.length() == 11 ? "19" + value : value);
			} catch (ParseException e) {
				// an unreadable date is unknown
			}
		}
		// The epoch stands for an unknown release date.
		return new Date(0);
	}
}
