/*
 * A GWT event carrying the selected element's name, OID and MibElementType, all set once in the
 * constructor and never changed. Handlers register under the static TYPE; when the event is fired,
 * the bus calls dispatch once per handler, which passes the event to onElementSelection so the
 * handler can read the three values through the getters.
 */
package rs.zendenix.icmynet.mib.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.mib.client.objects.MibElementType;

/**
 * Fired when a MIB element or textual convention is selected.
 */
public class MibElementSelectionEvent extends GwtEvent<MibElementSelectionEvent.Handler> {
	public interface Handler extends EventHandler {
		void onElementSelection(MibElementSelectionEvent event);
	}

	/**
	 * One instance shared by every event of this class; registering and firing must use this same
	 * object for handlers to be found.
	 */
	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	private String name;
	private String oid;
	private MibElementType type;

	public MibElementSelectionEvent(String name, String oid, MibElementType type) {
		this.name = name;
		this.oid = oid;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getOid() {
		return oid;
	}

	public MibElementType getType() {
		return type;
	}

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onElementSelection(this);
	}
}
