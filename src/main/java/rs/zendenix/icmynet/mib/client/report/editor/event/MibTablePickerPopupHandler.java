/*
 * Opens a dialog for picking a MIB table, preselecting the element the attached text box already
 * holds, and resolves the chosen OID into a MIB element through a server lookup. Choose and a
 * double-click in the picker's tree both go through resolveSelectedOid. That method puts a loading
 * text in the opener box, sends MatchByOidCommand and, on the answer, writes the element into the
 * box and fires MibSelectEvent with the old and new values. Closing the dialog by any route
 * re-validates the box.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.PopupPanel;

import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidResponse;
import rs.zendenix.icmynet.mib.client.events.TreeDoubleClickEvent;
import rs.zendenix.icmynet.mib.client.report.editor.input.InvalidSelectionException;
import rs.zendenix.icmynet.mib.client.report.editor.input.MibTextBox;
import rs.zendenix.icmynet.mib.client.report.editor.panels.MibTablePickerWidget;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.WizardFrame;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MibTablePickerPopupHandler extends MibTextBoxHandler implements ClickHandler {
    @Override
    public void onClick(ClickEvent event) {
        if (textBox == null) {
            return;
        }
        MibTextBox.Style style = textBox.getStyle();
        final MibTablePickerWidget picker = WizardFrame.getMibTablePickerWidget();
        picker.setStyleName(style.mibSelectorWidget());
        // Preselecting makes the tree show the box's current element when the dialog opens.
        picker.setSelected(textBox.getMibElement());
        final WidgetDialog popup = new WidgetDialog("Select the MIB element", picker, textBox);
        popup.addStyleName(style.mibSelector());
        popup.setHeight("575px");
        popup.addButton("Choose", new DialogButton.Callback() {

            @Override
            public void onClick(ButtonBase button, WidgetDialog popup) {
                resolveSelectedOid(popup);
                // This hides at once, so Choose closes the dialog even when resolveSelectedOid
                // rejected the selection and returned early. A double-click leaves the dialog open
                // in that case.
                popup.hide();
            }
        });
        popup.addCloseHandler(new CloseHandler<PopupPanel>() {

            @Override
            public void onClose(CloseEvent<PopupPanel> event) {
                // A validation failure is ignored, so closing the dialog never throws it.
                try {
                    ((MibTextBox) popup.getOpener()).validate();
                }
                catch (InvalidInputException e) {
                    // NOOP
                }
            }
        });

        picker.setTreeDoubleClickHandler(new TreeDoubleClickEvent.Handler() {

            @Override
            public void onDoubleClick(final TreeDoubleClickEvent event) {
                resolveSelectedOid(popup);
            }
        });
        popup.addCloseButton("Close");
        popup.center();
    }

    private void resolveSelectedOid(final WidgetDialog popup) {
        // This is captured first, before the loading text replaces the box's value, so the event
        // fired later reports what the box held before this choice.
        final MIBElement previousValue=((MibTextBox) popup.getOpener()).getMibElement();
        String selectedOid = null;
        try {
            selectedOid = WizardFrame.getMibTablePickerWidget().getSelectedOid();
        }
        catch (InvalidSelectionException e) {
            // Only a table may be chosen. The message goes through the framework, and the box is
            // left unchanged.
            Framework.fireEvent(new MessageEvent("Invalid selection: " + e.getMessage() + ". Only table selection allowed."));
            return;
        }
        ((MibTextBox) popup.getOpener()).setValue("Loading OID...");
        Framework.execute(new MatchByOidCommand(Framework.getSession("mib"), selectedOid), new ServiceResponse<MatchByOidResponse>() {
            @Override
            public void onResponse(MatchByOidResponse result) {
                // mib stays null on failure and on a success without an element, and the event
                // below still fires with that null.
                MIBElement mib = null;
                if (result.isSuccess()) {
                    mib = result.getMibElement();
                    if (mib != null) {
                        ((MibTextBox) popup.getOpener()).setValue(mib);
                    }
                }
                else {
                    ((MibTextBox) popup.getOpener()).setValue(null);
                    Window.alert("Invalid OID...");
                }
                textBox.getBus().fireEvent(new MibSelectEvent(previousValue,mib));
            }
        });
        // hide the popup - put into end of event queue
        Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
            // This hide is deferred until the current event handling ends. After Choose, it
            // follows the hide that Choose already called.
            @Override
            public void execute() {
                popup.hide();
            }
        });
    }

}
