/*
 * Runs SNMP reads, a paged walk and a write against the local snmpd by building commands and
 * sending them through TestSupport.execute, plus one direct Snmp4J session check. Every command
 * targets a device built from Snmpd.IP and a policy looked up by name, and that policy decides
 * whether a write is allowed. The class rule starts snmpd, @BeforeClass loads every test MIB
 * through MibModulesTest, and @AfterClass removes them again. Between those two steps, each test
 * runs with the modules loaded.
 */
package rs.zendenix.icmynet.mib.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import rs.zendenix.icmynet.Snmpd;
import rs.zendenix.icmynet.TestSupport;
import rs.zendenix.icmynet.mib.client.commands.settings.MibPropertiesCommand;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpGetCommand;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpGetResponse;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpSetCommand;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpSetResponse;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.objects.SnmpListElement;
import rs.zendenix.icmynet.mib.client.objects.SnmpTable;
import rs.zendenix.icmynet.mib.client.objects.SnmpTableColumn;
import rs.zendenix.icmynet.mib.server.snmp.Snmp4J;
import rs.zendenix.icmynet.mib.server.snmp.SnmpVariable;
import rs.zendenix.icmynet.mib.shared.MibProperties;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.core.policy.SnmpVersion;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

/**
 * SNMP get and set through the RPC dispatch, on snmpd at 127.0.0.1, with the test MIBs loaded.
 */
public class SnmpGetSetTest {

	/**
	 * A class rule wraps the whole class run, including load() and remove(), so snmpd is up before
	 * the MIBs are loaded and stays up until they are removed.
	 */
	@ClassRule
	public static Snmpd snmpd = new Snmpd();

	/**
	 * JUnit makes a new instance for each test, so each test gets its own admin session, which is
	 * the caller of every command it sends.
	 */
	private final SecureSession admin = TestSupport.admin();

	@BeforeClass
	public static void load() throws Exception {
		MibModulesTest.loadAll();
	}

	@AfterClass
	public static void remove() throws Exception {
		MibModulesTest.removeAll();
	}

	/**
	 * A new device is built for each request, so each command carries exactly the policy named by
	 * its caller.
	 */
	private static SnmpDevice device(String policy) throws Exception {
		SnmpDevice device = new SnmpDevice();
		device.setName("snmpd");
		device.setIp(Snmpd.IP);
		device.setPolicy(DeviceSettingsTest.policy(policy));
		return device;
	}

	/**
	 * System.nanoTime() gives the command's second argument a value that differs from call to
	 * call. An empty fromIndex starts at the first object, and a previous response's fromIndex
	 * carries on from there. The success assertion here means a test only ever sees successful
	 * responses.
	 */
	private SnmpGetResponse get(String name, String oid, String fromIndex, String policy) throws Exception {
		SnmpGetCommand command = new SnmpGetCommand(admin, System.nanoTime(), name, oid, device(policy));
		command.setFromIndex(fromIndex);
		SnmpGetResponse response = TestSupport.execute(command);
		assertTrue(response.isSuccess());
		return response;
	}

	@Test
	public void readsAScalarAndWalksATable() throws Exception {
		// Asking for the object without its ".0" instance still returns one element, named with
		// the instance appended. The "Linux" check ties this test to an snmpd running on Linux.
		List<SnmpListElement> sysDescr = get("sysDescr", ".1.3.6.1.2.1.1.1", "", "localhost v2c read-only").getList().getElements();
		assertEquals(1, sysDescr.size());
		assertEquals("sysDescr.0", sysDescr.get(0).getName());
		assertTrue(sysDescr.get(0).getValue().startsWith("Linux"));

		SnmpTable ifTable = get("ifTable", ".1.3.6.1.2.1.2.2", "", "localhost v2c read-only").getTable();
		// Indexes are kept as strings with a leading dot, so ".1" is the row for interface index
		// 1, which is expected to be the loopback "lo".
		int lo = ifTable.getIndexes().indexOf(".1");
		for (SnmpTableColumn column : ifTable.getColumns()) {
			if (column.getName().equals("ifDescr")) {
				assertEquals("lo", column.getValueAt(lo));
				return;
			}
		}
		// Reached only when no column is named ifDescr, because a match returns early.
		throw new AssertionError("no ifDescr column");
	}

	@Test
	public void pagesALongWalk() throws Exception {
		MibPropertiesCommand limits = new MibPropertiesCommand(admin, true);
		limits.setProperties(new MibProperties());
		// The list limit of 5 is what forces the system group walk to split into pages; the search
		// and table limits are given values as well.
		limits.getProperties().setSearch(50);
		limits.getProperties().setList(5);
		limits.getProperties().setTable(100);
		assertTrue(TestSupport.execute(limits).isSuccess());

		SnmpGetResponse first = get("system", ".1.3.6.1.2.1.1", "", "localhost v2c read-only");
		List<SnmpListElement> page = first.getList().getElements();
		assertEquals(5, page.size());
		assertTrue(first.isContinued());
		// fromIndex is the last returned OID minus the walked root. For example, a last OID of
		// ".1.3.6.1.2.1.1.5.0" gives a fromIndex of ".5.0", and the root plus that suffix equals
		// the fifth element's OID.
		assertEquals(".1.3.6.1.2.1.1" + first.getFromIndex(), page.get(4).getOid());

		SnmpGetResponse second = get("system", ".1.3.6.1.2.1.1", first.getFromIndex(), "localhost v2c read-only");
		assertEquals(5, second.getList().getLength());
		// The OIDs are compared as strings, to check that the second page starts after the last
		// element of the first.
		assertTrue(second.getList().getElements().get(0).getOid().compareTo(page.get(4).getOid()) > 0);
	}

	@Test
	public void setsSysContactWithTheReadWriteCommunityOnly() throws Exception {
		// The value is sent as a DisplayString to the instance OID ".0" under the read-write
		// policy.
		SnmpSetResponse set = TestSupport.execute(new SnmpSetCommand(admin, ".1.3.6.1.2.1.1.4.0", "mib tester", "DisplayString",
				null, device("localhost v2c read-write")));
		assertTrue(set.isSuccess());
		// Reading the value back proves the write reached the agent, and isWriteable reports that
		// the object may be set under this policy.
		SnmpListElement contact = get("sysContact", ".1.3.6.1.2.1.1.4", "", "localhost v2c read-write").getList().getElements().get(0);
		assertEquals("mib tester", contact.getValue());
		assertTrue(contact.isWriteable());

		// The same write under the read-only policy must fail, and the agent's error text comes
		// back in the response value.
		SnmpSetResponse refused = TestSupport.execute(new SnmpSetCommand(admin, ".1.3.6.1.2.1.1.4.0", "intruder", "DisplayString",
				null, device("localhost v2c read-only")));
		assertFalse(refused.isSuccess());
		assertEquals("No access", refused.getValue());
	}

	@Test
	public void keepsTheUserOfAnSnmpV3SessionWhenAnotherStarts() throws Exception {
		SnmpPolicy other = new SnmpPolicy();
		other.setSnmpVersion(SnmpVersion.SNMPv3);
		other.setPort(SnmpPolicySeed.PORT);
		other.setTimeoutMilliseconds(1000);
		other.setSnmpv3Username("otheruser");
		other.setSnmpv3AuthPassword("otheruser-auth");
		Snmp4J first = new Snmp4J();
		Snmp4J second = new Snmp4J();
		try {
			assertTrue(first.init(Snmpd.IP, DeviceSettingsTest.policy("localhost v3")));
			assertTrue(second.init(Snmpd.IP, other));
			SnmpVariable sysName = first.getRequest(".1.3.6.1.2.1.1.5");
			assertNotNull(sysName);
			assertEquals(".1.3.6.1.2.1.1.5.0", sysName.getOid());
		} finally {
			first.close();
			second.close();
		}
	}
}
