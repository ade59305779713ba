/*
 * Holds an ordered list of child select nodes, each saved and deleted with the group and linked
 * back to it through setParent. clone() copies the base fields and then deep-copies each child in
 * order. toString() renders the group as parenthesised query text.
 */
package rs.zendenix.icmynet.model.report.table;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;

/**
 * A parenthesised group of nodes. toString() is "(" child op child op child ")", e.g.
 * "(.1.3.6.1.2.1.2.2.1.10 + .1.3.6.1.2.1.2.2.1.16)".
 */
@Entity
public class CompositeSelectQueryNode extends SelectQueryNode {

	private static final long serialVersionUID = 1L;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@JoinColumn(name = "parent_id")
	@OrderColumn(name = "listIndex")
	private List<SelectQueryNode> children = new ArrayList<SelectQueryNode>();

	public List<SelectQueryNode> getChildren() {
		return children;
	}

	public void addChild(SelectQueryNode child) {
		// Sets the back link before adding, so a stored child refers to this group.
		child.setParent(this);
		children.add(child);
	}

	public void removeChild(SelectQueryNode child) {
		children.remove(child);
	}

	@Override
	public CompositeSelectQueryNode clone() {
		CompositeSelectQueryNode copy = copyTo(new CompositeSelectQueryNode());
		for (SelectQueryNode child : children) {
			copy.addChild(child.clone());
		}
		return copy;
	}

	@Override
	public String toString() {
		// A group with no children renders as "()".
		StringBuilder text = new StringBuilder("(");
		for (int i = 0; i < children.size(); i++) {
			if (i > 0) {
				// Each child's operator joins it to the next child, so the last child's operator
				// is never printed. Example: children a with "+", b with "-" and c give "(a + b -
				// c)".
				text.append(' ').append(children.get(i - 1).getOperator()).append(' ');
			}
			text.append(children.get(i));
		}
		return text.append(')').toString();
	}
}
