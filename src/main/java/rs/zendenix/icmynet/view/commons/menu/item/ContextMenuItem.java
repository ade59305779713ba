/*
 * A menu item that, when clicked, first hides the popup holding its menu bar and then runs the
 * given command.
 */
package rs.zendenix.icmynet.view.commons.menu.item;

import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.PopupPanel;

/**
 * An entry of a ContextMenu; clicking it closes the menu and runs the command.
 */
public class ContextMenuItem extends MenuItem {

	public ContextMenuItem(String text, final Command command) {
		// The real command is set just after super, because it calls getParentMenu on this item,
		// which the super call cannot refer to.
		super(text, (ScheduledCommand) null);
		setScheduledCommand(new ScheduledCommand() {
			@Override
			public void execute() {
				MenuBar menu = getParentMenu();
				// The popup is hidden only when the item's bar sits directly in a PopupPanel, as
				// it does in ContextMenu.
				if (menu != null && menu.getParent() instanceof PopupPanel) {
					((PopupPanel) menu.getParent()).hide();
				}
				command.execute();
			}
		});
	}
}
