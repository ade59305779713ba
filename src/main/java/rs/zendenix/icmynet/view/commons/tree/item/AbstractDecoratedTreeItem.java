/*
 * A GWT TreeItem whose widget is one horizontal row, built once in the constructor: an image from
 * the subclass's type image, or an empty Image when that is null, then a label with the subclass's
 * description. Subclasses supply both through the two abstract hooks. The constructor calls these
 * hooks, so they run before the subclass's own fields are initialized. Context-menu and mouse
 * over/out handlers attach to that row panel.
 */
package rs.zendenix.icmynet.view.commons.tree.item;

import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

/**
 * A tree item drawn as one table row: the type image in cell 0, the description in cell 1, then any
 * widgets added to it.
 */
public abstract class AbstractDecoratedTreeItem<T> extends TreeItem {

	/**
	 * The item's row.
	 */
	public static class ItemPanel extends HorizontalPanel {
		public void addWidget(Widget widget) {
			add(widget);
		}
	}

	/**
	 * This field is initialized before the constructor body runs, so the panel exists when the
	 * constructor fills it.
	 */
	private ItemPanel panel = new ItemPanel();

	public AbstractDecoratedTreeItem(T userObject) {
		setUserObject(userObject);
		ImageResource image = getTreeItemTypeImage();
		panel.add(image != null ? new Image(image) : new Image());
		panel.add(new Label(getTreeItemDescription()));
		setWidget(panel);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getUserObject() {
		// The cast is unchecked; it holds as long as the user object is still the T given to the
		// constructor.
		return (T) super.getUserObject();
	}

	@Override
	public ItemPanel getWidget() {
		return panel;
	}

	/**
	 * Adds a child item showing the text.
	 */
	public TreeItem addItem(String text) {
		return addTextItem(text);
	}

	protected abstract String getTreeItemDescription();

	protected abstract ImageResource getTreeItemTypeImage();

	public HandlerRegistration addContextMenuHandler(ContextMenuHandler handler) {
		// The handler is added as a DOM handler on the row panel, so it receives only events on
		// this item's own row.
		return panel.addDomHandler(handler, ContextMenuEvent.getType());
	}

	public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
		return panel.addDomHandler(handler, MouseOverEvent.getType());
	}

	public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
		return panel.addDomHandler(handler, MouseOutEvent.getType());
	}
}
