package rs.zendenix.icmynet.manager.device;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.model.device.Device;

/**
 * Finds devices, on the caller's entity manager.
 */
public interface DeviceManager {

	void setEm(EntityManager em);

	/**
	 * A page of the devices whose name and IP contain the filters (null or empty: any), ordered by
	 * "name" or "ip" in the direction named by a SortDirection (DESCENDING, else ascending). A
	 * page size of 0 or less means no limit.
	 */
	List<Device> getDevicesOnNetwork(String nameFilter, String ipFilter, String orderBy, String direction, int offset,
			int pageSize);

	/** The number of devices that match the filters, whatever the page asked. */
	long getDevicesOnNetworkCount(String nameFilter, String ipFilter, String orderBy, String direction, int offset,
			int pageSize);

	List<Device> findAllDevicesByAddress(IPAddress address);
}
