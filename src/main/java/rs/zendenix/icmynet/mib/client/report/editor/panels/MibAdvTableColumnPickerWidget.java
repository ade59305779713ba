/*
 * Lets the user edit the alias of one expression column: the constructor fills the text box with
 * the column's current name, and getInputName and cleanInputName read and reset it.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.report.table.ExpressionReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;

/**
 * Single table column picker widget.
 */
public class MibAdvTableColumnPickerWidget extends Composite {

    interface MibAdvTableColumnPickerWidgetUiBinder extends UiBinder<Widget, MibAdvTableColumnPickerWidget> {
    }

    private static MibAdvTableColumnPickerWidgetUiBinder uiBinder = GWT.create(MibAdvTableColumnPickerWidgetUiBinder.class);

    @UiField DockLayoutPanel dockPanel;
    @UiField FlowPanel nameFieldPanel;
    @UiField CustomScrollPanel widgetScroll;
    @UiField TextBox name;

    /**
     * The column must not be null; its getColumnName supplies the initial alias text.
     */
    public MibAdvTableColumnPickerWidget(ExpressionReportTableSectionColumn column ) {
        initWidget(uiBinder.createAndBindUi(this));
        name.setText(column.getColumnName());
    }

    /**
     * @return entered alias for a column
     */
    public String getInputName() {
        return name.getText();
    }

    /**
     * After this call, getInputName returns an empty string until the user types again.
     */
    public void cleanInputName() {
        name.setText("");
    }

    public CustomScrollPanel getScroll() {
        return widgetScroll;
    }

    /**
     * Collects OIDs of the given MIB tables; the collected list is not used.
     *
     * @param froms    MIB tables from selected
     */
    public void setFromTables(final List<FromQueryNode> froms) {
        // The list is sized to the number of FROM nodes, but nodes without a MIB element are
        // skipped, so it may end up shorter.
        final List<String> tableOids = new ArrayList<>(froms.size());

        for (FromQueryNode fqn : froms) {
            MIBElement mib = fqn.getMibElement();
            if (mib != null)
                tableOids.add(mib.getOid());
        }

    }

}
