/*
 * Provides the shared base for a panel that edits one SelectQueryNode. It keeps the session, the
 * node, an event bus and the list of FROM nodes. initInputFields fills the operator list box from
 * the SelectOperator values, selects the node's operator and writes list-box changes back to
 * whichever node is current. Subclasses must bind their UI before calling it, because it uses the
 * bound operator box and style. removePanel takes the node out of the query tree and the panel out
 * of its FlowPanel.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.List;

import rs.zendenix.icmynet.mib.client.report.editor.panels.css.SelectPanelStyle;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.model.report.table.SelectQueryNode;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public abstract class SelectPanel extends Composite {

	@UiField
	FlowPanel internal;

	@UiField
	CustomListBox operator;

	@UiField
	SelectPanelStyle style;

	protected SecureSession session;

	protected SelectQueryNode queryElement;

	protected EventBus bus;

	protected List<FromQueryNode> froms;

	private HandlerRegistration operatorChange;

	public SelectPanel(SecureSession session,
                       SelectQueryNode queryElement, EventBus bus,
                       List<FromQueryNode> froms) {
		this.queryElement = queryElement;
		this.session = session;
		this.bus = bus;
		this.froms = froms;
	}

	public SelectQueryNode getQueryElement() {
		return queryElement;
	}

	/**
	 * Setting a new node reloads the input fields so they show it.
	 */
	public void setQueryElement(SelectQueryNode queryElement) {
		this.queryElement = queryElement;
		initInputFields();
	}

	protected void showOperatorBox() {
		operator.setVisible(true);
	}

	protected void hideOperatorBox() {
		operator.setVisible(false);
	}

	protected void removePanel() {
		// The node's parent must be non-null, and the panel's parent must be a FlowPanel holding
		// only SelectPanels, or the casts fail.
		SelectQueryNode qe = queryElement;
		qe.getParent().removeChild(qe);

		FlowPanel parent = (FlowPanel) getParent();
		removeFromParent();

		// After removal, the new last panel hides its operator box; an empty container is left as
		// it is.
		if (parent.getWidgetCount() > 0) {
			((SelectPanel) parent.getWidget(parent.getWidgetCount() - 1))
					.hideOperatorBox();
		}
	}

	protected void initInputFields() {
		operator.clear();
		// The index stays -1 when the node's operator matches no value, and the list box keeps its
		// default selection.
		int selectedIndex = -1;
		int i = 0;
		for (SelectQueryNode.SelectOperator so : SelectQueryNode.SelectOperator.values()) {
			if (so == queryElement.getOperator()) {
				selectedIndex = i;
			}
			operator.addItem(so.toString());
			i++;
		}
		if (selectedIndex >= 0) {
			operator.setSelectedIndex(selectedIndex);
		}
		operator.setWidth(50);
		operator.addStyleName(style.singlePanelOperator());
		// a repeated call replaces the earlier handler instead of adding one more
		if (operatorChange != null) {
			operatorChange.removeHandler();
		}
		operatorChange = operator.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				CustomListBox src = ((CustomListBox) event.getSource());
				String val = src.getValue(src.getSelectedIndex());
				// The selected item's value is compared with each operator's character; when none
				// matches, the node's operator stays as it was.
				for (SelectQueryNode.SelectOperator so : SelectQueryNode.SelectOperator.values()) {
					if (val.equals(Character.toString(so.getValue()))) {
						queryElement.setOperator(so);
						return;
					}
				}
			}
		});
	}

}
