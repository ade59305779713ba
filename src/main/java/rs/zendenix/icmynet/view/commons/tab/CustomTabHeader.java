package rs.zendenix.icmynet.view.commons.tab;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;

/**
 * A tab's header: its text and, when closable, a close mark that asks the tab panel to close the
 * tab.
 */
public class CustomTabHeader extends Composite {

	private InlineLabel text = new InlineLabel();
	private InlineLabel close = new InlineLabel("\u00d7");
	private ClickHandler closeHandler;

	public CustomTabHeader(String text, boolean closable) {
		this.text.setText(text);
		FlowPanel panel = new FlowPanel();
		panel.add(this.text);
		close.setTitle("Close");
		close.getElement().getStyle().setMarginLeft(6, Style.Unit.PX);
		close.getElement().getStyle().setCursor(Style.Cursor.POINTER);
		close.setVisible(closable);
		close.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// keeps the tab from being selected by the same click
				event.stopPropagation();
				if (closeHandler != null) {
					closeHandler.onClick(event);
				}
			}
		});
		panel.add(close);
		initWidget(panel);
	}

	public void setText(String text) {
		this.text.setText(text);
	}

	public void setTooltip(String tooltip) {
		setTitle(tooltip);
	}

	void setCloseHandler(ClickHandler closeHandler) {
		this.closeHandler = closeHandler;
	}
}
