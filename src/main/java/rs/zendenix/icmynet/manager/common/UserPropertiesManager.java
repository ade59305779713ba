package rs.zendenix.icmynet.manager.common;

import javax.persistence.EntityManager;

/**
 * Reads and stores users' settings by group, user name and key, on the caller's entity manager.
 */
public interface UserPropertiesManager {

	void setEm(EntityManager em);

	/** The stored value as an Integer, or null when it was never stored. */
	Integer getIntegerProperty(String group, String username, String key);

	/** Stores or replaces a value, in the caller's transaction. */
	void setUserProperty(String group, String username, String key, Integer value);
}
