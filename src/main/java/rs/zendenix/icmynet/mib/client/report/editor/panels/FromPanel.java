/*
 * Edits one source-table entry of a query through a MibTextBox whose choose button opens a table
 * picker. Each selection is written into the current FromQueryNode. The plus and minus buttons
 * ask, through the shared event bus, for a new panel to be added or this one removed. Nothing is
 * wired until setFromQueryElement supplies the node and runs renderUI.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.report.editor.event.MibSelectEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.MibTablePickerPopupHandler;
import rs.zendenix.icmynet.mib.client.report.editor.event.NewFromPanelEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.RemoveFromPanelEvent;
import rs.zendenix.icmynet.mib.client.report.editor.input.MibNotEmptyValidator;
import rs.zendenix.icmynet.mib.client.report.editor.input.MibTextBox;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;

public class FromPanel extends Composite {
	
	private static Binder uiBinder = GWT.create(Binder.class);
	
	interface Style extends CssResource {
	}

	interface Binder extends UiBinder<Widget, FromPanel> {
	}
	
	@UiField FlowPanel _internal;
	@UiField MibTextBox field;
	@UiField Style style;
	
	private FromQueryNode queryElement;
	private EventBus bus;
	
	/**
	 * Plus and minus requests go out on this passed-in bus, not on the field's own bus.
	 */
	public FromPanel(EventBus eventBus) {		
		initWidget(uiBinder.createAndBindUi(this));						
		this.bus = eventBus;
	}
	
	public MibTextBox getField(){
		return field;
	}
	
	/**
	 * Each call re-runs renderUI: the value, validator and click handlers are replaced, but
	 * another selection handler is added alongside earlier ones.
	 */
	public void setFromQueryElement(FromQueryNode queryElement){
		this.queryElement = queryElement;
		renderUI();
	}
	
	public FromQueryNode getQueryElement() {
		return queryElement;
	}
	
	public void setButtons(boolean plusVisible, boolean minusVisible){
		field.setPlusVisible(plusVisible);
		field.setMinusVisible(minusVisible);
	}
	
	/**
	 * Plus and minus start hidden; callers reveal them through setButtons.
	 */
	private void renderUI(){
		setButtons(false, false);
		field.setValue(queryElement.getMibElement());
		field.setValidator(new MibNotEmptyValidator("Source table OID can not be empty."));		
		field.setChooseClickHandler(new MibTablePickerPopupHandler());
		field.addMibSelecHandler(new MibSelectEvent.Handler(){
			@Override
			public void onSelect(MibSelectEvent event) {
				// The handler reads the queryElement field when the event arrives, so it updates
				// whichever node was set last; validate then re-applies the box's stored element,
				// and InvalidInputException is ignored.
				try {
					queryElement.setMibElement(event.getMibElement());
					field.validate();
				} catch (InvalidInputException e) {
				}			
			}
		});
		field.setMinusClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				bus.fireEvent(new RemoveFromPanelEvent(FromPanel.this));
			}
		});
		field.setPlusClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				bus.fireEvent(new NewFromPanelEvent());
			}
		});
	}
}
