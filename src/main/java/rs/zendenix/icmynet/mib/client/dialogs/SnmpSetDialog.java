/*
 * Composite that shows a label above a single input widget, either a TextBox or a ListBox, with OK
 * and Cancel buttons. Click handling for those buttons is left to the caller through getConfirm
 * and getCancel. addInput and addSelection replace the widget at panel index 1 and record its
 * kind, so that focus can cast it back to the right type.
 */
package rs.zendenix.icmynet.mib.client.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.view.commons.button.ImageButton;

public class SnmpSetDialog extends Composite{
	interface Binder extends UiBinder<Widget, SnmpSetDialog> {}
	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField Label label;
	@UiField VerticalPanel panel;
	@UiField ImageButton ok;
	@UiField ImageButton cancel;
	/**
	 * Kind of widget held at panel index 1: 0 means none yet, 1 a TextBox and 2 a ListBox. focus
	 * does nothing while the value is 0.
	 */
	private int element = 0;
	
	public SnmpSetDialog(){
		initWidget(uiBinder.createAndBindUi(this));
	}
	
	public void setLabel(String text) {
		label.setText(text);
	}
	
	/**
	 * Removes whatever sits at index 1 before adding, so repeated calls keep a single input and
	 * leave index 0 in place.
	 */
	public void addInput(TextBox input) {
		if (panel.getWidgetCount() > 1)
			panel.remove(1);
		panel.add(input);
		input.setStylePrimaryName("snmp-set-input");
		element = 1;
	}
	
	public void addSelection(ListBox selection) {
		if (panel.getWidgetCount() > 1)
			panel.remove(1);
		panel.add(selection);
		selection.setStylePrimaryName("snmp-set-input");
		element = 2;
	}
	
	public void focus() {
		if (element == 1){
			((TextBox)panel.getWidget(1)).setFocus(true);
		}
		else if (element == 2) {
			((ListBox)panel.getWidget(1)).setFocus(true);
		}
	}
	
	public HasClickHandlers getConfirm(){
		return ok;
	}
	
	public HasClickHandlers getCancel() {
		return cancel;
	}
}
