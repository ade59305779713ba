package rs.zendenix.icmynet.model.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;

/**
 * An SNMP view: a named list of sections, each run on a device. The whole graph is saved with the
 * report and loaded with it; clone() is deep and equals() compares values, for the editor's dirty
 * check.
 */
@Entity
@NamedQuery(name = "REPORT.findAll", query = "SELECT r FROM Report r ORDER BY r.id")
public class Report implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@JoinColumn(name = "report_id")
	@OrderColumn(name = "listIndex")
	private List<ReportSection> sections = new ArrayList<ReportSection>();

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ReportSection> getSections() {
		return sections;
	}

	public ReportSection getSection(int index) {
		return sections.get(index);
	}

	public void removeSection(ReportSection section) {
		sections.remove(section);
	}

	/** Puts post in the place of the section pre (the same instance), or adds it when pre is not here. */
	public void putSectionByRef(ReportSection pre, ReportSection post) {
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i) == pre) {
				sections.set(i, post);
				return;
			}
		}
		sections.add(post);
	}

	public Report clone() {
		Report copy = new Report();
		copy.id = id;
		copy.name = name;
		for (ReportSection section : sections) {
			copy.sections.add(section.clone());
		}
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Report)) {
			return false;
		}
		Report other = (Report) obj;
		return Objects.equals(id, other.id) && Objects.equals(name, other.name) && sections.equals(other.sections);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}
}
