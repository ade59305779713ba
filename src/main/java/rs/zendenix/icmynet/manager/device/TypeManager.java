package rs.zendenix.icmynet.manager.device;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.typology.DeviceType;

/**
 * Finds device types, on the caller's entity manager.
 */
public interface TypeManager {

	void setEm(EntityManager em);

	/** Every device type, ordered by name when asked. */
	List<DeviceType> getAllDeviceTypes(boolean orderByName);
}
