package rs.zendenix.icmynet.view.commons.table.util;

import java.io.Serializable;

/**
 * A page of rows: the index of its first row and its size.
 */
public class Range implements Serializable {

	private static final long serialVersionUID = 1L;

	private int startIndex;
	private int pageSize;

	public Range() {
	}

	public Range(int startIndex, int pageSize) {
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
}
