package rs.zendenix.icmynet.model.report.table;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.report.ReportTableSection;

/**
 * A source table of a section. toString() is the argument of SnmpQuery.from: the table's OID,
 * e.g. ".1.3.6.1.2.1.2.2".
 */
@Entity
public class FromQueryNode implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	@ManyToOne
	private MIBElement mibElement;
	@ManyToOne
	@JoinColumn(name = "section_id", insertable = false, updatable = false)
	private ReportTableSection section;

	public MIBElement getMibElement() {
		return mibElement;
	}

	public void setMibElement(MIBElement mibElement) {
		this.mibElement = mibElement;
	}

	public ReportTableSection getSection() {
		return section;
	}

	public void setSection(ReportTableSection section) {
		this.section = section;
	}

	/** A copy without its section, which the section's addFrom sets. */
	public FromQueryNode clone() {
		FromQueryNode copy = new FromQueryNode();
		copy.id = id;
		copy.mibElement = mibElement;
		return copy;
	}

	@Override
	public String toString() {
		return mibElement == null ? "" : mibElement.getOid();
	}
}
