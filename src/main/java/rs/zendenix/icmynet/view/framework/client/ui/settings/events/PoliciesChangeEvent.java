/*
 * A signal without data: handlers registered under the single static TYPE receive it through
 * onPoliciesChange. Firing and registering must both use this TYPE, since another Type instance is
 * a different key.
 */
package rs.zendenix.icmynet.view.framework.client.ui.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Tells the screens that show SNMP policies that the policies changed.
 */
public class PoliciesChangeEvent extends GwtEvent<PoliciesChangeEvent.Handler> {
	public interface Handler extends EventHandler {
		void onPoliciesChange(PoliciesChangeEvent event);
	}

	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onPoliciesChange(this);
	}
}
