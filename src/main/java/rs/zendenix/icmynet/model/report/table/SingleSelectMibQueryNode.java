package rs.zendenix.icmynet.model.report.table;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import rs.zendenix.icmynet.model.mib.MIBElement;

/**
 * A column of a source table, or the table itself for its row index. toString() is the element's
 * OID.
 */
@Entity
public class SingleSelectMibQueryNode extends SingleSelectQueryNode {

	private static final long serialVersionUID = 1L;

	@ManyToOne
	private MIBElement value;

	public SingleSelectMibQueryNode() {
	}

	public SingleSelectMibQueryNode(MIBElement value, SelectOperator operator) {
		this.value = value;
		setOperator(operator);
	}

	@Override
	public MIBElement getValue() {
		return value;
	}

	public void setValue(MIBElement value) {
		this.value = value;
	}

	@Override
	public SingleSelectMibQueryNode clone() {
		return copyTo(new SingleSelectMibQueryNode(value, getOperator()));
	}

	@Override
	public String toString() {
		return value == null ? "" : value.getOid();
	}
}
