/*
 * A composite of plain buttons, one per label, that works as a radio group. selectedIndex holds
 * the selected option, or -1 when none is selected, and apply() restyles every button to match it.
 * A click on an unselected button calls setSelected with fireEvents, which asks each
 * before-selection handler; each handler gets a callback, and calling it applies the selection,
 * later or not at all. setSelected without fireEvents skips the handlers.
 */
package rs.zendenix.icmynet.view.commons.button;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.button.event.RadioToggleBeforeSelectionEvent;
import rs.zendenix.icmynet.view.commons.button.event.RadioToggleBeforeSelectionHandler;
import rs.zendenix.icmynet.view.commons.button.event.RadioToggleCallback;

/**
 * A row of buttons of which one is selected. A click asks the before-selection handlers first; the
 * selection changes when a handler continues it (or at once when there is no handler).
 */
public class RadioToggleButton extends Composite {

	private List<Button> buttons = new ArrayList<Button>();
	private List<RadioToggleBeforeSelectionHandler> handlers = new ArrayList<RadioToggleBeforeSelectionHandler>();
	private int selectedIndex = -1;

	public RadioToggleButton(List<String> labels, int buttonWidthPx) {
		FlowPanel panel = new FlowPanel();
		for (int i = 0; i < labels.size(); i++) {
			final int index = i;
			Button button = new Button();
			button.setText(labels.get(i));
			button.setWidth(buttonWidthPx + "px");
			button.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// Clicking the button that is already selected does nothing, so the handlers
					// are not asked again.
					if (index != selectedIndex) {
						setSelected(index, true, true);
					}
				}
			});
			buttons.add(button);
			panel.add(button);
		}
		initWidget(panel);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelected(int index, boolean selected) {
		setSelected(index, selected, false);
	}

	/**
	 * Selects (or unselects) an option; with fireEvents the before-selection handlers decide.
	 */
	public void setSelected(final int index, final boolean selected, boolean fireEvents) {
		// Unselecting, calls without events and an empty handler list apply at once. The index is
		// not checked: one outside the buttons is stored as selectedIndex and leaves every button
		// unstyled.
		if (!selected || !fireEvents || handlers.isEmpty()) {
			apply(index, selected);
			return;
		}
		RadioToggleBeforeSelectionEvent event = new RadioToggleBeforeSelectionEvent(index);
		// Iterates over a copy, so a handler may add handlers while it is being called. Each
		// handler's callback applies the same index, so the selection changes as soon as any one
		// handler continues it.
		for (RadioToggleBeforeSelectionHandler handler : new ArrayList<RadioToggleBeforeSelectionHandler>(handlers)) {
			handler.onBeforeSelection(event, new RadioToggleCallback() {
				@Override
				public void continueSelection() {
					apply(index, true);
				}
			});
		}
	}

	public void addBeforeSelectionHandler(RadioToggleBeforeSelectionHandler handler) {
		handlers.add(handler);
	}

	private void apply(int index, boolean selected) {
		if (selected) {
			selectedIndex = index;
		} else if (selectedIndex == index) {
			selectedIndex = -1;
		}
		for (int i = 0; i < buttons.size(); i++) {
			Style style = buttons.get(i).getElement().getStyle();
			if (i == selectedIndex) {
				style.setFontWeight(Style.FontWeight.BOLD);
				style.setProperty("background", "#cde");
			} else {
				style.clearFontWeight();
				style.clearProperty("background");
			}
		}
	}
}
