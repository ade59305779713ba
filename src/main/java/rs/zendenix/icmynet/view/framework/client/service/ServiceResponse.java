package rs.zendenix.icmynet.view.framework.client.service;

import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The callback of Framework.execute: onResponse gets the handler's response, onFailure a command
 * the server did not run, and onComplete runs after either.
 */
public abstract class ServiceResponse<R extends Response> {

	public abstract void onResponse(R result);

	/** Shows the failure to the user. */
	public void onFailure(Throwable caught) {
		Framework.fireEvent(new MessageEvent(caught));
	}

	public void onComplete() {
	}
}
