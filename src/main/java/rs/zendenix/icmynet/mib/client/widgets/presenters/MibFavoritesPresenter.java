/*
 * Keeps a favorites tree in step with the rest of the MIB view. Selecting a tree item fires a
 * MibElementSelectionEvent for other listeners. Both MibUpdateEvent and FavoriteUpdateEvent make
 * the Display reload itself through init.
 */
package rs.zendenix.icmynet.mib.client.widgets.presenters;

import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.TreeItem;

import rs.zendenix.icmynet.mib.client.events.FavoriteUpdateEvent;
import rs.zendenix.icmynet.mib.client.events.MibElementSelectionEvent;
import rs.zendenix.icmynet.mib.client.events.MibUpdateEvent;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class MibFavoritesPresenter {

	private Display widget;

	public interface Display {
		public HasSelectionHandlers<TreeItem> getTree();
		public void init();
	}

	public MibFavoritesPresenter(Display displayWidget) {
		bindWidget(displayWidget);
	}
	
	public void bindWidget(Display displayWidget) {
		// The bus handlers read this field when they fire, so they act on whichever Display was
		// bound last.
		widget = displayWidget;
		widget.getTree().addSelectionHandler(new SelectionHandler<TreeItem>() {

			@Override
			public void onSelection(SelectionEvent<TreeItem> event) {
				// Every tree item's user object must be a MibTreeObject, or this cast fails.
				MibTreeObject node = (MibTreeObject)event.getSelectedItem().getUserObject();
				// Items without an OID fire nothing, so selecting them leaves the details view
				// unchanged.
				if (node.getOid() != null) {
					Framework.fireEvent(new MibElementSelectionEvent(node.getName(),node.getOid(),node.getType()));
				}
			}
		});
		Framework.addEventHandler(MibUpdateEvent.TYPE, new MibUpdateEvent.Handler() {

			@Override
			public void onUpdate(MibUpdateEvent event) {
				widget.init();
			}
		});
		Framework.addEventHandler(FavoriteUpdateEvent.TYPE, new FavoriteUpdateEvent.Handler() {

			@Override
			public void onUpdate (FavoriteUpdateEvent event) {
				widget.init();
			}

		});
	}

}
