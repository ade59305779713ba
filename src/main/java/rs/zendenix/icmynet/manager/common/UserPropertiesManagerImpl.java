/*
 * Keeps each setting as one UserProperty row, found by group, user name and key, with the integer
 * stored as text. Reading parses that text back to an Integer. Writing updates the row it finds or
 * persists a new one. setEm must be called first.
 */
package rs.zendenix.icmynet.manager.common;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.common.UserProperty;

/**
 * Users' settings kept as UserProperty rows.
 */
public class UserPropertiesManagerImpl implements UserPropertiesManager {

	private EntityManager em;

	@Override
	public void setEm(EntityManager em) {
		this.em = em;
	}

	@Override
	public Integer getIntegerProperty(String group, String username, String key) {
		UserProperty property = find(group, username, key);
		// Integer.valueOf throws NumberFormatException if the stored text is not an integer.
		return property == null || property.getValue() == null ? null : Integer.valueOf(property.getValue());
	}

	@Override
	public void setUserProperty(String group, String username, String key, Integer value) {
		UserProperty property = find(group, username, key);
		if (property == null) {
			property = new UserProperty(group, username, key);
			// The value is set after persist; because the entity is managed, it reaches the
			// database at the next flush.
			em.persist(property);
		}
		property.setValue(value == null ? null : value.toString());
	}

	private UserProperty find(String group, String username, String key) {
		List<UserProperty> found = em.createQuery(
				"SELECT p FROM UserProperty p WHERE p.propertyGroup = :group AND p.username = :username AND p.propertyKey = :key",
				UserProperty.class).setParameter("group", group).setParameter("username", username)
				.setParameter("key", key).getResultList();
		// If several rows match, the first one the query returns is used.
		return found.isEmpty() ? null : found.get(0);
	}
}
