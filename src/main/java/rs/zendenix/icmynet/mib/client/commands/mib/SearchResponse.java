/*
 * Response holding a list of MibSearchResult entries and a flag that says whether more results
 * exist beyond those returned.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.mib.client.objects.MibSearchResult;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class SearchResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<MibSearchResult> found;
	/**
	 * Defaults to false when setMoreAvailable is never called.
	 */
	private boolean moreAvailable;

	public List<MibSearchResult> getResults() {
		return found;
	}

	public void setResults(List<MibSearchResult> found) {
		this.found = found;
	}

	public void addResult(MibSearchResult found) {
		// The list is created on the first add, so getResults returns null if nothing was added or
		// set.
		if(this.found == null) this.found = new ArrayList<MibSearchResult>();
		this.found.add(found);
	}

	public void setMoreAvailable(boolean moreAvailable) {
		this.moreAvailable = moreAvailable;
	}

	public boolean isMoreAvailable() {
		return moreAvailable;
	}	
}
