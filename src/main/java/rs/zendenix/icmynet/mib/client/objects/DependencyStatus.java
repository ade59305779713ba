package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;

/**
 * A module that an uploaded file imports, and whether it is loaded.
 */
public class DependencyStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean present;

	public DependencyStatus() {
	}

	public DependencyStatus(String name, boolean present) {
		this.name = name;
		this.present = present;
	}

	public String getName() {
		return name;
	}

	public boolean isPresent() {
		return present;
	}
}
