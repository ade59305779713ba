/*
 * GWT event reporting that a MIB element was chosen. It carries both the element held before the
 * choice and the new one, so handlers can compare them. The picker popup handlers fire it on the
 * text box's bus once their OID lookup answers.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.mib.MIBElement;

public class MibSelectEvent extends GwtEvent<MibSelectEvent.Handler> {
    public static final Type<Handler> TYPE = new Type<Handler>();

    public interface Handler extends EventHandler {
        void onSelect(MibSelectEvent  event);
    }

    private MIBElement previousValue;
    private MIBElement element;

    /**
     * Either value may be null. The pickers pass null as the new element when the lookup fails or
     * returns no element.
     */
    public MibSelectEvent(MIBElement previousValue, MIBElement element) {
        this.previousValue=previousValue;
        this.element=element;
    }

    public MIBElement getMibElement() {
        return element;
    }

    public MIBElement getPreviousValue() {
        return previousValue;
    }

    @Override
    public Type<Handler> getAssociatedType() {
        return TYPE;
    }


    @Override
    protected void dispatch(Handler handler) {
        handler.onSelect(this);
    }
}
