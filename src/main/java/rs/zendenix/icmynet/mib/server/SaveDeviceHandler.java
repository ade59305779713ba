/*
 * Creates or updates a device from the client's data: IP address, name and one SNMP policy. The IP
 * text is parsed first, and all devices already using that address are looked up. A new device, or
 * an edited one whose address changes, is rejected when the address is taken. The device and its
 * policy link are written in one transaction that rolls back on any exception, and the exception's
 * message appears in the reply.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.settings.SaveDeviceCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.SaveDeviceResponse;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class SaveDeviceHandler implements CommandHandler<SaveDeviceCommand, SaveDeviceResponse> {

	private Logger logger = Logger.getLogger(SaveDeviceHandler.class);

	public Class<SaveDeviceCommand> getCommandClass() {
		return SaveDeviceCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public SaveDeviceResponse handle(SaveDeviceCommand command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		DeviceManager dm = new DeviceManagerImpl();
		dm.setEm(em);

		SaveDeviceResponse response = new SaveDeviceResponse();

		try {
			IPAddress ipAddress = IPAddressFactory.createAddress(command.getDevice().getIp());

			// The lookup runs before the id check, but its result is consulted only when the
			// address is new to this device.
			List<Device> devicesWithIpAddress = dm.findAllDevicesByAddress(ipAddress);

			// A policy without an id ends as "Device save failed - Unpersisted policy." through
			// the catch below.
			if (command.getDevice().getPolicy() == null || command.getDevice().getPolicy().getId() == null)
				throw new Exception("Unpersisted policy.");

			SnmpPolicy policy = em.find(SnmpPolicy.class, command.getDevice().getPolicy().getId());

			Device device;
			// editing existing
			if (command.getDevice().getId() != null) {
				// get existing device
				device = em.find(Device.class, command.getDevice().getId());

				// if the ip address has changed
				if (!ipAddress.equals(device.getIpAddress())) {
					// if device with new ip address exists
					if (devicesWithIpAddress != null && !devicesWithIpAddress.isEmpty()) {
						response.setMessage(
								"Device save failed - Device with ip address: " + ipAddress.toString() + " already exists.");
						response.setSuccess(false);
						return response;
					}
				}
			}
			// creating new
			else {
				// if device with new ip address exists
				if (devicesWithIpAddress != null && !devicesWithIpAddress.isEmpty()) {
					response.setMessage(
							"Device save failed - Device with ip address: " + ipAddress.toString() + " already exists.");
					response.setSuccess(false);
					return response;
				}
				device = new Device();
			}

			device.setIpAddress(ipAddress);
			device.setName(command.getDevice().getName());

			// The transaction begins only after the checks, so rejected saves return without
			// opening one.
			em.getTransaction().begin();

			if (device.getId() == null) {
				// New devices are persisted before the policy link is set; updates rely on the
				// merge below.
				em.persist(device);
				response.setMessage("Device " + device.getName() + " saved");
			} else {
				response.setMessage("Device " + device.getName() + " updated");
			}

			// the device keeps a single policy
			if (!device.getSnmpPolicyList().contains(policy)) {
				// If the chosen policy is already linked, the list is left unchanged. Otherwise
				// every other policy is dropped and replaced by this one.
				device.getSnmpPolicyList().clear();
				device.addSnmpPolicy(policy);
			}

			// merge returns the managed instance, and the reassignment keeps the local reference
			// pointing at it.
			device = em.merge(device);

			em.getTransaction().commit();
			response.setSuccess(true);

		} catch (Exception e) {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();

			logger.error("Error saving device", e);

			response.setMessage("Device save failed - " + e.getMessage());
			response.setSuccess(false);

		} finally {
			em.close();
		}

		return response;
	}
}
