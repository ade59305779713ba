/*
 * Loads every DeviceType in one JPQL query and appends ORDER BY name only when asked; otherwise
 * the order is whatever the database returns. setEm must be called first.
 */
package rs.zendenix.icmynet.manager.device;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.typology.DeviceType;

/**
 * Device type queries in JPQL.
 */
public class TypeManagerImpl implements TypeManager {

	private EntityManager em;

	@Override
	public void setEm(EntityManager em) {
		this.em = em;
	}

	@Override
	public List<DeviceType> getAllDeviceTypes(boolean orderByName) {
		return em.createQuery("SELECT t FROM DeviceType t" + (orderByName ? " ORDER BY t.name" : ""), DeviceType.class)
				.getResultList();
	}
}
