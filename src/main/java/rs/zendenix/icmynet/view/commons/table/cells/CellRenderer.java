package rs.zendenix.icmynet.view.commons.table.cells;

import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;

/**
 * Renders one column of a table. getContent gives a Widget, or a String shown as text (as HTML when
 * isUsingSafeHtml). The column id names the column in a Request's filter and sort maps; the header
 * attributes give its title and whether it can be sorted and filtered.
 */
public abstract class CellRenderer<T> {

	private String columnId;
	private String title;
	private boolean sortable;
	private boolean filterable;
	private boolean noWrap;
	private RowRenderer<T> rowRenderer;

	public CellRenderer() {
	}

	public CellRenderer(String columnId) {
		this.columnId = columnId;
	}

	public abstract Object getContent(T object);

	public String getCssClass(T object) {
		return null;
	}

	public String getInlineCss(T object) {
		return null;
	}

	public boolean isUsingSafeHtml() {
		return false;
	}

	/**
	 * Called when a cell of this column is double-clicked, before the row renderer's handler.
	 */
	protected void onDoubleClick(TableEvent<T> event) {
	}

	public String getColumnId() {
		return columnId;
	}

	/**
	 * @param noWrap keeps the column's text on one line
	 */
	public void setHeaderAttributes(String title, boolean sortable, boolean filterable, boolean noWrap) {
		this.title = title;
		this.sortable = sortable;
		this.filterable = filterable;
		this.noWrap = noWrap;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSortable() {
		return sortable && columnId != null;
	}

	public boolean isFilterable() {
		return filterable && columnId != null;
	}

	public boolean isNoWrap() {
		return noWrap;
	}

	public TableModel<T> getTableModel() {
		return rowRenderer == null ? null : rowRenderer.getTableModel();
	}

	/**
	 * Runs the double-click handler of this column (called by the table).
	 */
	public void doubleClick(TableEvent<T> event) {
		onDoubleClick(event);
	}

	public void setRowRenderer(RowRenderer<T> rowRenderer) {
		this.rowRenderer = rowRenderer;
	}
}
