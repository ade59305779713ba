package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Success, or the message saying why the favorite was not changed.
 */
public class AddMibFavoriteResponse extends Response {

	private static final long serialVersionUID = 1L;
}
