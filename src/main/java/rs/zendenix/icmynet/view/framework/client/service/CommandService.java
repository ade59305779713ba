package rs.zendenix.icmynet.view.framework.client.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The command RPC: each command goes to the server handler of its class.
 */
@RemoteServiceRelativePath("command")
public interface CommandService extends RemoteService {

	/** Signs the browser in and returns the user. */
	UserCredentials signIn() throws CommandException;

	<R extends Response> R execute(Command<R> command) throws CommandException;
}
