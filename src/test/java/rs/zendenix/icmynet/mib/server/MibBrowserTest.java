/*
 * Checks MIB browsing through the command dispatch against the five test modules, which are
 * reloaded before the class runs and removed after it. Each test builds a command with a
 * READ-level USER session, runs it through TestSupport.execute and asserts on the response. Small
 * helpers pick a node or child element by name, or turn a MibDetails cursor into a name-to-value
 * map. The properties and favorites tests also run the same writes with a GUEST session and expect
 * them to fail.
 */
package rs.zendenix.icmynet.mib.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rs.zendenix.icmynet.TestSupport;
import rs.zendenix.icmynet.mib.client.commands.mib.AddMibFavoriteCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetails;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElements;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibFavorites;
import rs.zendenix.icmynet.mib.client.commands.mib.RemoveMibFavoriteCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.SearchCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.SearchResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetMibTableColumnsCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MibSearchByOidOrNameCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.MibPropertiesCommand;
import rs.zendenix.icmynet.mib.client.objects.MibDetails;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.shared.MibProperties;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.login.module.UserType;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

/**
 * The MIB tree, details, search, favorites, properties and the report editor's lookups, through
 * the RPC dispatch on the test modules.
 */
public class MibBrowserTest {

	/**
	 * Column OID of ifDescr in ifTable, written with a leading dot as the server returns OIDs;
	 * tests derive sibling columns from it by changing the last arc.
	 */
	private static final String IF_DESCR = ".1.3.6.1.2.1.2.2.1.2";

	/**
	 * JUnit builds a new instance per test, so each test gets a fresh session of an ordinary user
	 * with read level.
	 */
	private final SecureSession user = TestSupport.session(UserType.USER, SecurityLevel.READ);

	@BeforeClass
	public static void load() throws Exception {
		// Clears any modules left by an earlier run or class first, so loadAll starts from an
		// empty set and loads in dependency order.
		MibModulesTest.removeAll();
		MibModulesTest.loadAll();
	}

	@AfterClass
	public static void remove() throws Exception {
		MibModulesTest.removeAll();
	}

	@Test
	public void walksTheTreeFromTheRootToAnInterfaceColumn() throws Exception {
		// A pseudo-root with an empty OID is what GetMibElements expands first; each loop step
		// passes the found node's name and OID to fetch the next level.
		MibTreeObject node = new MibTreeObject(MibElementType.MIB);
		node.setName("root");
		node.setOid("");
		Map<String, String> icons = new HashMap<String, String>();
		// Ten levels from iso down to the ifDescr column; if a name is missing, find returns null
		// and the next step fails with a NullPointerException.
		for (String name : Arrays.asList("iso", "org", "dod", "internet", "mgmt", "mib-2", "interfaces", "ifTable", "ifEntry", "ifDescr")) {
			node = find(TestSupport.execute(new GetMibElements(user, node.getName(), node.getOid(), MibElementType.MIB)).getElements(), name);
			icons.put(name, node.getIcon());
		}
		assertEquals(IF_DESCR, node.getOid());
		// The title joins the name with the last OID arc in parentheses.
		assertEquals("ifDescr(2)", node.getTitle());
		assertEquals(Arrays.asList("table", "header", "leaf"), Arrays.asList(icons.get("ifTable"), icons.get("ifEntry"), icons.get("ifDescr")));

		// the path from the root, each level in number order
		MIBElement element = TestSupport.execute(new GetMibElementCommand(user, IF_DESCR, "", MibElementType.MIB)).getElement();
		// The returned element is the top of a path tree, so the test descends it by name instead
		// of reading it directly.
		for (String name : Arrays.asList("iso", "org", "dod", "internet", "mgmt", "mib-2")) {
			element = child(element, name);
		}
		List<String> children = new ArrayList<String>();
		for (MIBElement child : element.getChildren()) {
			children.add(child.getOid());
		}
		// Numeric order puts .10 after .2, where plain string order would have put it first.
		assertEquals(Arrays.asList(".1.3.6.1.2.1.1", ".1.3.6.1.2.1.2", ".1.3.6.1.2.1.10", ".1.3.6.1.2.1.31"), children);
		for (String name : Arrays.asList("interfaces", "ifTable", "ifEntry", "ifDescr")) {
			element = child(element, name);
		}
		// ifDescr is a leaf column, so the descent ends with no children.
		assertEquals(0, element.getChildCount());
		// Conventions are a separate tree, asked for by type with an empty parent name; TruthValue
		// comes from SNMPv2-TC.
		assertTrue(find(TestSupport.execute(new GetMibElements(user, "", MibElementType.CONVENTION)).getElements(), "TruthValue") != null);
	}

	@Test
	public void readsTheDetailsOfElementsAndConventions() throws Exception {
		// The regex swaps the final arc: .1.3.6.1.2.1.2.2.1.2 becomes .1.3.6.1.2.1.2.2.1.7, the
		// ifAdminStatus column.
		Map<String, String> details = details(MibElementType.MIB, "ifAdminStatus", IF_DESCR.replaceAll("2$", "7"));
		assertEquals("Object", details.get("Type"));
		assertEquals("read-write", details.get("Access"));
		assertEquals("INTEGER", details.get("Value Type"));
		assertEquals("up(1) down(2) testing(3)", details.get("Range"));
		assertEquals("The desired state of the interface.", details.get("Description"));
		// Groups and module identities report their own Type and fields, such as the LAST-UPDATED
		// stamp of ifMIB.
		assertEquals("Object Group", details(MibElementType.MIB, "ifGeneralGroup", ".1.3.6.1.2.1.31.2.1.10").get("Type"));
		assertEquals("200006140000Z", details(MibElementType.MIB, "ifMIB", ".1.3.6.1.2.1.31").get("Last updated"));
		// A convention is looked up by name alone, with an empty OID.
		details = details(MibElementType.CONVENTION, "TruthValue", "");
		assertEquals("SNMPv2-TC", details.get("Module"));
		assertEquals("INTEGER { true(1), false(2) }", details.get("Syntax"));
	}

	@Test
	public void searchesByNameOrOidUpToTheLimitInTheUsersProperties() throws Exception {
		// false reads the stored properties; true stores those set on the command.
		MibProperties properties = TestSupport.execute(new MibPropertiesCommand(user, false)).getProperties();
		assertEquals(Arrays.asList(50, 50, 100), Arrays.asList(properties.getSearch(), properties.getList(), properties.getTable()));
		// A lowercase query still finds ifDescr, so name matching ignores case.
		SearchResponse found = TestSupport.execute(new SearchCommand(user, "ifdescr"));
		assertEquals(IF_DESCR, found.getResults().get(0).getOid());
		assertEquals("IF-MIB", found.getResults().get(0).getModule());
		assertFalse(found.isMoreAvailable());
		// An OID without its leading dot matches exactly one element.
		found = TestSupport.execute(new SearchCommand(user, IF_DESCR.substring(1)));
		assertEquals(1, found.getResults().size());
		assertEquals("ifDescr", found.getResults().get(0).getName());

		// With the limit at 2, the broad query "if" matches more names than fit, so results stop
		// at 2 and isMoreAvailable turns true.
		properties.setSearch(2);
		MibPropertiesCommand store = new MibPropertiesCommand(user, true);
		store.setProperties(properties);
		assertTrue(TestSupport.execute(store).isSuccess());
		assertEquals(2, TestSupport.execute(new MibPropertiesCommand(user, false)).getProperties().getSearch());
		found = TestSupport.execute(new SearchCommand(user, "if"));
		assertEquals(2, found.getResults().size());
		assertTrue(found.isMoreAvailable());

		// Storing properties is refused for a guest even with the same values.
		MibPropertiesCommand guestStore = new MibPropertiesCommand(TestSupport.session(UserType.GUEST, SecurityLevel.READ), true);
		guestStore.setProperties(properties);
		assertFalse(TestSupport.execute(guestStore).isSuccess());
	}

	@Test
	public void addsListsAndRemovesFavoritesButNotForGuests() throws Exception {
		// Favorites are added and removed by OID and listed with the node's title as display text.
		assertTrue(TestSupport.execute(new AddMibFavoriteCommand(user, IF_DESCR)).isSuccess());
		List<CommonDisplayItem> favorites = TestSupport.execute(new GetMibFavorites(user)).getFavorites();
		assertEquals("ifDescr(2)", favorites.get(0).getDisplayText());
		assertEquals(1, favorites.size());
		assertTrue(TestSupport.execute(new RemoveMibFavoriteCommand(user, IF_DESCR)).isSuccess());
		assertTrue(TestSupport.execute(new GetMibFavorites(user)).getFavorites().isEmpty());

		// A guest's add fails and its list stays empty.
		SecureSession guest = TestSupport.session(UserType.GUEST, SecurityLevel.READ);
		assertFalse(TestSupport.execute(new AddMibFavoriteCommand(guest, IF_DESCR)).isSuccess());
		assertTrue(TestSupport.execute(new GetMibFavorites(guest)).getFavorites().isEmpty());

		// favorite and convention nodes order by name, after MIB nodes
		MibTreeObject sysDescr = node(MibElementType.FAVORITE, "sysDescr");
		MibTreeObject ifDescr = node(MibElementType.FAVORITE, "ifDescr");
		MibTreeObject convention = node(MibElementType.CONVENTION, "DisplayString");
		MibTreeObject mib = node(MibElementType.MIB, "mib-2");
		List<MibTreeObject> nodes = new ArrayList<MibTreeObject>(Arrays.asList(sysDescr, convention, ifDescr, mib));
		// Sorting uses MibTreeObject.compareTo; MIB nodes come first, favorites follow by name.
		Collections.sort(nodes);
		assertEquals(Arrays.asList(mib, convention, ifDescr, sysDescr), nodes);
		// Checks both directions so the comparison stays antisymmetric for two favorites.
		assertTrue(ifDescr.compareTo(sysDescr) < 0 && sysDescr.compareTo(ifDescr) > 0);
	}

	/**
	 * Sets only type and name, the fields the ordering check needs; the OID stays unset.
	 */
	private static MibTreeObject node(MibElementType type, String name) {
		MibTreeObject node = new MibTreeObject(type);
		node.setName(name);
		return node;
	}

	@Test
	public void matchesAnInstanceOidToItsColumnForTheReportEditor() throws Exception {
		// An instance OID (column plus index .3) resolves to its column and is marked not exact;
		// the column OID itself is exact; an OID under no loaded element fails.
		MatchByOidResponse match = TestSupport.execute(new MatchByOidCommand(user, IF_DESCR + ".3"));
		assertEquals("ifDescr", match.getMibElement().getName());
		assertFalse(match.isExact());
		assertTrue(TestSupport.execute(new MatchByOidCommand(user, IF_DESCR)).isExact());
		assertFalse(TestSupport.execute(new MatchByOidCommand(user, ".2.9")).isSuccess());

		// Name search here matches a prefix and ignores case.
		assertEquals(IF_DESCR, TestSupport.execute(new MibSearchByOidOrNameCommand(user, "ifdesc")).getMibTreeObjectList().get(0).getOid());
		// The result maps each requested table to its columns; with one table asked for, the first
		// value is ifTable's list of seven, ifDescr third after ifIndex.
		Map<MibTreeObject, List<MibTreeObject>> columns = TestSupport.execute(
				new GetMibTableColumnsCommand(user, Arrays.asList(".1.3.6.1.2.1.2.2"))).getColumns();
		List<MibTreeObject> ifTable = columns.values().iterator().next();
		assertEquals(7, ifTable.size());
		assertEquals("ifDescr", ifTable.get(2).getName());
	}

	/**
	 * Casts each item to MibTreeObject, so the list must hold only those; returns null when no
	 * name matches.
	 */
	private static MibTreeObject find(List<CommonDisplayItem> items, String name) {
		for (CommonDisplayItem item : items) {
			if (((MibTreeObject) item).getName().equals(name)) {
				return (MibTreeObject) item;
			}
		}
		return null;
	}

	/**
	 * Linear scan of direct children only; null when absent.
	 */
	private static MIBElement child(MIBElement element, String name) {
		for (MIBElement child : element.getChildren()) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * MibDetails works as a cursor: the getters read the current entry and next() moves on, so the
	 * loop advances once per entry; a repeated name keeps its last value.
	 */
	private Map<String, String> details(MibElementType type, String name, String oid) throws Exception {
		MibDetails details = TestSupport.execute(new GetMibElementDetails(user, type, name, oid)).getDetails();
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < details.getDetailCount(); i++, details.next()) {
			map.put(details.getDetailName(), details.getDetailValue());
		}
		return map;
	}
}
