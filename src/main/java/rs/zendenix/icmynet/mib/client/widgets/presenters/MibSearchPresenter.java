/*
 * Runs a text search over the MIB and lets the user jump from a result to the tree. A search
 * starts either from the menu command or when Enter is released in the input. search() trims the
 * query, ignores empty text, shows the processing state and sends a SearchCommand under the "mib"
 * session. Clicking a result fires a TreeSetEvent with its OID, which MibTreePresenter uses to
 * select that node.
 */
package rs.zendenix.icmynet.mib.client.widgets.presenters;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.HasKeyUpHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.MenuItem;

import java.util.List;

import rs.zendenix.icmynet.mib.client.commands.mib.SearchCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.SearchResponse;
import rs.zendenix.icmynet.mib.client.events.TreeSetEvent;
import rs.zendenix.icmynet.mib.client.objects.MibSearchResult;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MibSearchPresenter {

	private Display widget;

	public interface Display {
		public HasClickHandlers getSearchResults();
		public void setSearchResults(List<MibSearchResult> results);
		public void clearResults();
		public void setProcessing();
		public void setNoResults();
		public String getSelection(ClickEvent event);
		public HasKeyUpHandlers getInput();
		public HasValue<String> getQuery();
		public MenuItem getCommand();
	}

	public MibSearchPresenter(Display display) {
		widget = display;
		widget.getSearchResults().addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				String oid = widget.getSelection(event);
				// Only a non-null OID from the Display moves the tree; otherwise the click is
				// ignored.
				if (oid != null) {
					Framework.fireEvent(new TreeSetEvent(oid));
				}
			}
		});
		widget.getCommand().setCommand(new Command () {

			@Override
			public void execute() {
				search();
			}
		});
		widget.getInput().addKeyUpHandler(new KeyUpHandler() {

			@Override
			public void onKeyUp(KeyUpEvent event) {
				// Only Enter starts a search; other keys just edit the query.
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
					search();
				}
			}

		});
	}

	private void search() {
		String query = widget.getQuery().getValue().trim();
		// A blank query, such as "   " trimmed to "", returns before any state change, so the
		// processing indicator is never shown for it.
		if (query.equals("")) { return; }
		SearchCommand command = new SearchCommand(Framework.getSession("mib"), query);
		widget.setProcessing();
		Framework.execute(command, new ServiceResponse<SearchResponse>() {

			@Override
			public void onResponse(SearchResponse result) {
				// A null list means no matches and shows the no-results state. A non-null list is
				// passed on even when it is empty.
				if (result.getResults() != null) {
					widget.setSearchResults(result.getResults());
					// When more matches exist than were returned, the message reports the count
					// actually shown. For example, 50 returned results produce "first 50 shown".
					if (result.isMoreAvailable()) {
						MessageEvent msg = new MessageEvent(MessageType.INFO, "More results available, first " + result.getResults().size() + " shown. Make search more specific");
						Framework.fireEvent(msg);
					}
				} else {
					widget.setNoResults();
				}
			}

			@Override
			public void onFailure (Throwable caught) {
				// On failure the results area is cleared, which replaces the processing state, and
				// the error is published as a message.
				widget.clearResults();
				Framework.fireEvent(new MessageEvent(caught));
			}

		});
	}

}
