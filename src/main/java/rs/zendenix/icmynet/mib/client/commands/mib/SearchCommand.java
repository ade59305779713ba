/*
 * Command answered by a SearchResponse; it carries one search string, normalized when it is set.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class SearchCommand extends Command<SearchResponse> {

	private static final long serialVersionUID = 1L;

	private String searchString;

	public SearchCommand() {
		super();
	}

	public SearchCommand(SecureSession session, String searchString) {
		super(session);
		setSearchString(searchString);
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		// The value is upper-cased and then wrapped in percent signs, so "ifDescr" is stored as
		// "%IFDESCR%". A null argument throws NullPointerException here and also in the
		// two-argument constructor.
		this.searchString = searchString.toUpperCase();
		this.searchString = "%"+this.searchString+"%";
	}
}
