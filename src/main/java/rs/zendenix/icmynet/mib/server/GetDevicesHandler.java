/*
 * Answers a device-listing command with a new EntityManager and one of three lookups, converts
 * each Device into an SnmpDevice, and returns the devices in a response marked as success or
 * failure. When the command carries a request, the device manager returns a filtered, ordered page
 * plus a total count. With no request and no id, every Device is queried and those without a first
 * policy are skipped. Otherwise a single Device is found by id, and the EntityManager is closed in
 * the finally block whichever path runs.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.GetDevicesResponse;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetDevicesHandler
		implements CommandHandler<GetDevicesCommand, GetDevicesResponse> {

	private Logger logger = Logger.getLogger(GetDevicesHandler.class);

	public Class<GetDevicesCommand> getCommandClass() {
		return GetDevicesCommand.class;
	}

	@Override
	public GetDevicesResponse handle(GetDevicesCommand command) {

		final EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		final GetDevicesResponse response = new GetDevicesResponse();

		try {
			DeviceManager manager = new DeviceManagerImpl();
			manager.setEm(em);

			List<SnmpDevice> deviceList = new ArrayList<SnmpDevice>();

			if (command.getRequest() != null) {
				String nameFilter = command.getRequest().getFilterBy("name");
				String addressFilter = command.getRequest().getFilterBy("ip");
				int offset = command.getRequest().getRange().getStartIndex();
				int pageSize = command.getRequest().getRange().getPageSize();
				String orderBy = null;
				String direction = null;
				// A name ordering takes precedence over an ip ordering; with neither, results are
				// sorted by name with the direction "ASCENDING", matching the enum constant names
				// the other branches pass.
				if (command.getRequest().getOrderBy("name") != null) {
					orderBy = "name";
					direction = command.getRequest().getOrderBy("name").name();
				} else if (command.getRequest().getOrderBy("ip") != null) {
					orderBy = "ip";
					direction = command.getRequest().getOrderBy("ip").name();
				} else {
					orderBy = "name";
					direction = "ASCENDING";
				}
				List<Device> list = manager.getDevicesOnNetwork(nameFilter, addressFilter, orderBy, direction, offset, pageSize);
				if (list != null) {
					for (Iterator<Device> i = list.iterator(); i.hasNext();) {
						Device device = i.next();
						SnmpPolicy policy = device.getFirstPolicy();
						deviceList.add(makeDevice(device, policy));
					}
				}
				// The count uses the same filter, ordering and paging arguments as the page query.
				response.setResultCount(manager.getDevicesOnNetworkCount(nameFilter, addressFilter, orderBy, direction, offset, pageSize));
			} else if (command.getId() == null) {
				List<Device> list = em
						.createQuery("SELECT d FROM Device d",
								Device.class).getResultList();
				if (list != null)
					for (Iterator<Device> i = list.iterator(); i.hasNext();) {
						Device device = i.next();
						SnmpPolicy policy = device.getFirstPolicy();
						// Only this branch drops devices without a policy; the paged and single-id
						// branches pass a null policy through to makeDevice.
						if (policy == null)
							continue;
						deviceList.add(makeDevice(device, policy));
					}
			} else {
				Device single = em.find(Device.class,
						command.getId());
				// An unknown id leaves the list empty, but the response still reports success.
				if (single != null) {
					SnmpPolicy policy = single.getFirstPolicy();
					deviceList.add(makeDevice(single, policy));
				}
			}
			response.setDevices(deviceList);
			response.setSuccess(true);

			return response;
		} catch (Exception e) {
			logger.error("Error while fetching deviceWidget", e);

			// No device list is set on failure, only the flag.
			response.setSuccess(false);
			return response;
		} finally {
			em.close();
		}
	}

	/**
	 * Copies the id, the address text and the name from the entity and attaches the given policy,
	 * which may be null.
	 */
	private SnmpDevice makeDevice(Device mibDevice, SnmpPolicy mibPolicy) {
		SnmpDevice device = new SnmpDevice();

		device.setId(mibDevice.getId());
		device.setIp(mibDevice.getIpAddress().toString());
		device.setName(mibDevice.getName());
		device.setPolicy(mibPolicy);

		return device;
	}
}
