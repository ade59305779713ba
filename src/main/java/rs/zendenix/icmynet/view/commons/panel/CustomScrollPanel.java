package rs.zendenix.icmynet.view.commons.panel;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;

/**
 * A scroll area holding any number of widgets, one below the other. It fills its layout slot; its
 * own element is a positioned wrapper, so a glass panel covers the visible area. Refreshing or
 * activating it re-measures it and tells its refresh handlers.
 */
public class CustomScrollPanel extends Composite implements HasWidgets, RequiresResize, ProvidesResize,
		RequiresActivate {

	public interface RefreshCallBack {
		void onRefreshComplete();
	}

	private ScrollPanel scroll = new ScrollPanel();
	private FlowPanel content = new FlowPanel();

	public CustomScrollPanel() {
		SimplePanel wrapper = new SimplePanel();
		wrapper.getElement().getStyle().setPosition(Style.Position.RELATIVE);
		wrapper.getElement().getStyle().setOverflow(Style.Overflow.HIDDEN);
		scroll.setSize("100%", "100%");
		scroll.setWidget(content);
		wrapper.setWidget(scroll);
		initWidget(wrapper);
	}

	@Override
	public void add(Widget widget) {
		content.add(widget);
	}

	@Override
	public boolean remove(Widget widget) {
		return content.remove(widget);
	}

	@Override
	public void clear() {
		content.clear();
	}

	@Override
	public Iterator<Widget> iterator() {
		return content.iterator();
	}

	public void refresh() {
		refresh(null);
	}

	/**
	 * Re-measures after the current layout pass, then calls the callback.
	 */
	public void refresh(final RefreshCallBack callback) {
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				activate();
				if (callback != null) {
					callback.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void activate() {
		onResize();
	}

	@Override
	public void onResize() {
		scroll.onResize();
		fireEvent(new LayoutUpdateEvent());
	}

	public void scrollToBottom() {
		scroll.scrollToBottom();
	}

	public void setVerticalScrollPosition(int position) {
		scroll.setVerticalScrollPosition(position);
	}

	public void setEnableVerticalScroll(boolean enable) {
		scroll.getElement().getStyle().setOverflowY(enable ? Style.Overflow.AUTO : Style.Overflow.HIDDEN);
	}

	public HandlerRegistration addRefreshHandler(LayoutUpdateEvent.Handler handler) {
		return addHandler(handler, LayoutUpdateEvent.TYPE);
	}
}
