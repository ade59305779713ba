/*
 * Lets the user pick a MIB table column from a tree. setFromTables sends the OIDs of the selected
 * tables to the server and rebuilds the tree with one expanded node per table and one child per
 * column, and it can preselect one column. Selecting an item loads that element's details into a
 * DetailsWidget, which the user can grow or shrink with an animation. Double clicks go through a
 * private bus to the single handler set by setTreeDoubleClickHandler, and getSelectedOid returns
 * the chosen OID only for a valid selection.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.layout.client.Layout;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetails;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetailsResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetMibTableColumnsCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetMibTableColumnsResponse;
import rs.zendenix.icmynet.mib.client.events.TreeDoubleClickEvent;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.client.report.editor.input.InvalidSelectionException;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.DetailsWidget;
import rs.zendenix.icmynet.mib.client.resource.MibTreeImages;
import rs.zendenix.icmynet.mib.client.widgets.MibTreeItem;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * MIB select widget.
 */
public class MibTableColumnPickerWidget extends Composite {

    interface MibTableColumnPickerWidgetUiBinder extends UiBinder<Widget, MibTableColumnPickerWidget> {}

    private static MibTableColumnPickerWidgetUiBinder uiBinder = GWT.create(MibTableColumnPickerWidgetUiBinder.class);

    @UiField LayoutPanel main;
    @UiField DockLayoutPanel dockPanel;
    @UiField FlowPanel nameFieldPanel;
    @UiField CustomScrollPanel widgetScroll;
    /**
     * Because the field is provided, UiBinder uses the instance already stored here, so the
     * constructor must assign it before createAndBindUi.
     */
    @UiField(provided = true) Tree widget;
    @UiField TextBox name;
    @UiField DetailsWidget details;

    /**
     * Carries only TreeDoubleClickEvent, from the tree to the handler registered through
     * setTreeDoubleClickHandler.
     */
    private EventBus bus = new SimpleEventBus();

    /**
     * Kept so that setting a new handler first removes the previous one.
     */
    private HandlerRegistration dblClickRegistration;

    /**
     * Blocks input on this widget while a column request is pending.
     */
    private GlassPanelManager glass;

    public MibTableColumnPickerWidget() {
        // super runs first, so normal tree handling such as selection happens before the
        // double-click event is fired.
        widget = new Tree(MibTreeImages.images, false) {
	        /** {@inheritDoc} */
	        @Override
	        public void onBrowserEvent(Event event) {
		        super.onBrowserEvent(event);
		        if (event.getTypeInt() == Event.ONDBLCLICK) {
			        bus.fireEvent(new TreeDoubleClickEvent());
		        }
	        }
        };
        initWidget(uiBinder.createAndBindUi(this));

        widget.setStylePrimaryName("mib-explorer-tree");
        // Without sinking ONDBLCLICK, the overridden onBrowserEvent would never receive double
        // clicks.
        widget.sinkEvents(Event.ONDBLCLICK);

        // One object serves as both handler types and calls widgetScroll.activate after each
        // expand or collapse, since either one changes the tree's height.
        OpenCloseHandler openCloseHandler = new OpenCloseHandler() {
            @Override
            public void onOpen(OpenEvent<TreeItem> event) {
                widgetScroll.activate();
            }

            @Override
            public void onClose(CloseEvent<TreeItem> event) {
                widgetScroll.activate();
            }
        };
        widget.addOpenHandler(openCloseHandler);
        widget.addCloseHandler(openCloseHandler);

        widget.addSelectionHandler(new SelectionHandler<TreeItem>() {
            @Override
            public void onSelection(SelectionEvent<TreeItem> event) {
                // The item's user object is cast to MibTreeObject; a cleared selection or an item
                // without a user object does nothing.
                final MibTreeObject obj = event.getSelectedItem() != null ? (MibTreeObject) event.getSelectedItem().getUserObject() : null;

                if (obj != null) {
                    // Items with the "header" icon send their parent item's title as the name, and
                    // all other items send their own title.
                    final String name = obj.getIcon().equals("header") ? ((MibTreeObject) event.getSelectedItem().getParentItem().getUserObject()).getTitle() : obj.getTitle();

                    GetMibElementDetails command =
                        new GetMibElementDetails(
                                Framework.getSession("mib"), obj.getType(), name, obj.getOid());
                    Framework.execute(command, new ServiceResponse<GetMibElementDetailsResponse>() {

                        @Override
                        public void onResponse(GetMibElementDetailsResponse result) {
                            // A null result only shows a warning; otherwise the details are
                            // replaced and the details scroll is refreshed to fit the new content.
                            if (result == null)
                                Framework.fireEvent(new MessageEvent(
                           MessageType.WARNING, "Could not get details for " + obj.getName()));
                            else {
                                details.setDetails(result.getDetails());

                                details.getScroll().refresh();
                            }
                        }

                    });
                }
            }
        });

        //Show/hide MIB element details
        details.addHideHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The toggle reads isOpen, which changes only when an animation finishes, so a
                // click during an animation still sees the old state.
                if (details.isOpen())
                    hideDetails();
                else
                    showDetails();
            }
        });

        glass = GlassPanelManager.get(this);
    }

    protected void showDetails() {
        // The tree scroll ends 100 px above the bottom and the details fill that 100 px strip,
        // animated over 100 ms; hideDetails uses 21 px instead.
        main.setWidgetTopBottom(widgetScroll, 0, Style.Unit.PX, 100.0, Style.Unit.PX);
        main.setWidgetBottomHeight(details, 0, Style.Unit.PX, 100.0, Style.Unit.PX);
        main.animate(100, new Layout.AnimationCallback() {
            @Override
            public void onLayout(Layout.Layer layer, double progress) {}

            @Override
            public void onAnimationComplete() {
                details.setOpen(true);
            }
        });
    }

    protected void hideDetails() {
        main.setWidgetTopBottom(widgetScroll, 0, Style.Unit.PX, 21.0, Style.Unit.PX);
        main.setWidgetBottomHeight(details, 0, Style.Unit.PX, 21.0, Style.Unit.PX);
        main.animate(100, new Layout.AnimationCallback() {
            @Override
            public void onLayout(Layout.Layer layer, double progress) {}

            @Override
            public void onAnimationComplete() {
                details.setOpen(false);
            }
        });
    }

    public void setNameFieldVisible(boolean visible) {
        dockPanel.setWidgetHidden(nameFieldPanel, !visible);
    }
    
    public void setInputName( String name ) {
    	this.name.setText( name );
    }

    /**
     * @return in case of user input in name field - entered name for a column
     */
    public String getInputName() {
        return name.getText();
    }
    
    public void cleanInputName() {
    	name.setText( "" );
    }

    /**
     * The object is read before validation, so the thrown InvalidSelectionException carries
     * whatever is selected, possibly null.
     */
    public String getSelectedOid() {
        MibTreeObject obj = getSelectedItemObject();

        if (!isSelectionValid(widget.getSelectedItem()))
            throw new InvalidSelectionException(obj);

        return obj.getOid();
    }

    public MibTreeObject getSelectedItemObject() {
        TreeItem item = widget.getSelectedItem();
        if (item != null)
            return (MibTreeObject) item.getUserObject();
        return null;
    }

    /**
     * A selection is rejected when nothing is selected, when there is no user object, when the
     * icon is "table", or when the user object is not a MibTreeObject (the ClassCastException is
     * caught). Column and header items pass.
     */
    private boolean isSelectionValid(TreeItem item) {
        try {
            if (item == null)
                return false;

            MibTreeObject obj = (MibTreeObject) item.getUserObject();

            if (obj == null || obj.getIcon().equals("table"))
                return false;

            return true;
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * Populates columns picker widget with MIB elements
     *
     * @param froms    MIB tables from provided select statement
     * @param selectedMib A MIB element that should be initially selected or null.
     */
    public void setFromTables(final List<FromQueryNode> froms, final MIBElement selectedMib) {
        // OIDs follow the order of the FROM nodes, and nodes without a MIB element are left out;
        // this order decides the order of the table nodes in the tree.
        final List<String> tableOids = new ArrayList<>(froms.size());

        for (FromQueryNode fqn : froms) {
            MIBElement mib = fqn.getMibElement();
            if (mib != null)
                tableOids.add(mib.getOid());
        }

        // The old tree is cleared before the request, so it stays empty until the response
        // arrives.
        widget.clear();

        // Input stays blocked from here until onComplete calls unblock.
        glass.block();
        Framework.execute(new GetMibTableColumnsCommand(Framework.getSession("mib"), tableOids), new ServiceResponse<GetMibTableColumnsResponse>() {
            @Override
            public void onResponse(GetMibTableColumnsResponse result) {
                Map<MibTreeObject, List<MibTreeObject>> columns = result.getColumns();
                List<MibTreeObject> tables = new ArrayList<>(columns.keySet());

                //Sort tables by oid.
                Collections.sort(tables, new Comparator<MibTreeObject>() {
                    @Override
                    public int compare(MibTreeObject o1, MibTreeObject o2) {
	                    return o1.getOid().compareTo(o2.getOid());
                    }
                });

                // An OID index of the returned table objects, so the tree can be built in
                // tableOids order.
                Map<String, MibTreeObject> mappedTreeObjects = new HashMap<>();
                for (MibTreeObject table : columns.keySet())
                    mappedTreeObjects.put(table.getOid(), table);

                MibTreeItem initiallySelected = null;

                // One top-level item per requested OID; a table listed twice in the FROM nodes
                // gives two nodes.
                for (String oid : tableOids) {
                    MibTreeObject table = mappedTreeObjects.get(oid);

                    final MibTreeItem tableItem = new MibTreeItem(table);
                    tableItem.setState(true);
                    widget.addItem(tableItem);

                    for (MibTreeObject col : columns.get(table)) {

                        // Header items show only their name; other columns show the name followed
                        // by the OID in parentheses.
                        MibTreeItem columnItem = new MibTreeItem(col) {

                            @Override
                            protected String getTreeItemDescription() {
                                MibTreeObject obj = getUserObject();
                                return obj.getIcon().equals("header") ? obj.getName() : obj.getName() + " (" + obj.getOid() + ")";
                            }
                        };

                        // Matching is by OID, so if several columns match, the last one visited is
                        // selected.
                        if (selectedMib != null && col.getOid().equals(selectedMib.getOid()))
                            initiallySelected = columnItem;

                        tableItem.addItem(columnItem);
                    }

                    // Expanded again after the children are added, so the table node shows its
                    // columns.
                    tableItem.setState(true);
                }
                // GWT's Tree.setSelectedItem fires selection events by default, so the selection
                // handler also loads details for the preselected column.
                if (initiallySelected != null)
                    widget.setSelectedItem(initiallySelected);

                // Runs after the tree is refilled, so the scroll panel accounts for the new
                // content height.
                widgetScroll.activate();
            }

            @Override
            public void onComplete() {
                glass.unblock();
            }
        });
    }

	public void setTreeDoubleClickHandler(TreeDoubleClickEvent.Handler handler) {
		// Only one double-click handler is registered at a time; a new call replaces the previous
		// one.
		if (dblClickRegistration != null) {
			dblClickRegistration.removeHandler();
		}
		dblClickRegistration = bus.addHandler(TreeDoubleClickEvent.TYPE, handler);
	}

    /**
     * Combines both handler interfaces, so one anonymous class can be registered for open and
     * close events.
     */
    private interface OpenCloseHandler extends OpenHandler<TreeItem>, CloseHandler<TreeItem> {}
}
