package rs.zendenix.icmynet.view.commons.table.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import rs.zendenix.icmynet.view.commons.table.util.Range;

/**
 * A table's request for one page: the range, and the filter text and sort of each column, by
 * column id.
 */
public class Request implements Serializable {

	private static final long serialVersionUID = 1L;

	private Range range;
	private LinkedHashMap<String, String> filterBy = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, SortDirection> orderBy = new LinkedHashMap<String, SortDirection>();

	public Request() {
	}

	public Request(Range range) {
		this.range = range;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public Map<String, String> getFilterByMap() {
		return filterBy;
	}

	/** The filter text of a column, or null when it is not filtered. */
	public String getFilterBy(String columnId) {
		return filterBy.get(columnId);
	}

	public Map<String, SortDirection> getOrderByMap() {
		return orderBy;
	}

	/** The sort of a column, or null when it is not sorted. */
	public SortDirection getOrderBy(String columnId) {
		return orderBy.get(columnId);
	}
}
