package rs.zendenix.icmynet.model.common;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * One stored setting of a user: a value under a group (such as a module's tag) and a key.
 */
@Entity
public class UserProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private String propertyGroup;
	private String username;
	private String propertyKey;
	private String propertyValue;

	public UserProperty() {
	}

	public UserProperty(String group, String username, String key) {
		this.propertyGroup = group;
		this.username = username;
		this.propertyKey = key;
	}

	public String getValue() {
		return propertyValue;
	}

	public void setValue(String value) {
		this.propertyValue = value;
	}
}
