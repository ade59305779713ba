package rs.zendenix.icmynet.model.report.table;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Transient;

import rs.zendenix.icmynet.model.report.ListItemState;

/**
 * A column of a table section. The column name is the alias of its values in the result rows and
 * the client's column id; toString() is its SELECT expression for SnmpQuery.select. The transient
 * info (not stored) describes the MIB objects it uses.
 */
@Entity
@DiscriminatorColumn(length = 40)
public abstract class ReportTableSectionColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private String columnName;
	@Column(name = "columnOrder")
	private int order;
	@Transient
	private ListItemState state;
	@Transient
	private String[] transientInfo;

	public Long getId() {
		return id;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public ListItemState getState() {
		return state;
	}

	public void setState(ListItemState state) {
		this.state = state;
	}

	public String[] getTransientInfo() {
		return transientInfo;
	}

	public void setTransientInfo(String[] transientInfo) {
		this.transientInfo = transientInfo;
	}

	public abstract ReportTableSectionColumn clone();

	/** Copies the fields of this class into copy, for clone(). */
	protected <T extends ReportTableSectionColumn> T copyTo(T copy) {
		ReportTableSectionColumn column = copy;
		column.id = id;
		column.columnName = columnName;
		column.order = order;
		column.state = state;
		column.transientInfo = transientInfo;
		return copy;
	}

	/** Same class, id, name, order and expression. */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ReportTableSectionColumn other = (ReportTableSectionColumn) obj;
		return Objects.equals(id, other.id) && Objects.equals(columnName, other.columnName) && order == other.order
				&& toString().equals(other.toString());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(columnName);
	}
}
