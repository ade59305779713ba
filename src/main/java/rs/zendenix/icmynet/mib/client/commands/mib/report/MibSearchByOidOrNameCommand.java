/*
 * Command carrying a free-text criteria string, answered by a MibSearchByOidOrNameResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class MibSearchByOidOrNameCommand extends Command<MibSearchByOidOrNameResponse> {

	private static final long serialVersionUID = 1L;

	private String criteria;

	MibSearchByOidOrNameCommand() {
		super();
	}

	public MibSearchByOidOrNameCommand(SecureSession session, String criteria) {
		super(session);
		// Unlike SearchCommand, the criteria are stored exactly as given, with no case change or
		// wrapping.
		this.criteria = criteria;
	}

	public String getCriteria() {
		return criteria;
	}
	
}
