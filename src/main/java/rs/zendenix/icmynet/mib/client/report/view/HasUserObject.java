package rs.zendenix.icmynet.mib.client.report.view;

/**
 * Widgets with user objects.
 * 
 */
public interface HasUserObject<T> {

	/**
	 * Returns the object this widget is bound to, such as a report.
	 */
	T getUserObject();

	void setUserObject(T obj);

}
