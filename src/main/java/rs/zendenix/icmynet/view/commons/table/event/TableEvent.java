package rs.zendenix.icmynet.view.commons.table.event;

/**
 * A user action on a table row.
 */
public class TableEvent<T> {

	private T object;

	public TableEvent(T object) {
		this.object = object;
	}

	/**
	 * @return the row's object
	 */
	public T getObject() {
		return object;
	}
}
