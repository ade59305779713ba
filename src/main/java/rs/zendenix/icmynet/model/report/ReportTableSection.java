/*
 * Adds to a report section a table description and three ordered child lists: the FROM nodes, the
 * JOIN predicates and the selected columns. Each list is loaded eagerly and saved and deleted with
 * the section. addFrom and addJoin set the node's back link before adding it, and clone() goes
 * through them so the copied nodes point to the copy. equals compares froms and joins by their
 * query text and columns by their own equals, so two sections with the same query text count as
 * equal even when the node ids differ.
 */
package rs.zendenix.icmynet.model.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;

import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.model.report.table.JoinQueryNode;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;

/**
 * A table section: the SNMP tables it reads (FROM), the index predicates that join them and the
 * columns it selects. SnmpQuery runs it from the toString() of its nodes.
 */
@Entity
public class ReportTableSection extends ReportSection {

	private static final long serialVersionUID = 1L;

	private String tableDescription;
	/**
	 * The child table's section_id and listIndex columns keep the list order, and orphanRemoval
	 * deletes a node once it is removed from the list.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@JoinColumn(name = "section_id")
	@OrderColumn(name = "listIndex")
	private List<FromQueryNode> froms = new ArrayList<FromQueryNode>();
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@JoinColumn(name = "section_id")
	@OrderColumn(name = "listIndex")
	private List<JoinQueryNode> joins = new ArrayList<JoinQueryNode>();
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@JoinColumn(name = "section_id")
	@OrderColumn(name = "listIndex")
	private List<ReportTableSectionColumn> columns = new ArrayList<ReportTableSectionColumn>();

	public String getTableDescription() {
		return tableDescription;
	}

	public void setTableDescription(String tableDescription) {
		this.tableDescription = tableDescription;
	}

	public List<FromQueryNode> getFroms() {
		return froms;
	}

	public List<JoinQueryNode> getJoins() {
		return joins;
	}

	public List<ReportTableSectionColumn> getColumns() {
		return columns;
	}

	public void addFrom(FromQueryNode from) {
		// Sets the back link first, so a stored node refers to this section.
		from.setSection(this);
		froms.add(from);
	}

	public void addJoin(JoinQueryNode join) {
		join.setSection(this);
		joins.add(join);
	}

	public void removeJoin(JoinQueryNode join) {
		// List.remove uses JoinQueryNode's equals; the removed node is then deleted as an orphan
		// on save.
		joins.remove(join);
	}

	public void removeColumn(ReportTableSectionColumn column) {
		columns.remove(column);
	}

	/**
	 * Puts post in the place of the column with post's id, or of pre itself (the same instance), or
	 * adds it when neither is here.
	 */
	public void putColumnByIdOrRef(ReportTableSectionColumn pre, ReportTableSectionColumn post) {
		for (int i = 0; i < columns.size(); i++) {
			ReportTableSectionColumn column = columns.get(i);
			// Example: an edited copy post of a stored column with id 7 replaces the entry with id
			// 7 at the same index, even when pre is a different object. A new column has a null id
			// and matches only pre itself.
			if (column == pre || (post.getId() != null && post.getId().equals(column.getId()))) {
				columns.set(i, post);
				return;
			}
		}
		columns.add(post);
	}

	@Override
	public ReportTableSection clone() {
		// copyTo fills the base fields first, then each child list is deep-copied.
		ReportTableSection copy = copyTo(new ReportTableSection());
		copy.tableDescription = tableDescription;
		for (FromQueryNode from : froms) {
			copy.addFrom(from.clone());
		}
		for (JoinQueryNode join : joins) {
			copy.addJoin(join.clone());
		}
		for (ReportTableSectionColumn column : columns) {
			// Columns are added straight to the list, without the back-link step used for froms
			// and joins.
			copy.columns.add(column.clone());
		}
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// super.equals has already checked that the classes match exactly, so this cast cannot
		// fail.
		ReportTableSection other = (ReportTableSection) obj;
		return Objects.equals(tableDescription, other.tableDescription) && texts(froms).equals(texts(other.froms))
				&& texts(joins).equals(texts(other.joins)) && columns.equals(other.columns);
	}

	@Override
	public int hashCode() {
		// Equal sections have equal names, so the base hash on the name stays consistent with this
		// equals.
		return super.hashCode();
	}

	private static List<String> texts(List<?> nodes) {
		// Keeps the list order, so the same FROM nodes in another order make two sections unequal.
		List<String> texts = new ArrayList<String>();
		for (Object node : nodes) {
			texts.add(node.toString());
		}
		return texts;
	}
}
