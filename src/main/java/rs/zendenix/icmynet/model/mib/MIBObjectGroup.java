package rs.zendenix.icmynet.model.mib;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * An OBJECT-GROUP; the objects are the names it lists, comma separated.
 */
@Entity
public class MIBObjectGroup extends MIBElement {

	private static final long serialVersionUID = 1L;

	@Lob
	private String objects = "";

	public String getObjects() {
		return objects;
	}

	public void setObjects(String objects) {
		this.objects = objects;
	}
}
