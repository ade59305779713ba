package rs.zendenix.icmynet.view.commons.input;

import com.google.gwt.user.client.ui.ListBox;

/**
 * A list box that can drop its selection and be sized in pixels.
 */
public class CustomListBox extends ListBox {

	public void clearSelection() {
		setSelectedIndex(-1);
	}

	public void setWidth(int px) {
		setWidth(px + "px");
	}
}
