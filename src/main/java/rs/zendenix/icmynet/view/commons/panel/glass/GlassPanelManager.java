/*
 * Covers a widget with an absolutely placed, half-white div that shows a wait cursor and takes
 * clicks meant for the widget. A static map gives each widget exactly one manager and glass
 * element. block adds the glass and unblock removes it. In counting mode each block needs its own
 * unblock before the glass goes; otherwise one unblock clears any number of blocks.
 */
package rs.zendenix.icmynet.view.commons.panel.glass;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocks a widget by laying a translucent glass over it, which takes every click. There is one
 * manager per widget. A counting manager stays blocked until each block() has had its unblock().
 */
public class GlassPanelManager {

	/**
	 * The map is keyed by the widget itself, so repeated get calls for one widget share its block
	 * count and its glass.
	 */
	private static Map<Widget, GlassPanelManager> managers = new HashMap<Widget, GlassPanelManager>();

	private Widget widget;
	private Element glass;
	private boolean counting;
	private int blocks;

	private GlassPanelManager(Widget widget) {
		this.widget = widget;
		glass = Document.get().createDivElement();
		Style style = glass.getStyle();
		style.setPosition(Style.Position.ABSOLUTE);
		style.setLeft(0, Style.Unit.PX);
		style.setTop(0, Style.Unit.PX);
		style.setWidth(100, Style.Unit.PCT);
		style.setHeight(100, Style.Unit.PCT);
		style.setBackgroundColor("rgba(255, 255, 255, 0.5)");
		style.setCursor(Style.Cursor.WAIT);
		glass.setClassName("glass-panel");
	}

	public static GlassPanelManager get(Widget widget) {
		GlassPanelManager manager = managers.get(widget);
		if (manager == null) {
			manager = new GlassPanelManager(widget);
			managers.put(widget, manager);
		}
		return manager;
	}

	public GlassPanelManager setCounting(boolean counting) {
		this.counting = counting;
		return this;
	}

	public void block() {
		// Example: counting with two blocks and one unblock leaves blocks at 1, and the glass
		// stays. Without counting, blocks is always 1 after block.
		blocks = counting ? blocks + 1 : 1;
		Element element = widget.getElement();
		// The glass is absolutely placed at 0,0 and 100% size. It needs a positioned parent, so an
		// unpositioned widget is made relative.
		if (element.getStyle().getPosition().isEmpty()) {
			element.getStyle().setPosition(Style.Position.RELATIVE);
		}
		// Appending only when the glass is elsewhere keeps a single glass on the widget.
		if (glass.getParentElement() != element) {
			element.appendChild(glass);
		}
	}

	public void unblock() {
		// The count never drops below 0, so extra unblocks are harmless.
		blocks = counting ? Math.max(0, blocks - 1) : 0;
		if (blocks == 0) {
			glass.removeFromParent();
		}
	}
}
