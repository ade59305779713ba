/*
 * Carries one OID set in the constructor; handlers registered under the static TYPE receive the
 * event through onSet when it is fired, and read the target OID with getOid.
 */
package rs.zendenix.icmynet.mib.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Asks the MIB tree to open on an OID.
 */
public class TreeSetEvent extends GwtEvent<TreeSetEvent.Handler> {
	public interface Handler extends EventHandler {
		void onSet(TreeSetEvent event);
	}

	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	/**
	 * Never changed after construction, so every handler of one firing sees the same OID.
	 */
	private String oid;

	public TreeSetEvent(String oid) {
		this.oid = oid;
	}

	public String getOid() {
		return oid;
	}

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onSet(this);
	}
}
