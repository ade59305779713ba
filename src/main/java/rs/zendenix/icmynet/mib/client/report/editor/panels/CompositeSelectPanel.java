/*
 * Renders one composite node of a select expression tree. Its child panels go into the inherited
 * internal panel, and each child's node is added to the model before its panel is built. The plus
 * buttons add either a single MIB child or a composite that immediately receives one single child,
 * and the minus button removes this panel. Adding a child shows its previous sibling's operator
 * box and hides its own, so operators sit between siblings. The root composite, having no parent
 * node, hides its operator, parentheses and indent.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import rs.zendenix.icmynet.model.report.table.CompositeSelectQueryNode;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.model.report.table.SelectQueryNode;
import rs.zendenix.icmynet.model.report.table.SingleSelectMibQueryNode;
import rs.zendenix.icmynet.model.report.table.SingleSelectQueryNode;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public class CompositeSelectPanel extends SelectPanel {
	
	interface Binder extends UiBinder<Widget, CompositeSelectPanel> {
	}
	
	protected static Binder uiBinder = GWT.create(Binder.class);
	
	@UiField
	FlowPanel compositeSelectPanel;

	@UiField
	ImageButton plusSingle;
	
	@UiField
	ImageButton plusComposite;
	
	@UiField
	ImageButton minusComposite;
	
	@UiField
	Label parentheses_open;
	
	@UiField
	Label parentheses_closed;
	
	private ButtonClientBundle bundle = ButtonClientBundle.instance;
	
	
	
	/**
	 * Binding comes first because the button setup and the root checks below use the bound fields.
	 */
	public CompositeSelectPanel(SecureSession session, CompositeSelectQueryNode queryElement, EventBus bus, List<FromQueryNode> froms) {
		super(session, queryElement, bus, froms);
		
		initWidget(uiBinder.createAndBindUi(this));			       						
		
		initInputFields();		
		operator.setVisible(!(queryElement.getParent() == null));
		
		plusSingle.setImageResource(bundle.newButton(),bundle.newDisabled());
		plusSingle.setRoundButton(false);
		plusSingle.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				newChildQueryElement(new SingleSelectMibQueryNode());
			}
		});
		
		plusComposite.setImageResource(bundle.newButton(),bundle.newDisabled());
		plusComposite.setRoundButton(false);
		plusComposite.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				// newChildQueryElement returns the new composite panel here, so the single child
				// added next lands inside it rather than beside it.
				CompositeSelectPanel newPanel = newChildQueryElement(new CompositeSelectQueryNode());
				newPanel.newChildQueryElement(new SingleSelectMibQueryNode());
			}
		});
		
		minusComposite.setImageResource(bundle.delete(),bundle.deleteDisabled());
		minusComposite.setRoundButton(false);
		minusComposite.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				removePanel();
			}
		});
		
		// A root has no enclosing expression, so the parentheses and indent are dropped.
		if(queryElement.getParent() == null){
			parentheses_open.setVisible(false);
			parentheses_closed.setVisible(false);			
			compositeSelectPanel.removeStyleName(style.indent());			
		}
		
		addStyleName(style.expressionNode());
		addStyleName(style.compositeSelectPanel());
	}
	
	/**
	 * Returns the new child's panel when it is composite and this panel otherwise, so a follow-up
	 * call adds inside the new composite or next to the new single child.
	 */
	public CompositeSelectPanel newChildQueryElement(SelectQueryNode queryElement){
		((CompositeSelectQueryNode)this.queryElement).addChild(queryElement);
		return newChildQueryElementPanel(queryElement);
	}
	
	public CompositeSelectPanel newChildQueryElementPanel(SelectQueryNode queryElement){
		SelectPanel childPanel;
		boolean isComposite = queryElement instanceof CompositeSelectQueryNode;
		if (isComposite) {
			childPanel = new CompositeSelectPanel(session, (CompositeSelectQueryNode) queryElement, bus, froms);
		} else {
			childPanel = new SingleSelectPanel(session, (SingleSelectQueryNode) queryElement, bus, froms);
		}
		// A fresh child is always the last one, so its operator box starts hidden.
		childPanel.hideOperatorBox();
		this.internal.add(childPanel);
		// For the first child the index is 0, so getWidget(-1) throws IndexOutOfBoundsException;
		// it is swallowed because there is no sibling to update.
		try{
			// the previous sibling, if any, gets its operator box shown
			int indexOf = this.internal.getWidgetIndex(childPanel);
			((SelectPanel)this.internal.getWidget(indexOf - 1)).showOperatorBox();
		}catch(IndexOutOfBoundsException e){}
		bus.fireEvent(new LayoutUpdateEvent());
		return isComposite ? (CompositeSelectPanel) childPanel : this;	   
	}
	
	/**
	 * Acts only while attached, and assumes the parent widget is a FlowPanel holding SelectPanels.
	 */
	public void removeQueryElement(){
		if(this.getParent() != null){
			FlowPanel parentInternal =  (FlowPanel) this.getParent();
			try{
				int indexOf = parentInternal.getWidgetIndex(this);
				// When this panel is last, the sibling before it becomes last and hides its
				// operator box; for an only child, index 0 minus 1 throws and the exception is
				// swallowed.
				if(indexOf == parentInternal.getWidgetCount() -1){
					((SelectPanel)parentInternal.getWidget(indexOf - 1)).hideOperatorBox();
				}
			}catch(IndexOutOfBoundsException e){}
			
			// The node leaves its model parent's child list as well as the widget tree, so the
			// model and the view stay in step.
			queryElement.getParent().getChildren().remove(queryElement);
			bus.fireEvent(new LayoutUpdateEvent());
			this.removeFromParent();
		}
	}
	
	public CustomListBox getOperator() {
		return operator;
	}
	
	/**
	 * The arguments go plus-single, minus, plus-composite, an order that differs from the field
	 * declarations.
	 */
	public void setButtons(boolean plusSingleVisible, boolean minusCompositeVisible, boolean plusCompositeVisible){
		plusSingle.setVisible(plusSingleVisible);
		minusComposite.setVisible(minusCompositeVisible);
		plusComposite.setVisible(plusCompositeVisible);
	}
}
