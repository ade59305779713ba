/*
 * Lets the user maintain the columns of one report table section inside a wizard step. A table
 * lists the section's columns with edit, delete and reorder controls, and two buttons below it
 * start a new simple column (one MIB object) or a new expression column. Opening a column through
 * setColumn stores the original as pre state and a clone as post state, then shows a dialog: a MIB
 * tree picker for simple columns, or a nested panel tree for expression columns. On confirm, the
 * post state is checked by verifyCreatedColumn and sent by saveColumn to the server, whose reply,
 * carrying transient info, replaces the column in the section. Every action that switches away
 * from the edited column goes through discardChanges, which asks first when the post state differs
 * from the pre state; setSection and setWizardFrame must both run before the table loads or any
 * discard happens, since the data provider, the new-column handlers and discardChanges dereference
 * those fields directly.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

import rs.zendenix.icmynet.mib.client.commands.mib.report.GetColumnTransientInfoCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetColumnTransientInfoResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidResponse;
import rs.zendenix.icmynet.mib.client.events.TreeDoubleClickEvent;
import rs.zendenix.icmynet.mib.client.report.editor.input.InvalidSelectionException;
import rs.zendenix.icmynet.mib.client.report.editor.input.MibTextBox;
import rs.zendenix.icmynet.mib.client.report.editor.panels.CompositeSelectPanel;
import rs.zendenix.icmynet.mib.client.report.editor.panels.MibAdvTableColumnPickerWidget;
import rs.zendenix.icmynet.mib.client.report.editor.panels.MibTableColumnPickerWidget;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.css.EditorPanelBundle;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.report.ListItemState;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.CompositeSelectQueryNode;
import rs.zendenix.icmynet.model.report.table.ExpressionReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.SelectQueryNode;
import rs.zendenix.icmynet.model.report.table.SimpleReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.SingleSelectMibQueryNode;
import rs.zendenix.icmynet.model.report.table.SingleSelectScalarQueryNode;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.event.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class ColumnEditor extends Editor<ReportTableSectionColumn> {

    private static Binder uiBinder = GWT.create(Binder.class);
    private static final ButtonClientBundle buttonImages = ButtonClientBundle.instance;
    private static final String addingNewColumn = "New column";
    /**
     * The column name is appended in quotes, so a column named Traffic gives the header: Editing
     * column "Traffic".
     */
    private static final String editingColumn = "Editing column ";

    @UiField CustomScrollPanel paneScroll;
    @UiField FlowPanel currentColumnEditor;

    @UiField
    Table columnTable;

    @UiField
    FlowPanel internal;

    @UiField
    TextBox columnName;

    @UiField
    Label lblColumn;

    @UiField
    Label currentEditorHead;
    /**
     * Its column list is sorted in place by setSection and changed in place by the move and delete
     * actions, so the table always shows this list directly.
     */
    private ReportTableSection section;

    private ImageButton newSimpleColumn;
    private ImageButton newAdvancedColumn;

    /**
     * Set only once through setWizardFrame; the table's layout handler and discardChanges call it
     * without a null check.
     */
    private WizardFrame wizardFrame;

    /**
     * The name box writes into the post state on each change event, which lets isDirty notice a
     * rename even if the dialog is never confirmed.
     */
    public ColumnEditor() {
        super(null);
        initWidget(uiBinder.createAndBindUi(this));
        columnName.addChangeHandler(new ChangeHandler() {
            @Override
            public void onChange(ChangeEvent event) {
                getPostState().setColumnName(((TextBox)event.getSource()).getText());
            }
        });
        initColumnTable();
    }

    /**
     * Builds a three-cell row (name, transient info, controls), a data provider that reads the
     * section's list, and the two add buttons under the table.
     */
    private void initColumnTable() {
        columnTable.setTheme(MediaTableBundle.instance);

        RowRenderer<ReportTableSectionColumn> rowRenderer = new RowRenderer<ReportTableSectionColumn>(2)
            .addCellRenderer(new CellRenderer<ReportTableSectionColumn>() {
                @Override
                public Object getContent(ReportTableSectionColumn object) {
                    return object.getColumnName();
                }

                @Override
                protected void onDoubleClick(final TableEvent<ReportTableSectionColumn> tableEvent) {
                    // A double-click on the name cell does the same as the edit button: it
                    // discards or confirms the current edit first, then opens this row's column.
                    discardChanges(true, new EditorDeferredAction() {
                        @Override
                        public void call() {
                            currentEditorHead.setText(editingColumn+"\"" + tableEvent.getObject().getColumnName() + "\"");
                            setColumn(tableEvent.getObject());
                        }
                    });
                }
            })
            .addCellRenderer(new CellRenderer<ReportTableSectionColumn>() {
                @Override
                public Object getContent(ReportTableSectionColumn object) {
                	// Joins the entries as emphasised items separated by commas, e.g. ["a","b"]
                	// becomes "<em>a</em>, <em>b</em>" after the trailing ", " is cut; a null or
                	// empty array yields null, so the cell stays blank.
                	String[] transientInfo = object.getTransientInfo();
                	
                	if (transientInfo != null && transientInfo.length > 0){
	                	StringBuilder sb = new StringBuilder();
	                	
	                	for (String info : transientInfo){
	                		sb.append("<em>").append(info).append("</em>, ");
	                	}
	                	if(transientInfo.length > 0){
	                		//delete last ", "
	                		sb.setLength(sb.length()-2);
	                	}
	                	return sb.toString();
                	}
                	//nothing found (null)
                	return null;
                }

                // Marks this cell's content as HTML for the table, so the <em> tags take effect
                // instead of showing as text.
                @Override
                public boolean isUsingSafeHtml() {
                    return true;
                }
            })
            .addCellRenderer(new CellRenderer<ReportTableSectionColumn>() {
                // The control cell is rebuilt on every render, so each button captures this row's
                // column; every action runs inside discardChanges and therefore waits for
                // confirmation while the current edit is dirty.
                @Override
                public Object getContent(final ReportTableSectionColumn object) {
                    FlowPanel controls = new FlowPanel();
                    ImageButton edit = new ImageButton(buttonImages.edit(),buttonImages.editDisabled());
                    ImageButton remove = new ImageButton(buttonImages.delete(),buttonImages.deleteDisabled());
                    ImageButton moveUp = new ImageButton(buttonImages.moveUp(),buttonImages.moveUpDisabled());
                    ImageButton moveDown = new ImageButton(buttonImages.moveDown(),buttonImages.moveDownDisabled());

                    edit.addClickHandler(new ClickHandler() {
                        @Override
                        public void onClick(ClickEvent event) {
                            discardChanges(true, new EditorDeferredAction() {
                                @Override
                                public void call() {
                                    currentEditorHead.setText(editingColumn+"\"" + object.getColumnName() + "\"");
                                    setColumn(object);
                                }
                            });

                        }
                    });
                    remove.addClickHandler(new ClickHandler() {
                        @Override
                        public void onClick(ClickEvent event) {
                            discardChanges(true, new EditorDeferredAction() {
                                @Override
                                public void call() {
                                    deleteColumn(object);
                                }
                            });
                        }
                    });
                    moveUp.addClickHandler(new ClickHandler() {
                        @Override
                        public void onClick(ClickEvent event) {
                            discardChanges(true, new EditorDeferredAction() {
                                @Override
                                public void call() {
                                    moveUpColumn(object);
                                }
                            });

                        }
                    });

                    moveDown.addClickHandler(new ClickHandler() {
                        @Override
                        public void onClick(ClickEvent event) {
                            discardChanges(true, new EditorDeferredAction() {
                                @Override
                                public void call() {
                                    moveDownColumn(object);
                                }
                            });
                        }
                    });
                    edit.setTitle("Edit column");
                    remove.setTitle("Remove column");
                    moveUp.setTitle("Move up column");
                    moveDown.setTitle("Move down column");

                    // Enablement follows the row's position in the table model: with 3 rows, row 0
                    // cannot move up and row 2 cannot move down because 2 < 3-1 is false.
                    TableModel<ReportTableSectionColumn> model = getTableModel();
                    int rowIndex = model.indexOf(object);
                    moveUp.setEnabled(rowIndex > 0);
                    moveDown.setEnabled(rowIndex < model.size()-1);

                    controls.add(edit);
                    controls.add(remove);
                    controls.add(moveUp);
                    controls.add(moveDown);
                    return controls;
                }

                @Override
                public String getCssClass(ReportTableSectionColumn object) {
                    return EditorPanelBundle.instance.css().tableControlColumn();
                }
            });
        TableModel<ReportTableSectionColumn> columnModel = new TableModel<ReportTableSectionColumn>(rowRenderer);
        columnModel.setNoDataPlaceholderLabel("Add column");
        // Each load copies the whole section list and answers with every column and its full size,
        // whatever range was requested.
        columnModel.setDataProvider(new DataProvider<ReportTableSectionColumn>() {
            @Override
            protected void loadData(Request request) {
                List<ReportTableSectionColumn> columns = new ArrayList<ReportTableSectionColumn>(section.getColumns());
                putResponse(new Response(request.getRange(), columns.size(), columns));
            }
        });
        columnTable.setTableModel(columnModel);
        // Re-activates the wizard frame whenever the table changes layout, e.g. after rows are
        // added or removed.
        columnTable.addLayoutUpdateEventHandler(new LayoutUpdateEvent.Handler() {
            @Override
            public void onChange() {
                wizardFrame.activate();
            }
        });

        FlowPanel buttonGroup = new FlowPanel();
        buttonGroup.add(newSimpleColumn = new ImageButton("Add column",buttonImages.newButton(),buttonImages.newDisabled()));
        buttonGroup.add(newAdvancedColumn = new ImageButton("Add advanced column",buttonImages.newButton(),buttonImages.newDisabled()));
        columnTable.addWidgetToSouth(buttonGroup,32);

        // The new column is not added to the section here; it enters the list only when the
        // server's reply to saveColumn is put into the section.
        newSimpleColumn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                discardChanges(true, new EditorDeferredAction() {
                    @Override
                    public void call() {
                        currentEditorHead.setText(addingNewColumn);
                        SimpleReportTableSectionColumn col = new SimpleReportTableSectionColumn();
                        col.setState(ListItemState.NEW_INSTANCE);
                        List<ReportTableSectionColumn> columns = section.getColumns();
                        // The order continues from the last column, e.g. last order 4 gives 5, and
                        // 1 for an empty section; this relies on the list being sorted by order,
                        // which setSection and the swaps keep true.
                        col.setOrder(columns.isEmpty() ? 1 : columns.get(columns.size() - 1).getOrder() + 1);
                        SingleSelectMibQueryNode node = new SingleSelectMibQueryNode();
                        col.setSelect(node);
                        setColumn(col);
                    }
                });
            }
        });

        // An expression column starts as a composite root holding one empty MIB node, so
        // verifyCreatedColumn rejects it until that node gets a value.
        newAdvancedColumn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                discardChanges(true, new EditorDeferredAction() {
                    @Override
                    public void call() {
                        currentEditorHead.setText(addingNewColumn);
                        ExpressionReportTableSectionColumn col = new ExpressionReportTableSectionColumn();
                        col.setState(ListItemState.NEW_INSTANCE);
                        CompositeSelectQueryNode exprRoot = new CompositeSelectQueryNode();
                        exprRoot.addChild(new SingleSelectMibQueryNode());
                        col.setColumnName("Untitled expression");
                        col.setRoot(exprRoot);
                        List<ReportTableSectionColumn> columns = section.getColumns();
                        col.setOrder(columns.isEmpty() ? 1 : columns.get(columns.size() - 1).getOrder() + 1);
                        setColumn(col);
                    }
                });

            }
        });
        newSimpleColumn.setTitle("Add new simple column");
        newAdvancedColumn.setTitle("Add new advanced column");
    }

    /**
     * Sorts the caller's list in place by ascending order before the table reloads from its first
     * page; Collections.sort is stable, so columns with equal orders keep their relative position.
     */
    public void setSection(ReportTableSection section) {
        this.section = section;
        Collections.sort(section.getColumns(),new Comparator<ReportTableSectionColumn>() {
            @Override
            public int compare(ReportTableSectionColumn o1, ReportTableSectionColumn o2) {
                return Integer.compare(o1.getOrder(), o2.getOrder());
            }
        });
        columnTable.firstPage();
    }
    
    public ReportTableSection getSection() {
		return section;
	}

    /**
     * Removal happens only on the yes answer, then the selection is cleared so that no row still
     * points at the removed column; answering no leaves everything as it was.
     */
    public void deleteColumn(final ReportTableSectionColumn column) {
        AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to delete column?", AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
        aid.addYesClickHandler(new AdvancedDialogClickHandler() {
            @Override
            public void onClick() {
                section.removeColumn(column);
                columnTable.setSelected(null);
                columnTable.firstPage();
            }
        });
        aid.setGlassEnabled(true);
        aid.show();
    }

    /**
     * Swaps the column with its predecessor both in the list and in their order values, so list
     * position and order stay in step; e.g. orders 1,2,3 with the third moved up give the list
     * positions 1,3,2 with orders renumbered to match.
     */
    public void moveUpColumn(ReportTableSectionColumn column) {
        try {
            int indexOf = section.getColumns().indexOf(column);
            // For the first column indexOf-1 is -1, and for a column missing from the list it is
            // -2; either way get throws before any change, and the catch leaves the list
            // untouched.
            ReportTableSectionColumn neighbor = section.getColumns().get(indexOf-1);
            section.getColumns().set(indexOf,neighbor);
            section.getColumns().set(indexOf-1, column);
            int oldOrder = column.getOrder();
            column.setOrder(neighbor.getOrder());
            neighbor.setOrder(oldOrder);
            columnTable.firstPage();
        } catch (IndexOutOfBoundsException e) {
            // failed to move up
        }
    }

    /**
     * Mirror of moveUpColumn; for the last column get(indexOf+1) throws, and for a missing column
     * set(-1, ...) throws before anything is written.
     */
    public void moveDownColumn(ReportTableSectionColumn column) {
        try {
            int indexOf = section.getColumns().indexOf(column);
            ReportTableSectionColumn neighbor = section.getColumns().get(indexOf+1);
            section.getColumns().set(indexOf,neighbor);
            section.getColumns().set(indexOf+1, column);
            int oldOrder = column.getOrder();
            column.setOrder(neighbor.getOrder());
            neighbor.setOrder(oldOrder);
            columnTable.firstPage();
        } catch (IndexOutOfBoundsException e) {
            // failed to move down
        }
    }

    /**
     * Only the first frame is kept and wired, so handlers are never registered twice on the same
     * controls.
     */
    public void setWizardFrame(WizardFrame wizardFrame) {
        if(this.wizardFrame != null) return;
        this.wizardFrame = wizardFrame;
        wizardFrame.getControlById(WizardFrame.WizardControls.SAVE_COLUMN).addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // If verification inside saveColumn throws, the message is shown and the editor
                // stays open; otherwise the editor closes at once without asking, and saveColumn's
                // reply then finds the pre state cleared and does not discard again.
                ReportTableSectionColumn column = getPostState();
                try {
                    saveColumn(column);
                    discardChanges(false);
                } catch (IllegalArgumentException e) {
                    Framework.fireEvent(new MessageEvent(e.getMessage()));
                }
            }
        });
        wizardFrame.getControlById(WizardFrame.WizardControls.ADD_ANOTHER_COLUMN).addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Saves like the save control, then opens a fresh simple column, with its order
                // counted from the section's list as it stands at this moment.
                ReportTableSectionColumn column = getPostState();
                try {
                    saveColumn(column);
                    discardChanges(false, new EditorDeferredAction() {
                        @Override
                        public void call() {
                            ColumnEditor.this.currentEditorHead.setText(ColumnEditor.addingNewColumn);
                            SimpleReportTableSectionColumn col = new SimpleReportTableSectionColumn();
                            col.setState(ListItemState.NEW_INSTANCE);
                            List<ReportTableSectionColumn> columns = ColumnEditor.this.section.getColumns();
                            col.setOrder(columns.isEmpty() ? 1 : columns.get(columns.size() - 1).getOrder() + 1);
                            col.setSelect(new SingleSelectMibQueryNode());
                            ColumnEditor.this.setColumn(col);
                            Framework.fireEvent(new MessageEvent("Column added successfully."));
                        }
                    });
                } catch (IllegalArgumentException e) {
                    Framework.fireEvent(new MessageEvent(e.getMessage()));
                }
            }
        });
        wizardFrame.getControlById(WizardFrame.WizardControls.DISCARD_COLUMN).addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                discardChanges(true);
            }
        });
    }

    /**
     * The original becomes the pre state and its clone the post state; every dialog below edits
     * only the post state, and isDirty compares the two.
     */
    public void setColumn(ReportTableSectionColumn column) {
        setStates(column, column.clone());
        columnName.setText(getPostState().getColumnName());
        internal.clear();

        if(column instanceof ExpressionReportTableSectionColumn) {
            // Walks the expression tree depth-first with a stack, building a panel for each node
            // under its parent's panel; panelMap keeps only composite nodes' panels, because only
            // they can be parents.
            Stack<SelectQueryNode> elements = new Stack<SelectQueryNode>();
            Map<SelectQueryNode,CompositeSelectPanel> panelMap = new HashMap<SelectQueryNode, CompositeSelectPanel>();
            EventBus panelBus = new SimpleEventBus();
            CompositeSelectPanel rootPanel = null;
            CompositeSelectQueryNode topLevelSelect = ((ExpressionReportTableSectionColumn) getPostState()).getRoot();
            // walk the expression tree depth-first, building a panel for each node under its parent's panel
            elements.push(topLevelSelect);
            while(!elements.isEmpty()) {
                lblColumn.setText("Column expression:");
                SelectQueryNode next = elements.pop();
                // A node with no parent is taken as the root, so the top-level composite must have
                // a null parent for the walk to find a panel to start from.
                if(next.getParent() == null) {
                    rootPanel = new CompositeSelectPanel(session,((CompositeSelectQueryNode) next), panelBus, section.getFroms());
                    rootPanel.setButtons(true, false, true);
                    panelMap.put(next,rootPanel);
                } else {
                    rootPanel = panelMap.get(next.getParent());
                    if(next instanceof CompositeSelectQueryNode) {
                        rootPanel = rootPanel.newChildQueryElementPanel(next);
                        panelMap.put(next,rootPanel);
                    } else {
                        rootPanel.newChildQueryElementPanel(next);
                    }
                }
                if(next instanceof CompositeSelectQueryNode) {
                    List<SelectQueryNode> children = ((CompositeSelectQueryNode) next).getChildren();
                    // Children are pushed last to first so they pop in list order: for children
                    // [A, B], B is pushed first and A pops first, and panels are added in the same
                    // order as the expression.
                    ListIterator<SelectQueryNode> it = children.listIterator(children.size());
                    while(it.hasPrevious()) {
                        elements.push(it.previous());
                    }
                }
            }

            // The loop leaves rootPanel pointing at whichever parent panel was handled last, so
            // the top-level panel is fetched again from the map.
            rootPanel = panelMap.get(topLevelSelect);

            final MibAdvTableColumnPickerWidget widget = new MibAdvTableColumnPickerWidget((ExpressionReportTableSectionColumn) column);
            final CustomScrollPanel scroll = widget.getScroll();
            scroll.add(rootPanel);

            // scheduleFinally runs after the current event handling but before control returns to
            // the browser, so the scroll panel refreshes once the panel tree is attached.
            Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
                @Override
                public void execute() {
                    scroll.refresh();
                }
            });
            // All panels of this column share panelBus, so a layout change in any nested panel
            // re-activates the dialog's scroll area.
            panelBus.addHandler(rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent.TYPE,
                    new rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent.Handler() {
                @Override
                public void onChange() {
                    scroll.activate();
                }
            });
            final WidgetDialog popup = new WidgetDialog("Select table column",widget);
            popup.getWidget().setHeight("355px");
            popup.getWidget().setWidth("500px");
            // If verification throws, confirm is never reached and the dialog stays open with the
            // post state unchanged.
            popup.addButton("Choose",new DialogButton.Callback() {
                @Override
                public void onClick(final ButtonBase button, final WidgetDialog popup) {
                    ExpressionReportTableSectionColumn col = (ExpressionReportTableSectionColumn) getPostState();
                    verifyCreatedColumn(col);
                    popup.confirm();
                }
            });
            popup.addCloseButton("Close");
            popup.center();
            // Only a confirmed close, not the Close button, copies the entered name into the post
            // state, clears the widget's name input and saves; saveColumn verifies again and may
            // throw here.
            popup.addCloseHandler(new CloseHandler<PopupPanel>() {
                @Override
                public void onClose(CloseEvent<PopupPanel> event) {
                    final WidgetDialog wd = (WidgetDialog) event.getSource();
                    if(!wd.isCanceled()) {
                        MibAdvTableColumnPickerWidget w = ((MibAdvTableColumnPickerWidget) wd.getUserWidget());
                        ExpressionReportTableSectionColumn col = (ExpressionReportTableSectionColumn) getPostState();
                        col.setColumnName(w.getInputName());
                        w.cleanInputName();
                        saveColumn(col);
                    }
                }
            });
        } else {
            // Any column that is not an expression column is cast as a simple one; its current MIB
            // element preselects the tree and its name fills the name field.
            final SimpleReportTableSectionColumn c = (SimpleReportTableSectionColumn) column;
            MIBElement mib = c.getSelect().getValue();
            // The picker comes from a static accessor on WizardFrame and is configured afresh on
            // each opening, which is why its name input is cleared after use.
            MibTableColumnPickerWidget w = WizardFrame.getMibTableColumnPickerWidget();
            w.setNameFieldVisible(true);
            w.setFromTables(section.getFroms(), mib);
            w.setInputName(c.getColumnName());
            final WidgetDialog popup = new WidgetDialog("Select table column",w);
            popup.getWidget().setHeight("575px");
            popup.getWidget().setWidth("400px");
            popup.getUserWidget().setHeight("555px");
            popup.getUserWidget().setWidth("400px");
            popup.addButton("Choose",new DialogButton.Callback() {
                @Override
                public void onClick(ButtonBase button, WidgetDialog popup) {
                    popup.confirm();
                }
            });
            // A double-click in the tree confirms just like the Choose button, so both lead into
            // the close handler below.
            w.setTreeDoubleClickHandler(new TreeDoubleClickEvent.Handler() {
                @Override
                public void onDoubleClick(TreeDoubleClickEvent event) {
                    popup.confirm();
                }
            });
            popup.addCloseButton("Close");
            popup.center();
            popup.addCloseHandler(new CloseHandler<PopupPanel>() {
                @Override
                public void onClose(CloseEvent<PopupPanel> event) {
                    final WidgetDialog wd = (WidgetDialog) event.getSource();
                    if(!wd.isCanceled()) {
                        final MibTableColumnPickerWidget w = ((MibTableColumnPickerWidget) wd.getUserWidget());
                        try {
                            // getSelectedOid throws InvalidSelectionException for a selection it
                            // will not accept, which is reported as a message without contacting
                            // the server.
                            final String selectedOid = w.getSelectedOid();
                            Framework.execute(new MatchByOidCommand(Framework.getSession("mib"), selectedOid), new ServiceResponse<MatchByOidResponse>() {
                                @Override
                                public void onResponse(MatchByOidResponse result) {
                                    // A successful match with an element writes it and the name
                                    // into the post state; verifyCreatedColumn then fills a blank
                                    // name from the element's name, e.g. an empty name and an
                                    // element named X give a column named X. A successful match
                                    // with a null element changes nothing.
                                    if (result.isSuccess()) {
                                        MIBElement mib = result.getMibElement();
                                        if (mib != null) {
                                            SimpleReportTableSectionColumn col = (SimpleReportTableSectionColumn) getPostState();
                                            col.getSelect().setValue(mib);
                                            col.setColumnName(w.getInputName());
                                            verifyCreatedColumn(getPostState());
                                            w.cleanInputName();
                                            saveColumn(col);
                                        }
                                    } else {
                                        // On a failed match any MibTextBox that opened the dialog
                                        // is cleared before the alert.
                                        if (popup.getOpener() != null) {
                                            ((MibTextBox)popup.getOpener()).setValue(null);
                                        }
                                        Window.alert("Invalid OID...");
                                    }
                                }
                            });
                        } catch (InvalidSelectionException e) {
                            Framework.fireEvent(new MessageEvent("Invalid selection: " + e.getMessage() + ". Only column selection is allowed."));
                        }
                    }
                }
            });
        }
    }

    /**
     * Also re-activates the scroll pane that holds the editor.
     */
    @Override
    public void activate() {
        super.activate();
        paneScroll.activate();
    }

    /**
     * False while no column is open; otherwise the result depends on the equals of the column
     * type, so an untouched clone counts as clean only if equals treats it as equal to its
     * original.
     */
    @Override
    public boolean isDirty() {
        return getPreState() != null && !getPreState().equals(getPostState());
    }

    interface Style extends CssResource {
    }

    interface Binder extends UiBinder<Widget, ColumnEditor> {
    }


    /**
     * Checks a column before saving, throws IllegalArgumentException with a user-facing message on
     * failure, and may also fill in a missing name.
     */
    private void verifyCreatedColumn(ReportTableSectionColumn column) {
        if(column instanceof SimpleReportTableSectionColumn) {
            SimpleReportTableSectionColumn sc = (SimpleReportTableSectionColumn) column;
            if(sc.getSelect().getValue() == null) {
                throw new IllegalArgumentException("Column OID must not be empty.");
            }
            // A null or empty name is replaced with the MIB element's name, so a simple column
            // never reaches the server without a name.
            if((sc.getColumnName() == null || sc.getColumnName().isEmpty()) && sc.getSelect().getValue() != null ) {
                MIBElement mib = sc.getSelect().getValue();
                sc.setColumnName(mib.getName());
            }
        } else {
            // Everything that is not a simple column is cast as an expression column; its tree is
            // walked breadth-first with a queue.
            ExpressionReportTableSectionColumn ec = (ExpressionReportTableSectionColumn) column;
            CompositeSelectQueryNode root = ec.getRoot();
            Queue<SelectQueryNode> nodes = new LinkedList<SelectQueryNode>();
            nodes.add(root);
            SelectQueryNode n;
            while(!nodes.isEmpty()) {
                n = nodes.remove();
                if(n instanceof CompositeSelectQueryNode) {
                    nodes.addAll(((CompositeSelectQueryNode) n).getChildren());
                } else if(n instanceof SingleSelectMibQueryNode) {
                    // A MIB leaf without a value fails; a scalar leaf fails only when it holds an
                    // empty string, so a null scalar value or any non-string value passes, as do
                    // node types not listed here.
                    if(((SingleSelectMibQueryNode) n).getValue() == null) {
                        throw new IllegalArgumentException("Column expression part cannot be empty.");
                    }
                } else if(n instanceof SingleSelectScalarQueryNode) {
                    Object obj = ((SingleSelectScalarQueryNode) n).getValue();
                    if(obj instanceof String && ((String)obj).isEmpty()) {
                        throw new IllegalArgumentException("Column expression part cannot be empty.");
                    }
                }
            }
        }
    }

	/**
	 * Throws IllegalArgumentException from verifyCreatedColumn before any request is sent. On
	 * response the server's copy, carrying its transient info, is put into the section against the
	 * pre-state of the request, and the editor closes if it still edits that column.
	 */
	private void saveColumn(final ReportTableSectionColumn column) {
		verifyCreatedColumn(column);
		// The column edited now; another may be open by the time the response arrives.
		final ReportTableSectionColumn preState = getPreState();
		
		// The request carries the editor's session and the verified column; the reply is applied
		// against the captured pre state, not whatever column is open by then.
		Framework.execute(new GetColumnTransientInfoCommand(this.session, column), new ServiceResponse<GetColumnTransientInfoResponse>() {
			@Override
			public void onResponse(GetColumnTransientInfoResponse result) {
				section.putColumnByIdOrRef(preState, result.getColumn());
				columnTable.firstPage();
				// Compares by identity: after the save control's discardChanges(false) the pre
				// state is null, so this closes the editor only when a dialog saved without
				// discarding and the same column is still open.
				if (getPreState() == preState) {
					discardChanges(false);
				}
			}
		});
	}

    /**
     * Returns true and runs the action at once when no column is open, no confirmation is asked or
     * the edit is clean; otherwise it returns false and any action runs later, only if the user
     * answers yes.
     */
    @Override
    protected boolean discardChanges(boolean confirm, final EditorDeferredAction ifConfirmed) {
        // Clearing the pre state first makes isDirty false, then only Previous and Next stay
        // visible and the editor panel is hidden before the action opens the next column.
        if( (getPreState() == null || (!confirm || !isDirty())) ) {
            setPreState(null);
            wizardFrame.hideAllButtonsExcept(WizardFrame.WizardControls.PREVIOUS, WizardFrame.WizardControls.NEXT);
            currentColumnEditor.setVisible(false);
            activate();
            if(ifConfirmed != null) {
                ifConfirmed.call();
            }
            return true;
        } else {
            AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to discard changes?",
                                               AdvancedInfoDialog.Level.WARN,
                                               AdvancedInfoDialog.AdvancedDialogType.YESNO);
            aid.addYesClickHandler(new AdvancedDialogClickHandler() {
                @Override
                public void onClick() {
                    // Discards without asking again, since the user has just confirmed, and only
                    // then runs the action; answering no leaves the current edit open.
                    discardChanges(false);
                    if(ifConfirmed != null) {
                        ifConfirmed.call();
                    }
                }
            });
            aid.setGlassEnabled(true);
            aid.show();
            return false;
        }
    }

    /**
     * Rejects a section with no columns by throwing IllegalArgumentException, so the wizard cannot
     * go on with an empty table.
     */
    @Override
    public void validate() {
        ReportTableSection section = getSection();
        if(section.getColumns().isEmpty()) {
            throw new IllegalArgumentException("Section must contain at least one column.");
        }
    }
}
