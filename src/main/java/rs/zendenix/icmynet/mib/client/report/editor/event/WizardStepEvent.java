/*
 * GWT event announcing a change of wizard step; it carries the WizardFrame step, and dispatch
 * hands it to onStepChange.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.mib.client.report.editor.wizard.WizardFrame;

public class WizardStepEvent extends GwtEvent<WizardStepEvent.Handler> {
    /**
     * There is one shared type for the class, so every handler registered under TYPE receives each
     * step change fired on that bus.
     */
    public static final Type<Handler> TYPE = new Type<Handler>();

    public interface Handler extends EventHandler {
        void onStepChange(WizardStepEvent event);
    }

    private WizardFrame.WizardStep step;

    public WizardStepEvent(WizardFrame.WizardStep step) {
        this.step = step;
    }

    public WizardFrame.WizardStep getStep() {
        return step;
    }

    @Override
    public Type<Handler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(Handler handler) {
        handler.onStepChange(this);
    }

}
