/*
 * Lets a user view and edit three numeric MIB limits: search results, list limit and table limit.
 * The constructor binds the template and adds range validators. For guest users it hides the
 * buttons and makes the boxes read-only, then starts an asynchronous load through
 * MibPropertiesCommand. The field current keeps the last properties received from the server;
 * fromDataToView writes them into the boxes and fromViewToData parses the boxes back. Save sends
 * the parsed values and adopts what the server returns, while cancel restores current, asking for
 * confirmation first when the entered values differ from it or cannot be parsed.
 */
package rs.zendenix.icmynet.mib.client.settings;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.commands.settings.MibPropertiesCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.MibPropertiesResponse;
import rs.zendenix.icmynet.mib.shared.MibProperties;
import rs.zendenix.icmynet.model.login.module.UserType;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NumberInRangeValidator;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MibPropertiesPanel extends Composite {
    
    interface Binder extends UiBinder<Widget, MibPropertiesPanel> {

    }
    
    private static Binder uiBinder = GWT.create(Binder.class);

    @UiField
    SmartTextBox search;

    @UiField
    SmartTextBox list;

    @UiField
    SmartTextBox table;

    @UiField
    ImageButton save;

    @UiField
    ImageButton cancel;

    /**
     * Last properties received from the server, null until a load succeeds; cancel restores the
     * boxes from it and changes() compares against it.
     */
    private MibProperties  current;

    public MibPropertiesPanel() {
        // Guest users get a view-only panel: this flag hides save and cancel and makes the three
        // boxes read-only further down.
        boolean isReadOnly = Framework.getCredentials().getUserType() == UserType.GUEST;
        // Must run before any @UiField is touched, because binding is what creates those widgets.
        initWidget(uiBinder.createAndBindUi(this));
        
        ButtonClientBundle images = GWT.create(ButtonClientBundle.class);
        save.setImageResource(images.ok());
        cancel.setImageResource(images.cancel());
        
        search.setValidateOnFocusLoss(true);
        // Each box validates when it loses focus; the validators are built with 10 and 1000 for
        // search, 20 and 1000 for list, and 1 and 1000 for table.
        search.addValidator(new NumberInRangeValidator(10, 1000));
        search.setContext("search results");

        list.setValidateOnFocusLoss(true);
        list.addValidator(new NumberInRangeValidator(20, 1000));
        list.setContext("list limit");

        table.setValidateOnFocusLoss(true);
        table.addValidator(new NumberInRangeValidator(1, 1000));
        table.setContext("table limit");

        save.setVisible(!isReadOnly);
        cancel.setVisible(!isReadOnly);
        search.setReadOnly(isReadOnly);
        list.setReadOnly(isReadOnly);
        table.setReadOnly(isReadOnly);

        // Starts an asynchronous load; the boxes stay empty until the response arrives and fills
        // them from current.
        getMibProperties();

        save.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                setMibProperties();
            }
        });
        
        cancel.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The dialog is built up front because both the changed-values branch and the
                // invalid-input branch show it.
                final AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to cancel? All changes to mib properties will be lost.", AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
                aid.addYesClickHandler(new AdvancedDialogClickHandler() {
                    @Override
                    public void onClick() {
                        // Yes discards the edits by rewriting the boxes from the last server
                        // values.
                        fromDataToView(current);
                    }
                });

                aid.setGlassEnabled(true);
                aid.setTitle("Cancel changes");
                aid.hideCloseButton();
                try {
                    // Unchanged values need no confirmation, so the boxes are simply rewritten
                    // from current.
                    if(changes()) {
                        aid.show();
                    } else {
                        fromDataToView(current);
                    }
                } catch (InvalidInputException e) {
                    // Unparseable input still shows the dialog, and choosing No keeps the input
                    // and reports the problem as a warning.
                    final String msg = e.getMessage();
                    aid.addNoClickHandler(new AdvancedDialogClickHandler() {
                        @Override
                        public void onClick() {
                            Framework.fireEvent(new MessageEvent(MessageType.WARNING, msg));
                        }
                    });
                    aid.show();
                }
            }
        });
    }

    // ===================================================================================================================================================================
    // Network interface
    // ===================================================================================================================================================================
    private void getMibProperties() {
        // Reads the settings in the mib session, with the command's boolean argument set to false.
        MibPropertiesCommand cmd = new MibPropertiesCommand(Framework.getSession("mib"), false);
        Framework.execute(cmd, new ServiceResponse<MibPropertiesResponse>() {
            @Override
            public void onResponse(MibPropertiesResponse result) {
                // A null payload leaves current as it was, so the refresh below either reshows
                // older values or, on first load, changes nothing.
                if (result.getProperties() != null) {
                    current = result.getProperties();
                } else {
                    Framework.fireEvent(new MessageEvent(MessageType.WARNING, "Unable to get media properties from the server"));
                }
                fromDataToView(current);
            }
        });
    }

    private void setMibProperties() {
        try {
            // The same command with the boolean argument true carries the parsed box values;
            // parsing happens before execute, so invalid input is never sent.
            MibPropertiesCommand cmd = new MibPropertiesCommand(Framework.getSession("mib"), true);
            cmd.setProperties(fromViewToData());
            Framework.execute(cmd, new ServiceResponse<MibPropertiesResponse>() {
                @Override
                public void onResponse(MibPropertiesResponse result) {
                    // A non-null result string is treated as a server error: it is shown as
                    // critical and the boxes keep the user's input.
                    if (result.getResult() != null) {
                        Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getResult()));
                    } else {
                        // Otherwise the returned properties become current; if none came back, the
                        // boxes are reset to the previous current.
                        if (result.getProperties() != null) {
                            current = result.getProperties();
                            Framework.fireEvent(new MessageEvent("MIB properties updated"));
                           
                        } else {
                            Framework.fireEvent(new MessageEvent(MessageType.WARNING, "MIB properties could not be updated"));
                        }
                        fromDataToView(current);
                    }
                }
            });
        } catch (InvalidInputException e) {
            Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
        }
    }

    private void fromDataToView(MibProperties properties) {
        // A null argument leaves the boxes untouched, as happens before the first successful load.
        if (properties != null) {
            // Concatenating with an empty string turns each value into its text, so 100 becomes
            // "100".
            search.setText(properties.getSearch() + "");
            list.setText(properties.getList() + "");
            table.setText(properties.getTable() + "");
        }
    }

    /**
     * Builds a fresh MibProperties from the three boxes; callers turn the declared
     * InvalidInputException into a warning or route it through the cancel dialog.
     */
    private MibProperties fromViewToData() throws InvalidInputException {
        MibProperties properties = new MibProperties();
        properties.setSearch(Integer.parseInt(search.getText()));
        properties.setList(Integer.parseInt(list.getText()));
        properties.setTable(Integer.parseInt(table.getText()));
        return properties;
    }

    // Compares the entered values with the last loaded properties
    private boolean changes() throws InvalidInputException {
        // Parsing comes first, so unreadable input throws even when nothing has been loaded yet.
        MibProperties input = fromViewToData();
        // With no server values to compare, any entry counts as a change.
        if(current == null) {
            return true;
        }
        // Fields are checked in order and the first difference returns; for example, current
        // 100/50/10 against boxes 100/60/10 for search/list/table returns true at list.
        if(input.getSearch() != current.getSearch()) {
            return true;
        }
        if(input.getList() != current.getList()) {
            return true;
        }
        if(input.getTable() != current.getTable()) {
            return true;
        }
        return false;
    }
}
