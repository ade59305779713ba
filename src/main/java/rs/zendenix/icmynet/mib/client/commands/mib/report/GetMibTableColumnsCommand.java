/*
 * Command that sends a list of OID strings and is answered by a GetMibTableColumnsResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import java.util.List;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetMibTableColumnsCommand extends Command<GetMibTableColumnsResponse> {

	private static final long serialVersionUID = 1L;

	private List<String> oids;
	
	GetMibTableColumnsCommand() {
		super();
	}

	public GetMibTableColumnsCommand(SecureSession session, List<String> oids) {
		super(session);
		// The list reference is stored as given, so later changes by the caller show up through
		// getOids.
		this.oids = oids;
	}

	public List<String> getOids() {
		return oids;
	}

}
