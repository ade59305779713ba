/*
 * Edits one single-value condition through a MibTextBox, with the operator box inherited from
 * SelectPanel. Typing text or picking a MIB element replaces the current node, at the same index
 * in its parent's children, with a new scalar or MIB node. The new node keeps the old operator,
 * and the panel's queryElement then points to it. The minus button removes the panel, and
 * initInputFields hides plus and shows minus.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import rs.zendenix.icmynet.mib.client.report.editor.event.MibSelectEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.MibTableColumnPickerPopupHandler;
import rs.zendenix.icmynet.mib.client.report.editor.input.MibTextBox;
import rs.zendenix.icmynet.model.report.table.CompositeSelectQueryNode;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.model.report.table.SingleSelectMibQueryNode;
import rs.zendenix.icmynet.model.report.table.SingleSelectQueryNode;
import rs.zendenix.icmynet.model.report.table.SingleSelectScalarQueryNode;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public class SingleSelectPanel extends SelectPanel {

	interface Binder extends UiBinder<Widget, SingleSelectPanel> {
	}

	protected static Binder uiBinder = GWT.create(Binder.class);

	@UiField
	MibTextBox field;

	public SingleSelectPanel(SecureSession session,
                             SingleSelectQueryNode queryElement, EventBus bus,
                             List<FromQueryNode> froms) {
		super(session, queryElement, bus, froms);
		// The UI must be bound before any field use below, including the column-picker handler
		// built from the FROM list.
		initWidget(uiBinder.createAndBindUi(this));
		field.setChooseClickHandler(new MibTableColumnPickerPopupHandler(froms));
		field.setInputType(MibTextBox.MibTextBoxType.FREE_INPUT);
		field.setValue(queryElement.getValue());
		initInputFields();
		field.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				TextBox box = (TextBox) event.getSource();
				// The node is reread on each change because earlier edits replace queryElement.
				SingleSelectQueryNode qe = (SingleSelectQueryNode) SingleSelectPanel.this.queryElement;
				CompositeSelectQueryNode qe_parent = qe.getParent();
				// The current node must still be among its parent's children; indexOf gives -1
				// otherwise, and List.set then throws IndexOutOfBoundsException.
				int index = qe.getParent().getChildren().indexOf(qe);
				qe_parent.getChildren().set(
						index,
						(SingleSelectPanel.this.queryElement = new SingleSelectScalarQueryNode(box
								.getText(), qe.getOperator())));
				// The new node gets the parent reference, and the replaced node is no longer in
				// the children list.
				SingleSelectPanel.this.queryElement.setParent(qe_parent);
			}
		});
		field.setMinusClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				removePanel();
			}
		});
		field.addMibSelecHandler(new MibSelectEvent.Handler() {

			@Override
			public void onSelect(MibSelectEvent event) {
				// Works like the text-change handler, except the replacement holds the chosen MIB
				// element instead of text.
				SingleSelectQueryNode qe = (SingleSelectQueryNode) SingleSelectPanel.this.queryElement;
				CompositeSelectQueryNode qe_parent = qe.getParent();
				int index = qe.getParent().getChildren().indexOf(qe);
				qe_parent.getChildren().set(
						index,
						(SingleSelectPanel.this.queryElement = new SingleSelectMibQueryNode(event
								.getMibElement(), qe.getOperator())));
				SingleSelectPanel.this.queryElement.setParent(qe_parent);
			}
		});

	}

	@Override
	protected void initInputFields() {
		super.initInputFields();
		// Only the minus button is shown, so each panel can remove itself but not add another.
		setButtons(false, true);
		SingleSelectQueryNode qe = (SingleSelectQueryNode) queryElement;
		// The text box is refilled from the node, so a node set through setQueryElement shows its
		// value.
		field.setValue(qe.getValue());
	}

	public MibTextBox getOidBox() {
		return field;
	}

	public CustomListBox getOperator() {
		return operator;
	}

	public void setButtons(boolean plus, boolean minus) {
		field.setPlusVisible(plus);
		field.setMinusVisible(minus);
	}

}
