/*
 * Starts the browser client: injects the global styles and subscribes showMessage to MessageEvent,
 * then asks the server to sign in. The tab panel is built only when sign-in succeeds. On failure,
 * a plain label with the error is added instead. Each message becomes its own popup, styled by
 * severity and hidden after six seconds.
 */
package rs.zendenix.icmynet.view.framework.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TabLayoutPanel;

import rs.zendenix.icmynet.mib.client.MibModule;
import rs.zendenix.icmynet.mib.client.resource.MibMainBundle;
import rs.zendenix.icmynet.mib.client.widgets.MibSettingsWidget;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.resource.AppBundle;
import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;

/**
 * The application's shell: signs in, then shows the module and its settings screen in two tabs.
 * Messages fired on the event bus are shown at the top of the page for a few seconds.
 */
public class Shell implements EntryPoint {

	@Override
	public void onModuleLoad() {
		AppBundle.instance.globalStyle().ensureInjected();
		// Subscribed before sign-in starts, so messages fired while signing in or while the tabs
		// are built are already shown.
		Framework.addEventHandler(MessageEvent.TYPE, new MessageEvent.Handler() {
			@Override
			public void onMessage(MessageEvent event) {
				showMessage(event);
			}
		});
		Framework.signIn(new AsyncCallback<UserCredentials>() {
			@Override
			public void onSuccess(UserCredentials user) {
				TabLayoutPanel tabs = new TabLayoutPanel(32, Unit.PX);
				MibMainBundle.INSTANCE.css().ensureInjected();
				tabs.add(new MibModule(), "MIB Browser");
				tabs.add(new MibSettingsWidget(), "Settings");
				RootLayoutPanel.get().add(tabs);
			}

			@Override
			public void onFailure(Throwable caught) {
				RootPanel.get().add(new Label("Sign-in failed: " + caught.getMessage()));
			}
		});
	}

	private static void showMessage(MessageEvent event) {
		// true makes the popup hide itself when the user clicks outside it, before the timer runs.
		final PopupPanel popup = new PopupPanel(true);
		popup.setStyleName("shell-message");
		popup.addStyleName("shell-message-" + event.getMessageType().name());
		popup.setWidget(new Label(event.getMessage()));
		popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
			@Override
			public void setPosition(int width, int height) {
				// Centred horizontally 4 px from the top: a 300 px popup in a 1000 px root sits at
				// x 350, and a popup wider than the root is clamped to 0.
				popup.setPopupPosition(Math.max(0, (RootLayoutPanel.get().getOffsetWidth() - width) / 2), 4);
			}
		});
		new Timer() {
			@Override
			public void run() {
				popup.hide();
			}
		}.schedule(6000);
	}
}
