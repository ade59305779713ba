/*
 * The base entity for report sections. It holds the id, the name, the order and a state the editor
 * keeps unsaved. It gives subclasses copyTo for their clone() and an equals that requires the
 * exact same class.
 */
package rs.zendenix.icmynet.model.report;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * A section of a report, in the report's order.
 */
@Entity
public abstract class ReportSection implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	/**
	 * Named sectionOrder because ORDER is a reserved SQL word.
	 */
	@Column(name = "sectionOrder")
	private int order;
	/**
	 * Not stored, so a section loaded from the database has a null state; only setState and
	 * clone() set it.
	 */
	@Transient
	private ListItemState state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public ListItemState getState() {
		return state;
	}

	public void setState(ListItemState state) {
		this.state = state;
	}

	public abstract ReportSection clone();

	/** Copies the fields of this class into copy, for clone(). */
	protected <T extends ReportSection> T copyTo(T copy) {
		// Going through a ReportSection variable lets this class write its private fields on an
		// instance of a subclass.
		ReportSection section = copy;
		section.id = id;
		section.name = name;
		section.order = order;
		section.state = state;
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact same class, so sections of different subclasses never compare equal.
		// State is not compared.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ReportSection other = (ReportSection) obj;
		return Objects.equals(id, other.id) && Objects.equals(name, other.name) && order == other.order;
	}

	@Override
	public int hashCode() {
		// Hashes only the name, which equals also compares, so equal sections get equal hashes.
		return Objects.hashCode(name);
	}
}
