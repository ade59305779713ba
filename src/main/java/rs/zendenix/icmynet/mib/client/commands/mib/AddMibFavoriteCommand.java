/*
 * Carries one OID with a secure session as a command answered by AddMibFavoriteResponse; the
 * no-argument constructor leaves the OID null.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Adds the element with this OID to the user's favorites.
 */
public class AddMibFavoriteCommand extends Command<AddMibFavoriteResponse> {

	private static final long serialVersionUID = 1L;

	private String oid;

	public AddMibFavoriteCommand() {
	}

	public AddMibFavoriteCommand(SecureSession session, String oid) {
		super(session);
		this.oid = oid;
	}

	public String getOid() {
		return oid;
	}
}
