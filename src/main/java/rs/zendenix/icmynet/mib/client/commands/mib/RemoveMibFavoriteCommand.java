/*
 * A serializable command sent under the caller's secure session with a single OID as its payload;
 * its reply is typed as RemoveMibFavoriteResponse through the Command type parameter.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Removes the user's favorites of the element with this OID.
 */
public class RemoveMibFavoriteCommand extends Command<RemoveMibFavoriteResponse> {

	private static final long serialVersionUID = 1L;

	private String oid;

	public RemoveMibFavoriteCommand() {
	}

	public RemoveMibFavoriteCommand(SecureSession session, String oid) {
		super(session);
		this.oid = oid;
	}

	public String getOid() {
		return oid;
	}
}
