package rs.zendenix.icmynet.view.commons.table.data;

/**
 * The sort of a table column; value() is the sign a comparison is multiplied by.
 */
public enum SortDirection {
	NONE(0), ASCENDING(1), DESCENDING(-1);

	private int value;

	private SortDirection(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
