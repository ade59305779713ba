package rs.zendenix.icmynet.view.framework.client.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.user.client.ui.TextBox;

/**
 * Small helpers for screens.
 */
public class GuiUtil {

	private GuiUtil() {
	}

	/** Puts the cursor in the box once the browser has shown it. */
	public static void setInitialFocus(final TextBox box) {
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			@Override
			public void execute() {
				box.setFocus(true);
			}
		});
	}
}
