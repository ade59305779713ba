/*
 * Both the page query and the count query go through filtered, which adds a condition only for
 * each filter present and binds the filters as LIKE parameters. As a result, the count covers
 * exactly the rows the pages come from. setEm must be called first.
 */
package rs.zendenix.icmynet.manager.device;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.model.device.Device;

/**
 * Device queries in JPQL, with the filters as parameters.
 */
public class DeviceManagerImpl implements DeviceManager {

	private EntityManager em;

	@Override
	public void setEm(EntityManager em) {
		this.em = em;
	}

	@Override
	public List<Device> getDevicesOnNetwork(String nameFilter, String ipFilter, String orderBy, String direction,
			int offset, int pageSize) {
		// Only fixed text enters the query string: any orderBy other than "ip" sorts by name, and
		// any direction other than "DESCENDING" sorts ascending.
		String order = " ORDER BY d." + ("ip".equals(orderBy) ? "ipAddress" : "name")
				+ ("DESCENDING".equals(direction) ? " DESC" : " ASC");
		TypedQuery<Device> query = filtered("SELECT d", order, nameFilter, ipFilter, Device.class);
		query.setFirstResult(offset);
		// With a pageSize of 0 or less, no maximum is set, and every row from the offset on is
		// returned.
		if (pageSize > 0) {
			query.setMaxResults(pageSize);
		}
		return query.getResultList();
	}

	@Override
	public long getDevicesOnNetworkCount(String nameFilter, String ipFilter, String orderBy, String direction,
			int offset, int pageSize) {
		// The count takes no ORDER BY and ignores orderBy, direction, offset and pageSize.
		return filtered("SELECT COUNT(d)", "", nameFilter, ipFilter, Long.class).getSingleResult();
	}

	@Override
	public List<Device> findAllDevicesByAddress(IPAddress address) {
		return em.createQuery("SELECT d FROM Device d WHERE d.ipAddress = :ip", Device.class)
				.setParameter("ip", address.toString()).getResultList();
	}

	private <T> TypedQuery<T> filtered(String select, String order, String nameFilter, String ipFilter, Class<T> type) {
		boolean byName = nameFilter != null && !nameFilter.isEmpty();
		boolean byIp = ipFilter != null && !ipFilter.isEmpty();
		// "1 = 1" lets each filter be appended with AND, whether or not another filter came before
		// it.
		TypedQuery<T> query = em.createQuery(select + " FROM Device d WHERE 1 = 1"
				+ (byName ? " AND LOWER(d.name) LIKE :name" : "") + (byIp ? " AND d.ipAddress LIKE :ip" : "") + order, type);
		if (byName) {
			query.setParameter("name", "%" + nameFilter.toLowerCase() + "%");
		}
		if (byIp) {
			query.setParameter("ip", "%" + ipFilter + "%");
		}
		return query;
	}
}
