/*
 * Shows one join as two columns of chunk panels, left and right, and keeps them in step with a
 * JoinQueryNode model. A private EventBus is handed to every JoinChunkPanel this panel creates, so
 * their add and remove requests come back here as NewJoinChunkEvent and RemoveJoinChunkEvent. Each
 * change updates both the model and the column, then fires LayoutUpdateEvent on the same bus. The
 * close button only fires RemoveJoinPanelEvent on that bus, so an owner must listen through
 * getBus. In each column the first panel loses its plus label and the last one gets
 * setButtons(true, ...), while earlier panels get setButtons(false, true).
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.report.editor.event.LayoutUpdateEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.NewJoinChunkEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.RemoveJoinChunkEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.RemoveJoinPanelEvent;
import rs.zendenix.icmynet.model.report.table.JoinQueryChunk;
import rs.zendenix.icmynet.model.report.table.JoinQueryNode;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;

/**
 * Defines UI for join element
 */
public class JoinPanel extends Composite {

    interface Binder extends UiBinder<Widget, JoinPanel> {}

    interface Style extends CssResource {

        String leftSideColumn();

        String equalsColumn();

        String rightSideColumn();

        String predicateMemberWrapper();

    }

    // ----- Static fields ---------------------------------------------------

    private static Binder uiBinder = GWT.create(Binder.class);

    // ----- UI fields -------------------------------------------------------

    /** UI field */
    @UiField FlowPanel _internal;

    /** UI field */
    @UiField FlowPanel leftSideColumn;

    /** UI field */
    @UiField FlowPanel rightSideColumn;

    /** UI field */
    @UiField ImageButton closeButton;

    /** UI field */
    @UiField Image invalidIcon;

    @UiField Style style;

    // ----- Class fields ----------------------------------------------------

    private ButtonClientBundle bundle = ButtonClientBundle.instance;

    /**
     * Starts as an empty node, so getQueryElement and newJoinChunk work before setQueryElement is
     * called; setQueryElement replaces it outright.
     */
    private JoinQueryNode queryElement = new JoinQueryNode();

    /**
     * Shared with every chunk panel created here, and also carries RemoveJoinPanelEvent and
     * LayoutUpdateEvent out to whoever registers through getBus.
     */
    private EventBus bus = new SimpleEventBus();

    public JoinPanel() {
        initWidget(uiBinder.createAndBindUi(this));

        // init button style
        closeButton.setImageResource(bundle.delete(), bundle.deleteDisabled());
        closeButton.setRoundButton(false);

        // init event bus listeners
        bus.addHandler(NewJoinChunkEvent.TYPE, new NewJoinChunkEvent.Handler() {
            @Override
            public void onNewJoinChunk(NewJoinChunkEvent event) {
                // Builds a chunk for the side named by the event; newJoinChunk records it in the
                // model before it creates the matching panel.
                newJoinChunk(JoinQueryChunk.getInstance(event.getSide()));
            }
        });
        bus.addHandler(RemoveJoinChunkEvent.TYPE, new RemoveJoinChunkEvent.Handler() {
            @Override
            public void onClose(RemoveJoinChunkEvent event) {
                removeJoinChunkField(event.getJoinChunkPanel());
            }
        });

        // init buttons
        closeButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The panel does not detach itself; it only announces the request on its own bus.
                bus.fireEvent(new RemoveJoinPanelEvent(JoinPanel.this));
            }
        });
    }

    // ----- Public methods --------------------------------------------------

    /**
     * Returns the panel holding join chunk panels for selected side
     *
     * @param side side that chunk panels should be returned
     * @return panel with chunk panels
     */
    public FlowPanel getChunkPanels(JoinQueryChunk.JoinQueryChunkSide side) {
        // Any side other than LEFT, null included, maps to the right column.
        if (side == JoinQueryChunk.JoinQueryChunkSide.LEFT)
            return this.leftSideColumn;
        else
            return this.rightSideColumn;
    }

    /**
     * Sets join error message
     *
     * @param message message to be displayed
     */
    public void showErrorMessage(String message) {
        // The icon is hidden for a null or empty message; a null message sets an empty title, so
        // an old tooltip does not stay.
        invalidIcon.setVisible(message != null && !message.isEmpty());
        invalidIcon.setTitle(message == null ? "" : message);
    }

    /**
     * Returns join panel event bus
     *
     * @return bus instance
     */
    public EventBus getBus() {
        return bus;
    }

    /**
     * Returns query element
     *
     * @return query element
     */
    public JoinQueryNode getQueryElement() {
        return queryElement;
    }

    /**
     * Sets query element and prepares UI to represent it
     *
     * @param queryElement element to set
     */
    public void setQueryElement(JoinQueryNode queryElement) {
        // Existing panels are not cleared first, so prepareUI appends panels for the new node's
        // chunks to whatever the columns already hold.
        this.queryElement = queryElement;
        prepareUI();
    }

    // ----- Private methods -------------------------------------------------

    private void prepareUI() {
        // These chunks are already in the node, so newJoinChunkPanel is used rather than
        // newJoinChunk, which would add them to the model a second time. Each side needs at least
        // one chunk, since widget 0 and the last widget are read without a check. With three left
        // chunks, panels 0 and 1 keep setButtons(false, true) and panel 2 gets setButtons(true,
        // true); with one chunk it gets setButtons(true, false) and no plus label.
        for (JoinQueryChunk chunk: this.queryElement.getLeftChunks()) {
            newJoinChunkPanel(chunk).setButtons(false, true);
        }
        ((JoinChunkPanel) leftSideColumn.getWidget(0)).setPlusLabel(false);
        ((JoinChunkPanel)
            leftSideColumn.getWidget(leftSideColumn.getWidgetCount() - 1))
            .setButtons(true, leftSideColumn.getWidgetCount() > 1);

        // Same steps as the left column, applied to the right chunks.
        for (JoinQueryChunk chunk: this.queryElement.getRightChunks()) {
            newJoinChunkPanel(chunk).setButtons(false, true);
        }
        ((JoinChunkPanel) rightSideColumn.getWidget(0)).setPlusLabel(false);
        ((JoinChunkPanel)
            rightSideColumn.getWidget(rightSideColumn.getWidgetCount() - 1))
            .setButtons(true, rightSideColumn.getWidgetCount() > 1);
    }

    private void removeJoinChunkField(JoinChunkPanel panel) {
        // The side stored on the panel's chunk decides which column loses the panel.
        JoinQueryChunk.JoinQueryChunkSide side = panel.getChunk().getSide();
        if (side == JoinQueryChunk.JoinQueryChunkSide.LEFT) {
            // After removal the first and last rules are applied again to the remaining panels.
            // For example, removing the last of three makes the former middle panel last with
            // setButtons(true, true). At least one panel must remain in the column.
            leftSideColumn.remove(panel);
            ((JoinChunkPanel) leftSideColumn.getWidget(0)).setPlusLabel(false);
            ((JoinChunkPanel)
                leftSideColumn.getWidget(leftSideColumn.getWidgetCount() - 1))
                    .setButtons(true, leftSideColumn.getWidgetCount() > 1);
        } else {
            rightSideColumn.remove(panel);
            ((JoinChunkPanel) rightSideColumn.getWidget(0)).setPlusLabel(false);
            ((JoinChunkPanel)
                rightSideColumn.getWidget(rightSideColumn.getWidgetCount() - 1))
                    .setButtons(true, rightSideColumn.getWidgetCount() > 1);
        }
        // The model is updated after the UI, then a single LayoutUpdateEvent reports the change.
        queryElement.removeChunk(panel.getChunk());
        bus.fireEvent(new LayoutUpdateEvent());
    }

    private void newJoinChunk(JoinQueryChunk chunk) {
        queryElement.addChunk(chunk);
        newJoinChunkPanel(chunk);
    }

    private JoinChunkPanel newJoinChunkPanel(JoinQueryChunk chunk) {
        // The new panel gets the shared bus, so its own add and remove requests come back to this
        // panel.
        JoinChunkPanel newPanel = new JoinChunkPanel(bus, chunk.getSide());
        newPanel.setChunk(chunk);
        if (chunk.getSide() == JoinQueryChunk.JoinQueryChunkSide.LEFT) {
            // The current last panel is moved to setButtons(false, true) because the new panel
            // becomes last; the new panel's own buttons are not set here.
            if (leftSideColumn.getWidgetCount() > 0)
                ((JoinChunkPanel)
                        leftSideColumn.getWidget(leftSideColumn.getWidgetCount() - 1))
                            .setButtons(false, true);
            leftSideColumn.add(newPanel);
        } else {
            if (rightSideColumn.getWidgetCount() > 0)
                ((JoinChunkPanel)
                        rightSideColumn.getWidget(
                                rightSideColumn.getWidgetCount() - 1))
                                    .setButtons(false, true);
            rightSideColumn.add(newPanel);
        }
        // One event is fired per added panel, so prepareUI fires one event for each chunk it adds.
        bus.fireEvent(new LayoutUpdateEvent());
        return newPanel;
    }

}
