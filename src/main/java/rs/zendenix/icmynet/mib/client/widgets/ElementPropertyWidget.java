/*
 * A labelled property editor row whose constructor builds either a free-text box or a drop-down
 * list, inserts it into the bound panel, and keeps the last accepted input in a value field read
 * by getValue. Key presses and list changes restart one shared 800 ms timer, so only the last edit
 * in a burst is processed. For text, the subclass's validate decides whether the text is accepted
 * or an error message is shown. setValue writes straight into the control and the stored value
 * without validating.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

public abstract class ElementPropertyWidget extends Composite {
    public static final int TEXT = 0;
    public static final int SELECTION = 1;

    private static Binder uiBinder = GWT.create(Binder.class);
    @UiField
    HorizontalPanel panel;
    @UiField
    Label label;
    @UiField
    Label msg;
    /**
     * Holds a TextBox when options is null and a ListBox otherwise; setValue branches on this
     * runtime type.
     */
    private IsWidget input;
    /**
     * The pending debounce timer, cancelled and replaced on every key press or change so at most
     * one is pending at a time.
     */
    private Timer timer;

    private String name;
    /**
     * Stays null for a text input until non-empty text passes validate or setValue is called; for
     * a list with at least one option it starts as the first option.
     */
    private String value;

    public ElementPropertyWidget(String name) {
        this(name, null);
    }

    public ElementPropertyWidget(String name, String[] options) {
        // initWidget must run first so the bound label and panel exist before label.setText and
        // panel.insert use them.
        initWidget(uiBinder.createAndBindUi(this));
        this.name = name;
        label.setText(name);
        if (options == null) {
            input = new TextBox();

            final TextBox text = (TextBox) input;
            text.setStylePrimaryName("property-input");
            text.addKeyPressHandler(new KeyPressHandler() {
                public void onKeyPress(KeyPressEvent event) {
                    // Cancelling the earlier timer means five quick key presses lead to a single
                    // validation, 800 ms after the last one.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer() {
                        @Override
                        public void run() {
                            // The text is read when the timer fires, not at key press, so it
                            // includes every character typed meanwhile. Empty text is skipped
                            // entirely, so clearing the box neither clears msg nor resets value,
                            // which keeps the last accepted text.
                            if (!text.getText().equals("")) {
                                String validationOutcome = validate(text.getText());
                                // A non-null result is an error shown in msg, and value keeps its
                                // earlier accepted text.
                                if (validationOutcome != null) {
                                    msg.setText(validationOutcome);
                                } else {
                                    msg.setText("");
                                    value = text.getText();
                                }
                            }
                        }
                    };
                    timer.schedule(800);
                }
            });
        } else {
            input = new ListBox();
            final ListBox selection = (ListBox) input;
            selection.setStylePrimaryName("property-input");
            for (String item : options) {
                selection.addItem(item);
            }
            // the list shows its first item as selected, so that is the value until a change
            if (options.length > 0) {
                value = options[0];
            }
            selection.addChangeHandler(new ChangeHandler() {
                @Override
                public void onChange(ChangeEvent event) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer() {
                        @Override
                        public void run() {
                            int selected = selection.getSelectedIndex();
                            // An index of -1 means nothing is selected, and value then keeps its
                            // previous item.
                            if (selected != -1) {
                                value = selection.getItemText(selected);
                            }
                        }
                    };
                    timer.schedule(800);
                }
            });
        }
        // Position 1 puts the input after whatever child the template places first in the panel.
        panel.insert(input, 1);
    }

    /**
     * Contract used by the text input: return null when the text is acceptable, otherwise the
     * message to display.
     */
    public abstract String validate(String text);

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * For a list, the first item whose text equals value exactly is selected. A value matching no
     * item changes neither the selection nor the stored value. For text, msg is left as it was.
     */
    public void setValue(String value) {
        if (input instanceof TextBox) {
            ((TextBox) input).setText(value);
            this.value = value;
        } else if (input instanceof ListBox) {
            ListBox list = (ListBox) input;
            for (int i = 0; i < list.getItemCount(); i++) {
                if (list.getItemText(i).equals(value)) {
                    list.setSelectedIndex(i);
                    this.value = value;
                    return;
                }
            }
        }
    }

    interface Binder extends UiBinder<Widget, ElementPropertyWidget> {
    }
}
