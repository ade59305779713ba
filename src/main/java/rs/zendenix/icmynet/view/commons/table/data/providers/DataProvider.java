package rs.zendenix.icmynet.view.commons.table.data.providers;

import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;

/**
 * Loads a table's pages: loadData gets the page request and answers, now or later, with
 * putResponse.
 */
public abstract class DataProvider<T> {

	private int pageSize;
	private TableModel<T> model;

	public DataProvider() {
		this(25);
	}

	public DataProvider(int pageSize) {
		this.pageSize = pageSize;
	}

	protected abstract void loadData(Request request);

	public void putResponse(Response<T> response) {
		model.onResponse(response);
	}

	public TableModel<T> getModel() {
		return model;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Binds the provider to its model and asks it for a page.
	 */
	public void load(TableModel<T> model, Request request) {
		this.model = model;
		loadData(request);
	}
}
