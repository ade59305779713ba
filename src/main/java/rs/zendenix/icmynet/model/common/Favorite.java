package rs.zendenix.icmynet.model.common;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import rs.zendenix.icmynet.model.mib.MIBElement;

/**
 * An object a user keeps among the favorites of a module (the module's tag, e.g. "mib"); in this
 * module the object is a MIB element.
 */
@Entity
public class Favorite implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private Long userId;
	private String moduleTag;
	@ManyToOne
	private MIBElement element;

	public Object getObject() {
		return element;
	}

	public void setObject(Object object) {
		this.element = (MIBElement) object;
	}

	public void setOwner(Long userId, String moduleTag) {
		this.userId = userId;
		this.moduleTag = moduleTag;
	}
}
