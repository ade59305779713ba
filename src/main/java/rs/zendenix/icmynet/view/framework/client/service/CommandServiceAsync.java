/*
 * Asynchronous counterpart of CommandService for GWT RPC: the same methods, returning void, with a
 * callback that receives the result or the thrown CommandException.
 */
package rs.zendenix.icmynet.view.framework.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public interface CommandServiceAsync {

	void signIn(AsyncCallback<UserCredentials> callback);

	<R extends Response> void execute(Command<R> command, AsyncCallback<R> callback);
}
