/*
 * Opens a modal dialog where the user picks a column from the given FROM tables, then resolves the
 * chosen OID into a MIB element through a server lookup and writes it into the attached text box.
 * A click builds the dialog around the picker obtained from WizardFrame. The Choose button and a
 * tree double-click both go through resolveSelectedOid, which shows a loading text, sends
 * MatchByOidCommand and, on its answer, sets the box and fires MibSelectEvent. setTextBox must be
 * called before a click, or the click does nothing.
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

import java.util.List;

import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidResponse;
import rs.zendenix.icmynet.mib.client.events.TreeDoubleClickEvent;
import rs.zendenix.icmynet.mib.client.report.editor.input.InvalidSelectionException;
import rs.zendenix.icmynet.mib.client.report.editor.input.MibTextBox;
import rs.zendenix.icmynet.mib.client.report.editor.panels.MibTableColumnPickerWidget;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.WizardFrame;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MibTableColumnPickerPopupHandler extends MibTextBoxHandler implements ClickHandler {
   
    /**
     * These are the tables offered to the picker as sources of selectable columns. The same list
     * is passed on every click.
     */
    private List<FromQueryNode> froms;

    public MibTableColumnPickerPopupHandler(List<FromQueryNode> froms) {
        this.froms=froms;
    }

    @Override
    public void onClick(ClickEvent event) {
        // Without an attached text box there is nothing to style or fill, so the click is ignored.
        if (textBox == null) {
            return;
        }
        MibTextBox.Style style = textBox.getStyle();
        // resolveSelectedOid reads the selection back through this same WizardFrame getter, so the
        // settings below are reapplied each time the dialog opens.
        final MibTableColumnPickerWidget picker = WizardFrame.getMibTableColumnPickerWidget();
        picker.setNameFieldVisible(false);
        picker.setStyleName(style.mibSelectorWidget());
        picker.setFromTables(froms,null);
        final WidgetDialog popup = new WidgetDialog("Select table column", picker, textBox);
        popup.addStyleName(style.mibSelector());
        popup.setHeight("575px");
        // Glass covers the rest of the page while the column dialog is open.
        popup.setGlassEnabled(true);
        popup.addButton("Choose", new DialogButton.Callback() {

            @Override
            public void onClick(ButtonBase button, WidgetDialog popup) {
                resolveSelectedOid(popup);
            }
        });
        //resolve event
        picker.setTreeDoubleClickHandler(new TreeDoubleClickEvent.Handler() {

            @Override
            public void onDoubleClick(final TreeDoubleClickEvent event) {
                resolveSelectedOid(popup);
            }
        });
        popup.addCloseButton("Close");
        popup.center();

        // Closing by any route re-validates the opener box. A validation failure is ignored, so
        // closing never throws it.
        popup.addCloseHandler(new CloseHandler<PopupPanel>() {
            
            @Override
            public void onClose(CloseEvent<PopupPanel> event) {
                try {
                  ((MibTextBox)popup.getOpener()).validate();
                }catch(InvalidInputException e) {
                  //NOOP
                }
            }
        });
    }

    /**
     * On an invalid selection this only posts a message and returns. The hide below is then never
     * scheduled, so the dialog stays open for another pick.
     */
    private void resolveSelectedOid(final WidgetDialog popup) {
        String selectedOid = null;
        try {
            selectedOid = WizardFrame.getMibTableColumnPickerWidget().getSelectedOid();
        }
        catch (InvalidSelectionException e) {
            Framework.fireEvent(new MessageEvent("Invalid selection: " + e.getMessage() + ". Only column selection is allowed."));
            return;
        }
        // Read before the box shows the loading text, as the table picker does.
        final MIBElement previousMib = textBox.getMibElement();
        ((MibTextBox) popup.getOpener()).setValue("Loading OID...");
        Framework.execute(new MatchByOidCommand(Framework.getSession("mib"), selectedOid), new ServiceResponse<MatchByOidResponse>() {
            @Override
            public void onResponse(MatchByOidResponse result) {
                // mib stays null both on failure and on a success without an element. In both
                // cases the event below still fires, with null as the new value.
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
                // previousMib was captured before the loading text was set, so handlers see what
                // the box held before this choice.
                textBox.getBus().fireEvent(new MibSelectEvent(previousMib,mib));
            }
        });
        // hide the popup - put into end of event queue
        Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
            // scheduleFinally runs the hide after the current event handling ends but before
            // control returns to the browser. The dialog therefore closes without waiting for the
            // lookup's answer.
            @Override
            public void execute() {
                 popup.hide();
            }
        });
    }



}
