package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Success, or the message saying why the file was not deleted.
 */
public class RemoveTempFileResponse extends Response {

	private static final long serialVersionUID = 1L;
}
