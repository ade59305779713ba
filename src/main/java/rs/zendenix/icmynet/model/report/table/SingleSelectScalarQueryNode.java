package rs.zendenix.icmynet.model.report.table;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * A value typed by the user. toString() is a number as typed (e.g. "8" or "-0.5"), else the text
 * in double quotes with its quotes doubled.
 */
@Entity
public class SingleSelectScalarQueryNode extends SingleSelectQueryNode {

	private static final long serialVersionUID = 1L;

	@Column(name = "scalarValue")
	private String scalar;

	public SingleSelectScalarQueryNode() {
	}

	public SingleSelectScalarQueryNode(String scalar, SelectOperator operator) {
		this.scalar = scalar;
		setOperator(operator);
	}

	@Override
	public String getValue() {
		return scalar;
	}

	@Override
	public SingleSelectScalarQueryNode clone() {
		return copyTo(new SingleSelectScalarQueryNode(scalar, getOperator()));
	}

	@Override
	public String toString() {
		if (scalar != null && scalar.matches("-?\\d+(\\.\\d+)?")) {
			return scalar;
		}
		return "\"" + (scalar == null ? "" : scalar.replace("\"", "\"\"")) + "\"";
	}
}
