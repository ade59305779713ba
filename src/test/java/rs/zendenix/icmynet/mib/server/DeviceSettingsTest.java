/*
 * Exercises the device settings through TestSupport.execute, so each command passes the browser's
 * dispatch and permission checks, against snmpd started once for the class. The tests rely on seed
 * policies named "localhost v2c read-only", "localhost v2c read-write" and "localhost v3", which
 * GetPoliciesCommand reads back by name.
 */
package rs.zendenix.icmynet.mib.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.ClassRule;
import org.junit.Test;

import rs.zendenix.icmynet.Snmpd;
import rs.zendenix.icmynet.TestSupport;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesResponse;
import rs.zendenix.icmynet.mib.client.commands.settings.RemoveDeviceCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.SaveDeviceCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.SaveDeviceResponse;
import rs.zendenix.icmynet.mib.client.commands.settings.TestPolicyCommand;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.core.policy.SnmpVersion;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.login.module.UserType;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.framework.client.service.CommandException;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetPoliciesCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.devices.GetDeviceTypesCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.devices.GetDeviceTypesResponse;

/**
 * Devices, policies and policy tests through the RPC dispatch, against snmpd on 127.0.0.1.
 */
public class DeviceSettingsTest {

	@ClassRule
	public static Snmpd snmpd = new Snmpd();

	/**
	 * JUnit builds a new instance per test, so each test signs in its own admin token.
	 */
	private final SecureSession admin = TestSupport.admin();

	static SnmpPolicy policy(String name) throws CommandException {
		// Signs in a fresh admin on every call; a name missing from the list fails the test with
		// AssertionError.
		for (SnmpPolicy policy : TestSupport.execute(new GetPoliciesCommand(TestSupport.admin())).getPolicies()) {
			if (policy.getName().equals(name)) {
				return policy;
			}
		}
		throw new AssertionError("No policy " + name);
	}

	private SaveDeviceResponse save(Long id, String name, String ip) throws CommandException {
		SnmpDevice device = new SnmpDevice();
		device.setId(id);
		device.setName(name);
		device.setIp(ip);
		device.setPolicy(policy("localhost v2c read-write"));
		return TestSupport.execute(new SaveDeviceCommand(admin, device));
	}

	private List<String> names(String nameFilter, String ipFilter, int start) throws CommandException {
		// The expectations treat Range as a start offset and a page of two: three matches give two
		// names at start 0 and one at start 2.
		Request request = new Request(new Range(start, 2));
		// As the expected names show, a null filter leaves that column unfiltered and "device-"
		// matches "Device-1", regardless of case.
		request.getFilterByMap().put("name", nameFilter);
		request.getFilterByMap().put("ip", ipFilter);
		request.getOrderByMap().put("name", SortDirection.DESCENDING);
		GetDevicesCommand command = new GetDevicesCommand(admin);
		command.setRequest(request);
		GetDevicesResponse response = TestSupport.execute(command);
		List<String> names = new ArrayList<String>();
		for (SnmpDevice device : response.getDevices()) {
			// Each entry ends with the total match count, not the page size: 3 on both pages of
			// the name-only listing.
			names.add(device.getName() + " " + device.getIp() + " " + device.getPolicy().getName() + " " + response.getResultCount());
		}
		return names;
	}

	@Test
	public void savesListsAndRemovesDevices() throws Exception {
		for (int i = 1; i <= 3; i++) {
			assertTrue(save(null, "Device-" + i, "127.0.0.2" + i).isSuccess());
		}
		// A duplicate address comes back as an unsuccessful response with a message, not as a
		// CommandException.
		SaveDeviceResponse duplicate = save(null, "Another", "127.0.0.22");
		assertFalse(duplicate.isSuccess());
		assertEquals("Device save failed - Device with ip address: 127.0.0.22 already exists.", duplicate.getMessage());

		assertEquals(Arrays.asList("Device-3 127.0.0.23 localhost v2c read-write 3",
				"Device-2 127.0.0.22 localhost v2c read-write 3"), names("device-", null, 0));
		assertEquals(Arrays.asList("Device-1 127.0.0.21 localhost v2c read-write 3"), names("device-", null, 2));
		assertEquals(Arrays.asList("Device-2 127.0.0.22 localhost v2c read-write 1"), names("device-", "0.22", 0));

		// Without a request, every device is listed, so only those named Device- are edited and
		// removed.
		GetDevicesResponse all = TestSupport.execute(new GetDevicesCommand(admin));
		for (SnmpDevice device : all.getDevices()) {
			if (device.getName().startsWith("Device-")) {
				// an edit that keeps the device's own address is not a duplicate
				assertEquals("Device Edited updated", save(device.getId(), "Edited", device.getIp()).getMessage());
				assertTrue(TestSupport.execute(new RemoveDeviceCommand(admin, device.getId())).isSuccess());
			}
		}
		assertEquals(Arrays.asList(), names("device-", null, 0));
	}

	@Test(expected = CommandException.class)
	public void refusesRemovalToReadSession() throws Exception {
		// The READ user is signed in, so its token passes, and the test expects the dispatch to
		// throw CommandException for the removal.
		TestSupport.execute(new RemoveDeviceCommand(TestSupport.session(UserType.USER, SecurityLevel.READ), 1L));
	}

	@Test
	public void listsDeviceTypes() throws Exception {
		// Built first so the database location is set and the servlet exists before the entity
		// manager factory is used.
		TestSupport.service();
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			em.getTransaction().begin();
			List<String> stored = Arrays.asList("switch", "router");
			for (int i = 0; i < stored.size(); i++) {
				// Inserted directly with id -1 - i: "switch" gets -1 and "router" -2.
				em.createNativeQuery("INSERT INTO DeviceType (id, name) VALUES (?1, ?2)").setParameter(1, -1 - i)
						.setParameter(2, stored.get(i)).executeUpdate();
			}
			em.getTransaction().commit();
		} finally {
			em.close();
		}
		List<String> names = new ArrayList<String>();
		GetDeviceTypesResponse types = TestSupport.execute(new GetDeviceTypesCommand(admin));
		assertTrue(types.isSuccess());
		for (DeviceType type : types.getDeviceTypes()) {
			names.add(type.getName());
		}
		// The expected list holds exactly these two names, router first, although switch was
		// inserted first.
		assertEquals(Arrays.asList("router", "switch"), names);
	}

	@Test
	public void detectsAndTestsPolicies() throws Exception {
		SnmpPolicy wrong = new SnmpPolicy();
		wrong.setName("wrong community");
		wrong.setSnmpVersion(SnmpVersion.SNMPv2c);
		// Same port as the read-only seed policy, so the community is what tells them apart.
		wrong.setPort(policy("localhost v2c read-only").getPort());
		wrong.setCommunity("wrong");
		wrong.setTimeoutMilliseconds(300);
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			em.getTransaction().begin();
			em.persist(wrong);
			em.getTransaction().commit();

			List<String> working = new ArrayList<String>();
			for (SnmpPolicy policy : TestSupport.execute(new TestPolicyCommand(admin, Snmpd.IP)).getPolicies()) {
				working.add(policy.getName());
			}
			assertTrue(working.containsAll(Arrays.asList("localhost v2c read-only", "localhost v2c read-write", "localhost v3")));
			assertFalse(working.contains("wrong community"));

			TestPolicyCommand command = new TestPolicyCommand(admin, Snmpd.IP);
			// With a policy name, only that policy is tried: none answers for the wrong community
			// and one for read-only.
			command.setPolicy("wrong community");
			assertTrue(TestSupport.execute(command).getPolicies().isEmpty());
			command.setPolicy("localhost v2c read-only");
			assertEquals(1, TestSupport.execute(command).getPolicies().size());
		} finally {
			// Removes the added policy even when an assertion fails; wrong is still managed by
			// this entity manager, whose context outlives the commit, so remove needs no merge.
			em.getTransaction().begin();
			em.remove(wrong);
			em.getTransaction().commit();
			em.close();
		}
	}
}
