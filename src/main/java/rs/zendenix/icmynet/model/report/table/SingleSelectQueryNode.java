package rs.zendenix.icmynet.model.report.table;

import javax.persistence.Entity;

/**
 * A leaf of a SELECT expression: a MIB column or a scalar.
 */
@Entity
public abstract class SingleSelectQueryNode extends SelectQueryNode {

	private static final long serialVersionUID = 1L;

	public abstract Object getValue();
}
