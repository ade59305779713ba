/*
 * Builds a modal dialog with a message label, centred Yes and No image buttons and an absolutely
 * positioned close button. The button factory captures the yes and no handler lists at
 * construction, so handlers added later still run, in the order they were added. The level picks
 * the caption text and a style name suffix.
 */
package rs.zendenix.icmynet.view.commons.dialog;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;

/**
 * A modal message dialog with Yes and No buttons. Either button closes the dialog and then runs
 * its handlers; the close button in the corner closes it without running any. show() centres it.
 */
public class AdvancedInfoDialog extends DialogBox {

	public enum Level {
		INFO, WARN
	}

	public enum AdvancedDialogType {
		YESNO
	}

	private List<AdvancedDialogClickHandler> yesHandlers = new ArrayList<AdvancedDialogClickHandler>();
	private List<AdvancedDialogClickHandler> noHandlers = new ArrayList<AdvancedDialogClickHandler>();
	private Button close = new Button("\u00d7");

	public AdvancedInfoDialog(String message, AdvancedDialogType type) {
		this(message, Level.INFO, type);
	}

	public AdvancedInfoDialog(String message, Level level, AdvancedDialogType type) {
		// In GWT's DialogBox constructor, false turns off auto-hide and true makes the dialog
		// modal.
		super(false, true);
		setText(level == Level.WARN ? "Warning" : "Information");
		// For example, Level.WARN adds the style name advanced-info-dialog-warn.
		addStyleName("advanced-info-dialog-" + level.name().toLowerCase());
		getElement().getStyle().setBackgroundColor("white");
		getElement().getStyle().setProperty("border", "1px solid #888");

		FlowPanel panel = new FlowPanel();
		Label text = new Label(message);
		text.getElement().getStyle().setPadding(10, Style.Unit.PX);
		panel.add(text);

		FlowPanel buttons = new FlowPanel();
		buttons.getElement().getStyle().setTextAlign(Style.TextAlign.CENTER);
		// Each ImageButton gets the same image for its enabled and disabled state.
		buttons.add(button("Yes", ButtonClientBundle.instance.ok(), yesHandlers));
		buttons.add(button("No", ButtonClientBundle.instance.cancel(), noHandlers));
		panel.add(buttons);

		// Placed 2px from the top and right of the nearest positioned ancestor.
		close.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		close.getElement().getStyle().setTop(2, Style.Unit.PX);
		close.getElement().getStyle().setRight(2, Style.Unit.PX);
		close.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		panel.add(close);
		setWidget(panel);
	}

	public void addYesClickHandler(AdvancedDialogClickHandler handler) {
		yesHandlers.add(handler);
	}

	public void addNoClickHandler(AdvancedDialogClickHandler handler) {
		noHandlers.add(handler);
	}

	/**
	 * Sets the caption.
	 */
	@Override
	public void setTitle(String title) {
		setText(title);
	}

	public void hideCloseButton() {
		close.setVisible(false);
	}

	@Override
	public void show() {
		super.show();
		// Centres after super.show(), because the offset sizes are known only once the dialog is
		// attached. Math.max keeps the top-left corner on screen when the dialog is larger than
		// the window. For example, a window 1000 wide and a dialog 400 wide give left = 300 plus
		// the horizontal scroll.
		setPopupPosition(Math.max(0, (Window.getClientWidth() - getOffsetWidth()) / 2) + Window.getScrollLeft(),
				Math.max(0, (Window.getClientHeight() - getOffsetHeight()) / 2) + Window.getScrollTop());
	}

	private Button button(String text, com.google.gwt.resources.client.ImageResource image,
			final List<AdvancedDialogClickHandler> handlers) {
		ImageButton button = new ImageButton(text, image, image);
		button.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The dialog is hidden before the handlers run, so each handler runs with it
				// already closed.
				hide();
				for (AdvancedDialogClickHandler handler : handlers) {
					handler.onClick();
				}
			}
		});
		return button;
	}
}
