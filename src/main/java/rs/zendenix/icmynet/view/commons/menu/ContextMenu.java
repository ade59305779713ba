/*
 * Wraps a vertical MenuBar in an auto-hiding popup with a white, grey-bordered look. It counts the
 * command items added since the last clear.
 */
package rs.zendenix.icmynet.view.commons.menu;

import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.PopupPanel;

import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;

/**
 * A popup menu of commands, shown where the user right-clicked.
 */
public class ContextMenu extends PopupPanel {

	/**
	 * true makes the bar vertical, so the commands are listed one below the other.
	 */
	private MenuBar menu = new MenuBar(true);
	/**
	 * Only addCommand raises this count, not addSeparator, and clearMenu sets it back to 0.
	 */
	private int itemCount;

	public ContextMenu() {
		super(true);
		getElement().getStyle().setBackgroundColor("white");
		getElement().getStyle().setProperty("border", "1px solid #888");
		setWidget(menu);
	}

	public void addCommand(ContextMenuItem item) {
		menu.addItem(item);
		itemCount++;
	}

	public void addSeparator() {
		menu.addSeparator();
	}

	public void clearMenu() {
		menu.clearItems();
		itemCount = 0;
	}

	public int getItemCount() {
		return itemCount;
	}
}
