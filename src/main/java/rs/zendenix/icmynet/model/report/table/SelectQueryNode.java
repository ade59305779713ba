package rs.zendenix.icmynet.model.report.table;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * A node of a column's SELECT expression. Its operator joins it to the next child of its parent;
 * the last child's operator is not used.
 */
@Entity
public abstract class SelectQueryNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum SelectOperator {
		PLUS('+'), MINUS('-'), MULTIPLY('*'), DIVIDE('/');

		private char value;

		private SelectOperator(char value) {
			this.value = value;
		}

		public char getValue() {
			return value;
		}

		@Override
		public String toString() {
			return Character.toString(value);
		}
	}

	@Id
	@GeneratedValue
	private Long id;
	@Enumerated(EnumType.STRING)
	private SelectOperator operator = SelectOperator.PLUS;
	@ManyToOne
	@JoinColumn(name = "parent_id", insertable = false, updatable = false)
	private CompositeSelectQueryNode parent;

	public CompositeSelectQueryNode getParent() {
		return parent;
	}

	public void setParent(CompositeSelectQueryNode parent) {
		this.parent = parent;
	}

	public SelectOperator getOperator() {
		return operator;
	}

	public void setOperator(SelectOperator operator) {
		this.operator = operator;
	}

	/** A deep copy without its parent, which the parent's addChild sets. */
	public abstract SelectQueryNode clone();

	/** Copies the fields of this class into copy, for clone(). */
	protected <T extends SelectQueryNode> T copyTo(T copy) {
		SelectQueryNode node = copy;
		node.id = id;
		node.operator = operator;
		return copy;
	}
}
