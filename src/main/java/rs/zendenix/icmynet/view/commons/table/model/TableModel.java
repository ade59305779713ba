package rs.zendenix.icmynet.view.commons.table.model;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.table.util.Range;

/**
 * The state of a paged table: its row renderer, data provider, current page, filters and sort,
 * and the rows of the page shown. Paging asks the provider with a Request; its Response becomes
 * the rows the table and paginators show.
 */
public class TableModel<T> {

	private RowRenderer<T> rowRenderer;
	private DataProvider<T> dataProvider;
	private Table table;
	private Request lastRequest;
	private Request criteria = new Request();
	private List<T> rows = new ArrayList<T>();
	private long total;
	private int page = 1;
	private String noDataPlaceholder;
	private List<Paginator> paginators = new ArrayList<Paginator>();

	public TableModel(RowRenderer<T> rowRenderer) {
		this.rowRenderer = rowRenderer;
		rowRenderer.setTableModel(this);
	}

	public void setDataProvider(DataProvider<T> dataProvider) {
		this.dataProvider = dataProvider;
	}

	public RowRenderer<T> getRowRenderer() {
		return rowRenderer;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	/**
	 * Asks the provider for a page, numbered from 1, with the current filters and sort.
	 */
	public void page(int page) {
		this.page = Math.max(1, page);
		int pageSize = dataProvider.getPageSize();
		Request request = new Request(new Range((this.page - 1) * pageSize, pageSize));
		request.getFilterByMap().putAll(criteria.getFilterByMap());
		request.getOrderByMap().putAll(criteria.getOrderByMap());
		send(request);
	}

	public void reloadLastRequest() {
		if (lastRequest == null) {
			page(1);
		} else {
			send(lastRequest);
		}
	}

	/**
	 * Filters a column by a text (none when empty) and returns to the first page.
	 */
	public void filter(String columnId, String text) {
		if (text == null || text.trim().isEmpty()) {
			criteria.getFilterByMap().remove(columnId);
		} else {
			criteria.getFilterByMap().put(columnId, text.trim());
		}
		page(1);
	}

	/**
	 * Sorts by one column (none when NONE) and returns to the first page.
	 */
	public void sort(String columnId, SortDirection direction) {
		criteria.getOrderByMap().clear();
		if (direction != SortDirection.NONE) {
			criteria.getOrderByMap().put(columnId, direction);
		}
		page(1);
	}

	public SortDirection getSort(String columnId) {
		SortDirection direction = criteria.getOrderBy(columnId);
		return direction == null ? SortDirection.NONE : direction;
	}

	/**
	 * Takes a page from the provider and shows it.
	 */
	public void onResponse(Response<T> response) {
		rows = response.getRows() != null ? new ArrayList<T>(response.getRows()) : new ArrayList<T>();
		total = response.getTotal();
		if (response.getRange() != null && response.getRange().getPageSize() > 0) {
			page = response.getRange().getStartIndex() / response.getRange().getPageSize() + 1;
		}
		for (Paginator paginator : paginators) {
			paginator.update();
		}
		if (table != null) {
			table.onData();
		}
	}

	public int indexOf(T object) {
		return rows.indexOf(object);
	}

	/**
	 * @return the number of rows on the page shown
	 */
	public int size() {
		return rows.size();
	}

	public List<T> getRows() {
		return rows;
	}

	public void setNoDataPlaceholderLabel(String text) {
		this.noDataPlaceholder = text;
	}

	public String getNoDataPlaceholderLabel() {
		return noDataPlaceholder;
	}

	/**
	 * @return a new widget with the first, previous, next and last page buttons and the position
	 */
	public Widget createPaginatorWidget() {
		Paginator paginator = new Paginator();
		paginators.add(paginator);
		return paginator;
	}

	private void send(Request request) {
		lastRequest = request;
		if (table != null) {
			table.onBeforeSend();
		}
		dataProvider.load(this, request);
	}

	private int pageCount() {
		int pageSize = dataProvider == null ? 1 : Math.max(1, dataProvider.getPageSize());
		return (int) Math.max(1, (total + pageSize - 1) / pageSize);
	}

	private class Paginator extends Composite {

		private Button first = button("\u00ab", true, false);
		private Button previous = button("\u2039", false, false);
		private InlineLabel position = new InlineLabel();
		private Button next = button("\u203a", false, true);
		private Button last = button("\u00bb", true, true);

		Paginator() {
			FlowPanel panel = new FlowPanel();
			panel.setStyleName("table-paginator");
			panel.add(first);
			panel.add(previous);
			panel.add(position);
			panel.add(next);
			panel.add(last);
			initWidget(panel);
			update();
		}

		void update() {
			int count = pageCount();
			position.setText(" Page " + page + " of " + count + " (" + total + " rows) ");
			first.setEnabled(page > 1);
			previous.setEnabled(page > 1);
			next.setEnabled(page < count);
			last.setEnabled(page < count);
		}

		private Button button(String text, final boolean toEnd, final boolean forward) {
			return new Button(text, new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					int count = pageCount();
					page(toEnd ? (forward ? count : 1) : (forward ? Math.min(count, page + 1) : Math.max(1, page - 1)));
				}
			});
		}
	}
}
