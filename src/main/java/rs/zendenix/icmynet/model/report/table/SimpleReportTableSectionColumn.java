/*
 * A column whose SELECT expression is a single MIB leaf node. The leaf is owned one-to-one and
 * removed together with the column, and toString gives its OID, or an empty string when no leaf is
 * set.
 */
package rs.zendenix.icmynet.model.report.table;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;

/**
 * A column that shows one MIB column (or a table's row index) as it is read.
 */
@Entity
public class SimpleReportTableSectionColumn extends ReportTableSectionColumn {

	private static final long serialVersionUID = 1L;

	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	private SingleSelectMibQueryNode select;

	public SingleSelectMibQueryNode getSelect() {
		return select;
	}

	public void setSelect(SingleSelectMibQueryNode select) {
		this.select = select;
	}

	@Override
	public SimpleReportTableSectionColumn clone() {
		SimpleReportTableSectionColumn copy = copyTo(new SimpleReportTableSectionColumn());
		// The leaf is cloned as well, so a copy and its original never share a select node; a null
		// select stays null.
		copy.select = select == null ? null : select.clone();
		return copy;
	}

	@Override
	public String toString() {
		return select == null ? "" : select.toString();
	}
}
