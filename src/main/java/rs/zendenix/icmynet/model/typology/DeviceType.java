/*
 * A persistent entity naming a device kind, with an id generated on save; it has getters only, so
 * callers read it but cannot change it.
 */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A kind of device, by name.
 */
@Entity
public class DeviceType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private String name;

	public DeviceType() {
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
