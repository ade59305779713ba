package rs.zendenix.icmynet.view.commons.dialog.button;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ButtonBase;

import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;

/**
 * A button of a WidgetDialog's button bar; a click runs its callback with the button and dialog.
 */
public class DialogButton extends Button {

	public interface Callback {
		void onClick(ButtonBase button, WidgetDialog popup);
	}

	public DialogButton(String text, final WidgetDialog dialog, final Callback callback) {
		super(text);
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				callback.onClick(DialogButton.this, dialog);
			}
		});
	}
}
