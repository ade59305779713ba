/*
 * Base class for the picker click handlers: it holds the text box they fill and style, which must
 * be set before a click is handled.
 */
package rs.zendenix.icmynet.mib.client.report.editor.event;

import rs.zendenix.icmynet.mib.client.report.editor.input.MibTextBox;

public class MibTextBoxHandler {

    protected MibTextBox textBox;

    public MibTextBox getTextBox() {
        return textBox;
    }

    public void setTextBox(MibTextBox textBox) {
        this.textBox = textBox;
    }
}
