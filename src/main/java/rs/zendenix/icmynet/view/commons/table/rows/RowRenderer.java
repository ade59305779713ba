package rs.zendenix.icmynet.view.commons.table.rows;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;

/**
 * Renders a table row with its cell renderers, in the order they were added. A click selects the
 * row, and the given number of clicks (2, a double click, by default) opens it with onDoubleClick;
 * disableClassHandlersForEvents turns either off by its Event bits (Event.ONCLICK,
 * Event.ONDBLCLICK).
 */
public class RowRenderer<T> {

	private List<CellRenderer<T>> cells = new ArrayList<CellRenderer<T>>();
	private int openClickCount;
	private int disabledEvents;
	private TableModel<T> tableModel;

	public RowRenderer() {
		this(2);
	}

	public RowRenderer(int openClickCount) {
		this.openClickCount = openClickCount;
	}

	public RowRenderer<T> addCellRenderer(CellRenderer<T> cell) {
		cell.setRowRenderer(this);
		cells.add(cell);
		return this;
	}

	/**
	 * Sets the header of the column added at the given index.
	 */
	public void setHeaderAttributes(int column, String title, boolean sortable, boolean filterable, boolean noWrap) {
		cells.get(column).setHeaderAttributes(title, sortable, filterable, noWrap);
	}

	public void disableClassHandlersForEvents(int eventBits) {
		disabledEvents |= eventBits;
	}

	public boolean isEventEnabled(int eventBit) {
		return (disabledEvents & eventBit) == 0;
	}

	public int getOpenClickCount() {
		return openClickCount;
	}

	protected void onDoubleClick(TableEvent<T> event) {
	}

	/**
	 * Opens a row: the clicked column's handler first, then the row's (called by the table).
	 */
	public void open(int column, TableEvent<T> event) {
		if (column >= 0 && column < cells.size()) {
			cells.get(column).doubleClick(event);
		}
		onDoubleClick(event);
	}

	public List<CellRenderer<T>> getCellRenderers() {
		return cells;
	}

	public TableModel<T> getTableModel() {
		return tableModel;
	}

	public void setTableModel(TableModel<T> tableModel) {
		this.tableModel = tableModel;
	}
}
