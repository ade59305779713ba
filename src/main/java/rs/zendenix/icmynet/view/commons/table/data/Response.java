package rs.zendenix.icmynet.view.commons.table.data;

import java.util.List;

import rs.zendenix.icmynet.view.commons.table.util.Range;

/**
 * One page of rows for a table: the range asked for, the total row count and the rows.
 */
public class Response<T> {

	private Range range;
	private long total;
	private List<T> rows;

	public Response(Range range, long total, List<T> rows) {
		this.range = range;
		this.total = total;
		this.rows = rows;
	}

	public Range getRange() {
		return range;
	}

	public long getTotal() {
		return total;
	}

	public List<T> getRows() {
		return rows;
	}
}
