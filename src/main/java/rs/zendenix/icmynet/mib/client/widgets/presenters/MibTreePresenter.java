/*
 * Drives the main MIB tree. Selecting any node fires a MibElementSelectionEvent. A TreeSetEvent
 * moves the selection to the given OID, and a MibUpdateEvent rebuilds the tree and returns to the
 * starting OID. The constructor binds all handlers first and then selects INITIAL_OID.
 */
package rs.zendenix.icmynet.mib.client.widgets.presenters;

import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.TreeItem;

import rs.zendenix.icmynet.mib.client.events.MibElementSelectionEvent;
import rs.zendenix.icmynet.mib.client.events.MibUpdateEvent;
import rs.zendenix.icmynet.mib.client.events.TreeSetEvent;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class MibTreePresenter {

	/**
	 * The starting OID, selected at construction and again after every MIB update.
	 */
	private static String INITIAL_OID = ".1.3.6.1.2";
	private Display widget;

	public interface Display {
		public HasSelectionHandlers<TreeItem> getTree();
		public void setSelected(String oid);
		public void init();
	}
	
	public MibTreePresenter(Display displayWidget) {
		bindWidget(displayWidget);
		widget.setSelected(INITIAL_OID);
	}
	
	public void bindWidget(Display displayWidget) {
		widget = displayWidget;
		widget.getTree().addSelectionHandler(new SelectionHandler<TreeItem>() {
			@Override
			public void onSelection(SelectionEvent<TreeItem> event) {
				MibTreeObject node = (MibTreeObject)event.getSelectedItem().getUserObject();
				// Unlike the favorites tree, nodes are forwarded even when their OID is null.
				Framework.fireEvent(new MibElementSelectionEvent(node.getName(),node.getOid(),node.getType()));
			}
		});
		Framework.addEventHandler(TreeSetEvent.TYPE, new TreeSetEvent.Handler() {

			@Override
			public void onSet(TreeSetEvent event) {
				widget.setSelected(event.getOid());
			}

		});
		Framework.addEventHandler(MibUpdateEvent.TYPE, new MibUpdateEvent.Handler() {

			@Override
			public void onUpdate(MibUpdateEvent event) {
				// init runs before setSelected, so the selection targets the rebuilt tree rather
				// than the old one.
				widget.init();
				widget.setSelected(INITIAL_OID);
			}
		});
	}

}
