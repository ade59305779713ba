/*
 * Draws a TableModel's current page into a FlexTable and feeds user actions back to the model. The
 * model calls onBeforeSend before it asks for a page and onData when rows arrive. onData builds
 * the header while the grid is still empty, refreshes the sort arrows, redraws every data row with
 * the column CellRenderers, and fires data and layout events. Header clicks and filter boxes call
 * model.sort and model.filter. The inner Grid turns clicks on data rows into selection and the row
 * renderer's open call. The selected object is kept across pages and highlighted again after each
 * redraw.
 */
package rs.zendenix.icmynet.view.commons.table;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.event.BeforeSendEvent;
import rs.zendenix.icmynet.view.commons.table.event.DataReceivedEvent;
import rs.zendenix.icmynet.view.commons.table.event.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;

/**
 * A paged table drawn from a TableModel. Titled columns get a header row; a sortable header cycles
 * ascending, descending and unsorted on click, and filterable columns get a filter box under it.
 * Both go back to the provider as a Request. The grid sits in a scroller, with an optional footer
 * (the paginator) and widgets to the south; getWidgetNoScroll gives the grid alone.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Table extends Composite {

	private FlowPanel main = new FlowPanel();
	private ScrollPanel scroller = new ScrollPanel();
	private FlowPanel body = new FlowPanel();
	private SimplePanel footer = new SimplePanel();
	private Grid grid = new Grid();
	private TableModel model;
	// Kept across page loads and matched with equals against each new page's rows.
	private Object selected;
	// Grid rows above the data: 0 without titles, 1 with titles, and 2 when a filter row is drawn
	// too. Every data row index is offset by this.
	private int headerRows;
	// One label per column, in column order, or empty when no column has a title.
	private List<Label> titles = new ArrayList<Label>();

	// main stacks the scroller (body holding the grid) above the footer. Widgets from
	// addWidgetToSouth come after the footer.
	public Table() {
		body.add(grid);
		scroller.setWidget(body);
		main.add(scroller);
		main.add(footer);
		initWidget(main);
		grid.setStyleName("table-grid");
	}

	public Table(TableModel model) {
		this();
		setTableModel(model);
	}

	public void setTableModel(TableModel model) {
		this.model = model;
		// The model keeps this table so it can call back onBeforeSend and onData.
		model.setTable(this);
	}

	public TableModel getTableModel() {
		return model;
	}

	public void setTheme(MediaTableBundle theme) {
		// The theme class goes on body as well as main, so the grid keeps its styling when body is
		// shown through getWidgetNoScroll.
		theme.css().ensureInjected();
		main.addStyleName(theme.css().themeStyleName());
		body.addStyleName(theme.css().themeStyleName());
	}

	public void firstPage() {
		page(1);
	}

	/**
	 * Loads a page, numbered from 1.
	 */
	public void page(int page) {
		// The model fetches the page; the rows are drawn later, when it calls onData.
		model.page(page);
	}

	/**
	 * Highlights the row of the object, or none for null.
	 */
	public void setSelected(Object object) {
		selected = object;
		List rows = model == null ? null : model.getRows();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			// setStyleName replaces any earlier class, which clears an old highlight. Odd indexes
			// (second, fourth row) get the stripe. With two header rows, data row 0 is grid row 2.
			grid.getRowFormatter().setStyleName(i + headerRows, i % 2 == 1 ? "table-row-odd" : "");
			if (rows.get(i).equals(object)) {
				grid.getRowFormatter().addStyleName(i + headerRows, "table-row-selected");
			}
		}
	}

	public void activate() {
		// Re-measures the scroller, then tells layout-update handlers that the size may have
		// changed.
		scroller.onResize();
		fireEvent(new LayoutUpdateEvent());
	}

	public void setScrollerFooterWidget(Widget widget, int heightPx) {
		// Footer and south widgets get a fixed pixel height.
		widget.setHeight(heightPx + "px");
		footer.setWidget(widget);
	}

	public void addWidgetToSouth(Widget widget, int heightPx) {
		widget.setHeight(heightPx + "px");
		main.add(widget);
	}

	/**
	 * @return the grid without the table's scroller, for a scroll panel of the caller's
	 */
	public Widget getWidgetNoScroll() {
		return body;
	}

	public HandlerRegistration addLayoutUpdateEventHandler(LayoutUpdateEvent.Handler handler) {
		return addHandler(handler, LayoutUpdateEvent.TYPE);
	}

	public HandlerRegistration addBeforeSendEventHandler(BeforeSendEvent.Handler handler) {
		return addHandler(handler, BeforeSendEvent.TYPE);
	}

	public HandlerRegistration addDataReceivedEventHandler(DataReceivedEvent.Handler handler) {
		return addHandler(handler, DataReceivedEvent.TYPE);
	}

	/**
	 * Called by the model before it asks for a page.
	 */
	public void onBeforeSend() {
		fireEvent(new BeforeSendEvent());
	}

	/**
	 * Called by the model when a page arrived: redraws the rows.
	 */
	public void onData() {
		List<CellRenderer> cells = model.getRowRenderer().getCellRenderers();
		// The header is built while the grid has no rows, normally on the first page. Later pages
		// keep it and only refresh the title text.
		if (grid.getRowCount() == 0) {
			drawHeader(cells);
		}
		for (int column = 0; column < titles.size(); column++) {
			CellRenderer cell = cells.get(column);
			SortDirection sort = cell.isSortable() ? model.getSort(cell.getColumnId()) : SortDirection.NONE;
			// A sortable "Name" column sorted ascending shows "Name ▲", descending "Name ▼", and
			// unsorted just "Name"; a null title shows as empty.
			titles.get(column).setText((cell.getTitle() == null ? "" : cell.getTitle())
					+ (sort == SortDirection.ASCENDING ? " \u25b2" : sort == SortDirection.DESCENDING ? " \u25bc" : ""));
		}
		// Removes every data row, and any no-data row, below the header.
		while (grid.getRowCount() > headerRows) {
			grid.removeRow(headerRows);
		}
		List rows = model.getRows();
		for (int row = 0; row < rows.size(); row++) {
			Object object = rows.get(row);
			for (int column = 0; column < cells.size(); column++) {
				drawCell(row + headerRows, column, cells.get(column), object);
			}
		}
		if (rows.isEmpty() && model.getNoDataPlaceholderLabel() != null) {
			grid.setText(headerRows, 0, model.getNoDataPlaceholderLabel());
			// The placeholder spans all columns, and at least one when there are no renderers.
			grid.getFlexCellFormatter().setColSpan(headerRows, 0, Math.max(1, cells.size()));
			grid.getCellFormatter().setStyleName(headerRows, 0, "table-no-data");
		}
		// Re-applies stripes and the highlight to the new rows. A selected object not on this page
		// is left unhighlighted.
		setSelected(selected);
		fireEvent(new DataReceivedEvent());
		fireEvent(new LayoutUpdateEvent());
	}

	private void drawCell(int row, int column, CellRenderer cell, Object object) {
		Object content = cell.getContent(object);
		if (content instanceof Widget) {
			grid.setWidget(row, column, (Widget) content);
		} else if (content != null && cell.isUsingSafeHtml()) {
			grid.setHTML(row, column, content.toString());
		} else {
			grid.setText(row, column, content == null ? "" : content.toString());
		}
		Element td = grid.getCellFormatter().getElement(row, column);
		String css = cell.getCssClass(object);
		// A null class clears the cell's class. Inline style is set only when the renderer gives
		// one.
		td.setClassName(css == null ? "" : css);
		String inline = cell.getInlineCss(object);
		if (inline != null) {
			td.setAttribute("style", inline);
		}
		if (cell.isNoWrap()) {
			grid.getCellFormatter().setWordWrap(row, column, false);
		}
	}

	/**
	 * Draws the titles, with sort links, and a row of filter boxes when a column is filterable.
	 */
	private void drawHeader(List<CellRenderer> cells) {
		// One titled column is enough for a header row, and one filterable column is enough for a
		// filter row across all columns.
		boolean titled = false;
		boolean filtered = false;
		for (CellRenderer cell : cells) {
			titled |= cell.getTitle() != null;
			filtered |= cell.isFilterable();
		}
		headerRows = 0;
		titles.clear();
		if (!titled) {
			return;
		}
		for (int column = 0; column < cells.size(); column++) {
			final CellRenderer cell = cells.get(column);
			Label title = new Label();
			titles.add(title);
			if (cell.isSortable()) {
				title.getElement().getStyle().setCursor(com.google.gwt.dom.client.Style.Cursor.POINTER);
				title.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						// Asks the model for the next direction in the cycle. The arrow updates
						// when the reloaded page reaches onData.
						model.sort(cell.getColumnId(), nextSort(model.getSort(cell.getColumnId())));
					}
				});
			}
			grid.setWidget(0, column, title);
			if (filtered && cell.isFilterable()) {
				grid.setWidget(1, column, filterBox(cell.getColumnId()));
			} else if (filtered) {
				// Non-filterable columns get an empty cell, so the filter row spans the whole
				// width.
				grid.setText(1, column, "");
			}
		}
		grid.getRowFormatter().setStyleName(0, "table-header");
		headerRows = 1;
		if (filtered) {
			grid.getRowFormatter().setStyleName(1, "table-filter");
			headerRows = 2;
		}
	}

	// Cycles NONE to ASCENDING to DESCENDING and back to NONE. Any other value also goes to NONE.
	private static SortDirection nextSort(SortDirection current) {
		return current == SortDirection.NONE ? SortDirection.ASCENDING
				: current == SortDirection.ASCENDING ? SortDirection.DESCENDING : SortDirection.NONE;
	}

	/**
	 * A filter box applies its text shortly after the user stops typing.
	 */
	private Widget filterBox(final String columnId) {
		final TextBox box = new TextBox();
		final Timer apply = new Timer() {
			@Override
			public void run() {
				model.filter(columnId, box.getText());
			}
		};
		box.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				// schedule restarts a pending timer, so typing "abc" quickly sends one filter,
				// "abc", 400 ms after the last key.
				apply.schedule(400);
			}
		});
		return box;
	}

	/**
	 * Turns clicks on data rows into row selection and opening.
	 */
	private class Grid extends FlexTable {

		Grid() {
			// Without sinking these events, clicks and double-clicks would not reach
			// onBrowserEvent.
			sinkEvents(Event.ONCLICK | Event.ONDBLCLICK);
		}

		@Override
		public void onBrowserEvent(Event event) {
			// Calling super first keeps FlexTable's own click handlers working.
			super.onBrowserEvent(event);
			int type = event.getTypeInt();
			Element td = getEventTargetCell(event);
			if (td == null || model == null) {
				return;
			}
			// Turns the tbody row into a page row. With two header rows, the third row gives 0,
			// and header clicks give negative values, which are dropped below.
			int row = TableRowElement.as(td.getParentElement()).getSectionRowIndex() - headerRows;
			int column = TableCellElement.as(td).getCellIndex();
			List rows = model.getRows();
			if (row < 0 || row >= rows.size()) {
				return;
			}
			RowRenderer renderer = model.getRowRenderer();
			TableEvent tableEvent = new TableEvent(rows.get(row));
			// A single click selects the row, and also opens it when the renderer opens on one
			// click. With an open count of 2, the double-click opens it and its first click has
			// already selected it.
			if (type == Event.ONCLICK && renderer.isEventEnabled(Event.ONCLICK)) {
				setSelected(rows.get(row));
				if (renderer.getOpenClickCount() == 1) {
					renderer.open(column, tableEvent);
				}
			} else if (type == Event.ONDBLCLICK && renderer.isEventEnabled(Event.ONDBLCLICK)
					&& renderer.getOpenClickCount() == 2) {
				renderer.open(column, tableEvent);
			}
		}
	}
}
