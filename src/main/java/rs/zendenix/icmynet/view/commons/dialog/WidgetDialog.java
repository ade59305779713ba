package rs.zendenix.icmynet.view.commons.dialog;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;

/**
 * A modal dialog around a user widget with a bar of buttons below it. It closes as cancelled
 * unless confirm() closed it. The opener is the widget the dialog was opened for.
 */
public class WidgetDialog extends DialogBox {

	private Widget userWidget;
	private Widget opener;
	private FlowPanel buttons = new FlowPanel();
	private boolean canceled = true;

	public WidgetDialog(String title, Widget content) {
		this(title, content, null);
	}

	public WidgetDialog(String title, Widget content, Widget opener) {
		super(false, true);
		this.userWidget = content;
		this.opener = opener;
		setText(title);
		getElement().getStyle().setBackgroundColor("white");
		getElement().getStyle().setProperty("border", "1px solid #888");
		FlowPanel outer = new FlowPanel();
		outer.add(content);
		buttons.getElement().getStyle().setTextAlign(Style.TextAlign.RIGHT);
		outer.add(buttons);
		setWidget(outer);
	}

	public Widget getOpener() {
		return opener;
	}

	public Widget getUserWidget() {
		return userWidget;
	}

	public void addButton(String text, DialogButton.Callback callback) {
		buttons.add(new DialogButton(text, this, callback));
	}

	/**
	 * Adds a button that closes the dialog as cancelled.
	 */
	public void addCloseButton(String text) {
		Button close = new Button(text);
		close.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				canceled = true;
				hide();
			}
		});
		buttons.add(close);
	}

	/**
	 * Closes the dialog as accepted.
	 */
	public void confirm() {
		canceled = false;
		hide();
	}

	public boolean isCanceled() {
		return canceled;
	}
}
