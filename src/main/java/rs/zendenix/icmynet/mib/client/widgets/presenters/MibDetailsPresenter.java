/*
 * Loads and shows the details of a MIB element whenever a MibElementSelectionEvent is fired on the
 * framework event bus. The constructor registers a handler that sends a GetMibElementDetails
 * command under the "mib" session. The asynchronous response then either fills the Display and
 * refreshes the scroll panel, or fires a warning message when the result is null.
 */
package rs.zendenix.icmynet.mib.client.widgets.presenters;

import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetails;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetailsResponse;
import rs.zendenix.icmynet.mib.client.events.MibElementSelectionEvent;
import rs.zendenix.icmynet.mib.client.objects.MibDetails;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MibDetailsPresenter {
	private Display widget;
	private CustomScrollPanel scroll;

	public interface Display {
		public void setDetails(MibDetails details);
	}

	public MibDetailsPresenter(Display display, CustomScrollPanel scroller) {
		widget = display;
		scroll = scroller;
		Framework.addEventHandler(MibElementSelectionEvent.TYPE, new MibElementSelectionEvent.Handler() {

			@Override
			public void onElementSelection (final MibElementSelectionEvent event) {
				final GetMibElementDetails command = new GetMibElementDetails(Framework.getSession("mib"), event.getType(), event.getName(), event.getOid());
				Framework.execute(command, new ServiceResponse<GetMibElementDetailsResponse>() {

					@Override
					public void onResponse(GetMibElementDetailsResponse result) {
						// A null result is only reported as a warning that names the element. The
						// Display is not touched, so the previously shown details stay visible.
						if (result == null) {
							MessageEvent msg = new MessageEvent(MessageType.WARNING, "Could not get details for " + event.getName());
							Framework.fireEvent(msg);
						} else {
							widget.setDetails(result.getDetails());
							// The scroll panel is refreshed only after the new details are set, so
							// it works on the changed content.
							scroll.refresh();
						}
					}

				});
			}

		});
	}

}
