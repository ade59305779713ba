/*
 * A static client-side entry point holding three things: one RPC proxy for CommandService made by
 * GWT.create, the credentials kept after sign-in, and a SimpleEventBus shared by every caller.
 * getUserPrivileges and getSession read the stored credentials, so they depend on a prior
 * successful signIn. execute forwards a command to the service and calls onComplete after either
 * onResponse or onFailure.
 */
package rs.zendenix.icmynet.view.framework.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import rs.zendenix.icmynet.view.framework.client.service.CommandService;
import rs.zendenix.icmynet.view.framework.client.service.CommandServiceAsync;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;
import rs.zendenix.icmynet.view.framework.client.service.aa.UserPrivileges;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The application's facade: the signed-in user, the command RPC and one app-wide event bus.
 */
public class Framework {

	private static final CommandServiceAsync service = GWT.create(CommandService.class);
	private static final SimpleEventBus bus = new SimpleEventBus();
	/**
	 * This stays null until a signIn succeeds; a later sign-in replaces it.
	 */
	private static UserCredentials credentials;

	private Framework() {
	}

	public static void signIn(final AsyncCallback<UserCredentials> callback) {
		service.signIn(new AsyncCallback<UserCredentials>() {
			@Override
			public void onSuccess(UserCredentials result) {
				// The credentials are stored before the caller is told, so the callback can
				// already use getSession.
				credentials = result;
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}
		});
	}

	public static UserCredentials getCredentials() {
		return credentials;
	}

	public static UserPrivileges getUserPrivileges() {
		return new UserPrivileges(credentials);
	}

	/** The user's session on the module with this tag. */
	public static SecureSession getSession(String tag) {
		// This needs a successful signIn first; with credentials still null, this call throws a
		// NullPointerException.
		return new SecureSession(credentials.getToken(), tag, credentials.getModulePermission(tag));
	}

	public static <R extends Response> void execute(Command<R> command, final ServiceResponse<R> response) {
		service.execute(command, new AsyncCallback<R>() {
			@Override
			public void onSuccess(R result) {
				// Because of the finally, onComplete still runs when onResponse throws, and the
				// exception then continues to propagate.
				try {
					response.onResponse(result);
				} finally {
					response.onComplete();
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				try {
					response.onFailure(caught);
				} finally {
					response.onComplete();
				}
			}
		});
	}

	public static void fireEvent(GwtEvent<?> event) {
		// The event reaches the handlers that addEventHandler registered on the same bus for the
		// event's type.
		bus.fireEvent(event);
	}

	public static <H extends com.google.gwt.event.shared.EventHandler> HandlerRegistration addEventHandler(
			GwtEvent.Type<H> type, H handler) {
		return bus.addHandler(type, handler);
	}
}
