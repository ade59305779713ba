package rs.zendenix.icmynet.view.commons.tab;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.tab.event.AdvancedTabPanelBeforeCloseEvent;
import rs.zendenix.icmynet.view.commons.tab.event.AdvancedTabPanelBeforeCloseHandler;
import rs.zendenix.icmynet.view.commons.tab.event.AdvancedTabPanelCallback;

/**
 * A tab layout panel whose tabs can have closable CustomTabHeaders. A close asks the before-close
 * handlers, and the tab goes when one of them calls back (at once when there is none). A selected
 * tab's content is activated.
 */
public class AdvancedTabPanel extends TabLayoutPanel {

	private boolean selectAddedTab;
	private boolean closableTabs;
	private List<AdvancedTabPanelBeforeCloseHandler> closeHandlers = new ArrayList<AdvancedTabPanelBeforeCloseHandler>();

	/**
	 * @param selectAddedTab whether a tab added with a CustomTabHeader is selected
	 * @param closableTabs whether closable headers may close their tabs
	 */
	public AdvancedTabPanel(double barHeight, Unit barUnit, boolean selectAddedTab, boolean closableTabs) {
		super(barHeight, barUnit);
		this.selectAddedTab = selectAddedTab;
		this.closableTabs = closableTabs;
		addSelectionHandler(new SelectionHandler<Integer>() {
			@Override
			public void onSelection(SelectionEvent<Integer> event) {
				Widget content = getWidget(event.getSelectedItem());
				if (content instanceof RequiresActivate) {
					((RequiresActivate) content).activate();
				}
			}
		});
	}

	public void add(final Widget content, CustomTabHeader header) {
		super.add(content, header);
		if (closableTabs) {
			header.setCloseHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					close(content);
				}
			});
		}
		if (selectAddedTab) {
			selectTab(content);
		}
	}

	/**
	 * Sets the text of a tab's header.
	 */
	public void setHeaderText(int index, String text) {
		Widget header = getTabWidget(index);
		if (header instanceof CustomTabHeader) {
			((CustomTabHeader) header).setText(text);
		} else {
			setTabText(index, text);
		}
	}

	public Widget getAdvancedTabWidget(int index) {
		return getWidget(index);
	}

	public int getAdvancedTabWidgetIndex(Widget content) {
		return getWidgetIndex(content);
	}

	public void selectAdvancedTab(int index) {
		selectTab(index);
	}

	public void addBeforeCloseHandler(AdvancedTabPanelBeforeCloseHandler handler) {
		closeHandlers.add(handler);
	}

	private void close(final Widget content) {
		AdvancedTabPanelCallback callback = new AdvancedTabPanelCallback() {
			@Override
			public void closeTab() {
				if (getWidgetIndex(content) >= 0) {
					remove(content);
				}
			}
		};
		if (closeHandlers.isEmpty()) {
			callback.closeTab();
			return;
		}
		AdvancedTabPanelBeforeCloseEvent event = new AdvancedTabPanelBeforeCloseEvent(getWidgetIndex(content));
		for (AdvancedTabPanelBeforeCloseHandler handler : new ArrayList<AdvancedTabPanelBeforeCloseHandler>(closeHandlers)) {
			handler.onBeforeClose(event, callback);
		}
	}
}
