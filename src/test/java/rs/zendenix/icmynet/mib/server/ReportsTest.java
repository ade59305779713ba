/*
 * Builds report sections from IF-MIB and SNMPv2-MIB elements, saves, reads, edits and removes them
 * through the report commands, and runs them on the test agent with GetSnmpViewDataCommand.
 * Expected rows come separately, from plain SNMP4J walks of the same columns combined in Java, so
 * the checks hold for whatever interfaces and rows the agent reports. The section, join, simple,
 * expression and group helpers assemble the query graph, each resolving OIDs to stored elements
 * first. page() fetches two pages and joins chosen column values with "|". Modules are loaded once
 * for the class; every report and the modules are removed after it.
 */
package rs.zendenix.icmynet.mib.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

import rs.zendenix.icmynet.Snmpd;
import rs.zendenix.icmynet.TestSupport;
import rs.zendenix.icmynet.jobs.shared.MibRow;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetAllReportsCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetColumnTransientInfoCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetSnmpViewDataCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetSnmpViewDataResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.RemoveReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.SaveReportCommand;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.CompositeSelectQueryNode;
import rs.zendenix.icmynet.model.report.table.ExpressionReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.model.report.table.JoinQueryChunk;
import rs.zendenix.icmynet.model.report.table.JoinQueryNode;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.SelectQueryNode;
import rs.zendenix.icmynet.model.report.table.SelectQueryNode.SelectOperator;
import rs.zendenix.icmynet.model.report.table.SimpleReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.SingleSelectMibQueryNode;
import rs.zendenix.icmynet.model.report.table.SingleSelectScalarQueryNode;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.framework.client.service.CommandException;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

/**
 * SNMP views through the RPC dispatch: reports saved, listed, read, edited and removed with IF-MIB
 * loaded, and their sections run on the test agent, checked against a plain walk of its tables.
 */
public class ReportsTest {

	/**
	 * As a class rule the agent wraps the whole class; walk() and page() both query it.
	 */
	@ClassRule
	public static Snmpd snmpd = new Snmpd();

	/**
	 * ifTable with its ifIndex, ifDescr and ifMtu columns, ifXTable with ifName, and sysORTable
	 * with sysORDescr.
	 */
	static final String IF_TABLE = ".1.3.6.1.2.1.2.2", IF_INDEX = IF_TABLE + ".1.1", IF_DESCR = IF_TABLE + ".1.2",
			IF_MTU = IF_TABLE + ".1.4", IF_X_TABLE = ".1.3.6.1.2.1.31.1.1", IF_NAME = IF_X_TABLE + ".1.1",
			SYS_OR_TABLE = ".1.3.6.1.2.1.1.9", SYS_OR_DESCR = SYS_OR_TABLE + ".1.3";

	private final SecureSession admin = TestSupport.admin();
	/**
	 * Counter behind the hash given to GetSnmpViewDataCommand: each page() call takes a new value,
	 * and both of its pages share it.
	 */
	private static int table;

	@BeforeClass
	public static void loadMibs() throws Exception {
		MibModulesTest.removeAll();
		MibModulesTest.loadAll();
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		// Removes every stored report, including any left by a test that failed before its own
		// removal.
		for (Report report : TestSupport.execute(new GetAllReportsCommand(TestSupport.admin())).getList()) {
			TestSupport.execute(new RemoveReportCommand(TestSupport.admin(), report));
		}
		MibModulesTest.removeAll();
	}

	@Test
	public void savesListsGetsEditsAndRemovesAReport() throws Exception {
		// Saving assigns the id used for every later lookup.
		Report saved = TestSupport.execute(new SaveReportCommand(admin, interfaces("Interfaces"))).getReport();
		assertNotNull(saved.getId());

		boolean listed = false;
		for (Report r : TestSupport.execute(new GetAllReportsCommand(admin)).getList()) {
			// |= keeps a single match anywhere in the list.
			listed |= r.getId().equals(saved.getId()) && r.getName().equals("Interfaces");
		}
		assertTrue(listed);

		Report got = get(saved.getId());
		// The read-back report equals the saved one, and a clone equals its source.
		assertEquals(saved, got);
		assertEquals(got, got.clone());
		ReportTableSection names = (ReportTableSection) got.getSection(1);
		// A join prints as "left = right".
		assertEquals(IF_TABLE + " = " + IF_X_TABLE, names.getJoins().get(0).toString());
		// The back links from a from-node to its section and from a chunk to its join are restored
		// as the same objects after reading.
		assertSame(names, names.getFroms().get(1).getSection());
		assertSame(names.getJoins().get(0), names.getJoins().get(0).getRightChunks().get(0).getJoin());
		ReportTableSection octets = (ReportTableSection) got.getSection(0);
		// toString wraps each group in parentheses, so the nesting shows.
		assertEquals("(" + IF_INDEX + " + (" + IF_MTU + " * 2))", octets.getColumns().get(1).toString());
		// Transient info holds one "name: syntax" entry per OID the column uses.
		assertArrayEquals(new String[] { "ifIndex: InterfaceIndex", "ifMtu: Integer32" }, octets.getColumns().get(1).getTransientInfo());
		// The command fills transient info for a column that was never saved.
		assertArrayEquals(new String[] { "ifDescr: DisplayString" },
				TestSupport.execute(new GetColumnTransientInfoCommand(admin, simple("Descr", IF_DESCR))).getColumn().getTransientInfo());

		// edit: a deep copy, renamed, one column less, another operator; merged into the stored graph
		Report edited = got.clone();
		edited.setName("Interfaces edited");
		ReportTableSection editedOctets = (ReportTableSection) edited.getSection(0);
		// Drops Descr, so the Value expression becomes column 0.
		editedOctets.removeColumn(editedOctets.getColumns().get(0));
		// Child 1 of the root is the nested (ifMtu * 2) group; its first child holds MULTIPLY,
		// because an operator sits on the node before it.
		CompositeSelectQueryNode inner = (CompositeSelectQueryNode) ((ExpressionReportTableSectionColumn) editedOctets.getColumns()
				.get(0)).getRoot().getChildren().get(1);
		inner.getChildren().get(0).setOperator(SelectOperator.DIVIDE);
		assertNotEquals(got, edited);
		// Saving with the existing id updates the stored report instead of adding one.
		TestSupport.execute(new SaveReportCommand(admin, edited));
		Report reread = get(saved.getId());
		assertEquals("Interfaces edited", reread.getName());
		assertEquals(1, ((ReportTableSection) reread.getSection(0)).getColumns().size());
		assertEquals("(" + IF_INDEX + " + (" + IF_MTU + " / 2))", ((ReportTableSection) reread.getSection(0)).getColumns().get(0).toString());

		assertTrue(TestSupport.execute(new RemoveReportCommand(admin, reread)).isSuccess());
		// A removed report can no longer be read.
		assertFalse(TestSupport.execute(new GetReportCommand(admin, saved.getId())).isSuccess());
	}

	@Test
	public void runsSectionsWithSortFilterAndPages() throws Exception {
		// Runs the stored copy as read back, not the one built in memory.
		Report saved = get(TestSupport.execute(new SaveReportCommand(admin, interfaces("Run"))).getReport().getId());

		Map<String, String> descr = walk(IF_DESCR), mtu = walk(IF_MTU), name = walk(IF_NAME);
		List<String> expected = new ArrayList<String>();
		for (String i : descr.keySet()) {
			// Value is index + 2 * ifMtu; shiftLeft(1) doubles, so index 1 with MTU 1500 gives
			// 3001.
			expected.add(descr.get(i) + "|" + new BigInteger(i).add(new BigInteger(mtu.get(i)).shiftLeft(1)));
		}
		expected.sort(Comparator.reverseOrder());
		ReportTableSection octets = (ReportTableSection) saved.getSection(0);
		// Two pages of 2 give at most four rows, sorted by Descr descending.
		assertEquals(expected.subList(0, Math.min(4, expected.size())),
				page(octets, null, null, "Descr", SortDirection.DESCENDING, 2, "Descr", "Value"));

		// Filters on the first interface name; the expected rows keep names that contain it,
		// ignoring case.
		String wanted = name.values().iterator().next();
		expected.clear();
		for (String i : name.keySet()) {
			if (name.get(i).toLowerCase().contains(wanted.toLowerCase())) {
				expected.add(name.get(i) + "|" + mtu.get(i));
			}
		}
		ReportTableSection names = (ReportTableSection) saved.getSection(1);
		// Page size 1, so at most two rows.
		assertEquals(expected.subList(0, Math.min(2, expected.size())), page(names, "Name", wanted, null, null, 1, "Name", "Mtu"));
		TestSupport.execute(new RemoveReportCommand(admin, saved));
	}

	@Test
	public void joinsTablesByIndexPredicatesAndEvaluatesExpressions() throws Exception {
		// the later table on the left; the first table used only for its index
		ReportTableSection joined = section("Joined", new String[] { IF_TABLE, IF_X_TABLE }, join(IF_X_TABLE, IF_TABLE),
				simple("Index", IF_TABLE), simple("Name", IF_NAME));
		// No sort is requested, so rows are expected in the agent's walk order.
		Map<String, String> name = walk(IF_NAME);
		List<String> expected = new ArrayList<String>();
		for (String i : name.keySet()) {
			expected.add(i + "|" + name.get(i));
		}
		assertEquals(expected, page(joined, null, null, null, null, 100, "Index", "Name"));

		// * before +, and + of a text joins texts
		ReportTableSection computed = section("Computed", new String[] { IF_TABLE }, null,
				expression("Value", group(IF_INDEX, SelectOperator.PLUS, IF_MTU, SelectOperator.MULTIPLY, "2")),
				expression("Label", group(IF_DESCR, SelectOperator.PLUS, "@")));
		// The group is flat here, index PLUS mtu MULTIPLY 2, and precedence still gives index + 2
		// * mtu, as in the nested form in interfaces().
		Map<String, String> descr = walk(IF_DESCR), mtu = walk(IF_MTU);
		expected.clear();
		for (String i : descr.keySet()) {
			expected.add(new BigInteger(i).add(new BigInteger(mtu.get(i)).shiftLeft(1)) + "|" + descr.get(i) + "@");
		}
		assertEquals(expected, page(computed, null, null, null, null, 100, "Value", "Label"));
	}

	@Test
	public void filtersSortsNumbersByValueAndPages() throws Exception {
		ReportTableSection section = section("Capabilities", new String[] { SYS_OR_TABLE }, null, simple("Index", SYS_OR_TABLE),
				simple("Descr", SYS_OR_DESCR));
		Map<String, String> descr = walk(SYS_OR_DESCR);
		List<Integer> indexes = new ArrayList<Integer>();
		for (String i : descr.keySet()) {
			// The filter "MIB" is expected to match case-insensitively.
			if (descr.get(i).toLowerCase().contains("mib")) {
				indexes.add(Integer.valueOf(i));
			}
		}
		indexes.sort(Comparator.reverseOrder());
		// At least six matches and a top index of 10 or more make numeric order differ from text
		// order, where "9" would sort above "10".
		assertTrue("too few sysORTable rows: " + descr, indexes.size() >= 6 && indexes.get(0) >= 10);
		List<String> expected = new ArrayList<String>();
		for (Integer i : indexes.subList(0, 6)) {
			expected.add(i + "|" + descr.get(i.toString()));
		}
		// Three rows per page over two pages gives six rows, highest index first.
		assertEquals(expected, page(section, "Descr", "MIB", "Index", SortDirection.DESCENDING, 3, "Index", "Descr"));
	}

	@Test
	public void refusesAColumnOutsideTheSourceTables() throws Exception {
		try {
			// ifName lives in ifXTable, which is not a source here, so the run throws a
			// CommandException naming it; fail() catches a run that does not.
			page(section("Wrong", new String[] { IF_TABLE }, null, simple("Name", IF_NAME)), null, null, null, null, 10, "Name");
			fail();
		} catch (CommandException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(IF_NAME));
		}
	}

	/** A section over ifTable (ifDescr, and ifIndex + ifMtu * 2), and one joining ifXTable to it by index (ifName, ifMtu). */
	private Report interfaces(String name) throws Exception {
		Report report = new Report();
		report.setName(name);
		// Octets nests the multiplication in its own group, unlike the flat Computed section.
		report.getSections().add(section("Octets", new String[] { IF_TABLE }, null, simple("Descr", IF_DESCR),
				expression("Value", group(IF_INDEX, SelectOperator.PLUS, group(IF_MTU, SelectOperator.MULTIPLY, "2")))));
		report.getSections().add(section("Names", new String[] { IF_TABLE, IF_X_TABLE }, join(IF_TABLE, IF_X_TABLE),
				simple("Name", IF_NAME), simple("Mtu", IF_MTU)));
		return report;
	}

	private Report get(Long id) throws Exception {
		return TestSupport.execute(new GetReportCommand(admin, id)).getReport();
	}

	/** Runs a section's first two pages on the agent and checks the total; gives the rows as "a|b". */
	private List<String> page(ReportTableSection section, String filterBy, String filter, String sortBy, SortDirection sort,
			int size, String... columns) throws Exception {
		SnmpDevice device = new SnmpDevice();
		device.setIp(Snmpd.IP);
		// The agent's address with a policy built by DeviceSettingsTest from its text form.
		device.setPolicy(DeviceSettingsTest.policy("localhost v2c read-only"));
		int hash = ++table;
		List<String> rows = new ArrayList<String>();
		int total = -1;
		// Two requests: start 0, then start at size.
		for (int start = 0; start < 2 * size; start += size) {
			Request request = new Request(new Range(start, size));
			if (filterBy != null) {
				request.getFilterByMap().put(filterBy, filter);
			}
			if (sortBy != null) {
				request.getOrderByMap().put(sortBy, sort);
			}
			GetSnmpViewDataResponse response = TestSupport.execute(new GetSnmpViewDataCommand(device, hash, admin, section, request));
			// Both pages must report the same total row count.
			assertTrue(total < 0 || total == response.getTotalSize());
			total = response.getTotalSize();
			for (MibRow row : response.getData()) {
				StringBuilder text = new StringBuilder();
				for (String column : columns) {
					// Values are read by column name, in the order given, and joined with "|".
					text.append(text.length() > 0 ? "|" : "").append(row.get(column));
				}
				rows.add(text.toString());
			}
		}
		// Both pages are full unless the total is smaller, so the count is the lesser of total and
		// two pages.
		assertTrue(rows.size() == Math.min(total, 2 * size));
		return rows;
	}

	private MIBElement mib(String oid) throws Exception {
		// The assert ensures the OID is a stored element itself, not an instance that matched its
		// column.
		MIBElement element = TestSupport.execute(new MatchByOidCommand(admin, oid)).getMibElement();
		assertEquals(oid, element.getOid());
		return element;
	}

	private ReportTableSection section(String name, String[] froms, JoinQueryNode join, ReportTableSectionColumn... columns)
			throws Exception {
		ReportTableSection section = new ReportTableSection();
		section.setName(name);
		// Froms are added in the given order, which getFroms() keeps.
		for (String table : froms) {
			FromQueryNode from = new FromQueryNode();
			from.setMibElement(mib(table));
			section.addFrom(from);
		}
		if (join != null) {
			section.addJoin(join);
		}
		for (ReportTableSectionColumn column : columns) {
			section.getColumns().add(column);
		}
		return section;
	}

	private JoinQueryNode join(String left, String right) throws Exception {
		JoinQueryNode join = new JoinQueryNode();
		// Adds a left and then a right chunk, then fills the first of each with the resolved
		// elements.
		join.addChunk(JoinQueryChunk.getInstanceLeft());
		join.addChunk(JoinQueryChunk.getInstanceRight());
		join.getLeftChunks().get(0).setValue(mib(left));
		join.getRightChunks().get(0).setValue(mib(right));
		return join;
	}

	private SimpleReportTableSectionColumn simple(String name, String oid) throws Exception {
		SimpleReportTableSectionColumn column = new SimpleReportTableSectionColumn();
		column.setColumnName(name);
		column.setSelect(new SingleSelectMibQueryNode(mib(oid), SelectOperator.PLUS));
		return column;
	}

	private ExpressionReportTableSectionColumn expression(String name, CompositeSelectQueryNode root) {
		ExpressionReportTableSectionColumn column = new ExpressionReportTableSectionColumn();
		column.setColumnName(name);
		column.setRoot(root);
		return column;
	}

	/** Parts are nodes, OIDs (".1.3…"), scalars and operators; an operator follows the node it joins to the next. */
	private CompositeSelectQueryNode group(Object... parts) throws Exception {
		// An operator part is set on the last child added; group(IF_INDEX, PLUS, IF_MTU, MULTIPLY,
		// "2") yields three children with PLUS, MULTIPLY and none. An operator with no child
		// before it fails with an index error.
		CompositeSelectQueryNode group = new CompositeSelectQueryNode();
		for (Object part : parts) {
			if (part instanceof SelectOperator) {
				group.getChildren().get(group.getChildren().size() - 1).setOperator((SelectOperator) part);
			} else {
				// Nodes are added as given, strings starting with "." become MIB element selects,
				// and anything else becomes a scalar.
				group.addChild(part instanceof SelectQueryNode ? (SelectQueryNode) part
						: part.toString().startsWith(".") ? new SingleSelectMibQueryNode(mib(part.toString()), null)
								: new SingleSelectScalarQueryNode(part.toString(), null));
			}
		}
		return group;
	}

	/** A plain walk of a column on the agent: values by index (without the leading dot). */
	static Map<String, String> walk(String oid) throws Exception {
		// LinkedHashMap keeps the agent's walk order for the expected rows.
		Map<String, String> values = new LinkedHashMap<String, String>();
		try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
			// listen() starts the transport so responses can arrive; try-with-resources closes it.
			snmp.listen();
			// SNMPv2c target with community "public" on the port from SnmpPolicySeed.
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
					new UdpAddress(Snmpd.IP + "/" + SnmpPolicySeed.PORT), new OctetString("public"));
			target.setVersion(SnmpConstants.version2c);
			// SNMP4J's OID parser takes the dotted form without the leading dot; the walk stays
			// inside the column's subtree.
			for (TreeEvent event : new TreeUtils(snmp, new DefaultPDUFactory()).getSubtree(target, new OID(oid.substring(1)))) {
				for (VariableBinding binding : event.getVariableBindings()) {
					// Strips the column OID and the dot after it to leave the index:
					// .1.3.6.1.2.1.2.2.1.2.3 gives "3".
					values.put(("." + binding.getOid()).substring(oid.length() + 1), binding.getVariable().toString());
				}
			}
		}
		return values;
	}
}
