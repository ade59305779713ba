/*
 * Command with no data of its own beyond the session it passes to Command; it is answered by a
 * GetMibFavoritesResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetMibFavorites extends Command<GetMibFavoritesResponse> {
	
	private static final long serialVersionUID = 1L;
	
	public GetMibFavorites() {} 
	
	public GetMibFavorites(SecureSession session) {
		super(session);
	}
}
