/*
 * Command carrying a single OID string, answered by a MatchByOidResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class MatchByOidCommand extends Command<MatchByOidResponse> {

	private static final long serialVersionUID = 1L;

	private String oid;
	
	public MatchByOidCommand() {
		super();
	}

	public MatchByOidCommand(SecureSession session, String oid) {
		super(session);
		// The OID is stored unchanged.
		this.oid = oid;
	}

	public String getOid() {
		return oid;
	}
}
