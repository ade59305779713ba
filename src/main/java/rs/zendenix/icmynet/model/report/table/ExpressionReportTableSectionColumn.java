/*
 * Stores a computed column as one root group node, loaded eagerly and deleted with the column.
 * clone() deep-copies the root, and toString() gives the root's query text.
 */
package rs.zendenix.icmynet.model.report.table;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;

/**
 * A column computed from MIB columns, scalars and operators, grouped under a root node.
 */
@Entity
public class ExpressionReportTableSectionColumn extends ReportTableSectionColumn {

	private static final long serialVersionUID = 1L;

	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	private CompositeSelectQueryNode root;

	public CompositeSelectQueryNode getRoot() {
		return root;
	}

	public void setRoot(CompositeSelectQueryNode root) {
		this.root = root;
	}

	@Override
	public ExpressionReportTableSectionColumn clone() {
		ExpressionReportTableSectionColumn copy = copyTo(new ExpressionReportTableSectionColumn());
		// A column without a root clones to a column without one.
		copy.root = root == null ? null : root.clone();
		return copy;
	}

	@Override
	public String toString() {
		// A column without a root renders as the empty string.
		return root == null ? "" : root.toString();
	}
}
