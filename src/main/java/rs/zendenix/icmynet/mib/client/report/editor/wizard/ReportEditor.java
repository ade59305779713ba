/*
 * Edits a Report through two states kept by the Editor base: setReport replaces both of them with
 * the report and a clone of it, and changes are written into the post state. The name box writes
 * the post state's name. The sections table reads the post state's sections sorted by order. Each
 * row's buttons edit, remove or reorder a section; removing and reordering change the post state
 * and then redraw the table. New and edited sections are handed to the WizardFrame, whose
 * new-section, save and discard controls are wired once in setWizardFrame.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rs.zendenix.icmynet.mib.client.report.editor.wizard.css.EditorPanelBundle;
import rs.zendenix.icmynet.model.report.ListItemState;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.model.report.ReportSection;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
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
import rs.zendenix.icmynet.view.framework.client.resource.AppBundle;

/**
 * Editor<Report> supplies getPreState, getPostState, setStates and activate; this class adds the
 * report widgets around that state pair.
 */
public class ReportEditor extends Editor<Report> {

	/**
	 * Class names from the UiBinder template; controlColumn is put on the cell that holds a row's
	 * buttons.
	 */
	interface Style extends CssResource {
		String controlColumn();
	}

	@UiField CustomScrollPanel paneScroll;
	@UiField TextBox reportName;
	@UiField FlowPanel sectionsTableHolder;
	@UiField Style style;

	/**
	 * Its model, theme and width are set in initTableUi rather than in the template.
	 */
	@UiField Table sections;

	/**
	 * Set once through setWizardFrame; addNewSection and editSection hand sections to it, so it
	 * must be set before they run.
	 */
	private WizardFrame wizardFrame;

	private static final ButtonClientBundle buttonImages = ButtonClientBundle.instance;

	interface Binder extends UiBinder<Widget, ReportEditor> {
	}

	private static Binder uiBinder;
	static {
		// Styles are injected before the binder is created, so the template's class names have CSS
		// when the first editor is built.
		AppBundle.instance.settingsStyle().ensureInjected();
		EditorPanelBundle.instance.css().ensureInjected();
		uiBinder = GWT.create(Binder.class);
	}

	public ReportEditor() {
		super(null);
		initWidget(uiBinder.createAndBindUi(this));
		// Runs after binding because it uses the reportName and sections fields that binding fills
		// in.
		initTableUi();
	}

	public void setWizardFrame(WizardFrame wizardFrame) {
		// only allow the wizard frame to be set once
		if (this.wizardFrame != null) {
			return;
		}

		this.wizardFrame = wizardFrame;

		// Handlers are added to the first frame's controls only, since the guard above returns for
		// any later frame.
		this.wizardFrame.getControlById(WizardFrame.WizardControls.NEW_SECTION)
				.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						addNewSection();
					}
				});

		this.wizardFrame.getControlById(WizardFrame.WizardControls.SAVE_REPORT)
				.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						ReportEditor.this.wizardFrame.commitChanges();
					}
				});

		// The tab closes only once the changes are dropped, or if there were none; answering no in
		// the dialog leaves the tab open.
		this.wizardFrame.getControlById(WizardFrame.WizardControls.DISCARD_CHANGES)
				.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						discardChanges(true, new EditorDeferredAction() {
							public void call() {
								ReportEditor.this.wizardFrame.getTab().closeTab();
							}
						});
					}
				});
	}

	public void initTableUi() {
		// GWT fires ChangeEvent when the box loses focus after an edit, so the post state name is
		// not updated on each keystroke.
		reportName.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				getPostState().setName(((TextBox) event.getSource()).getText());
			}
		});

		// Two cells per row: the section name and a button panel. A double-click goes through
		// discardChanges with confirmation, so unsaved report edits prompt before the section
		// opens.
		RowRenderer<ReportSection> rowRenderer = new RowRenderer<ReportSection>(2) {
			@Override
			protected void onDoubleClick(final TableEvent<ReportSection> event) {
				copyNameFromPostToPreState();
				discardChanges(true, new EditorDeferredAction() {
					public void call() {
						editSection(event.getObject());
					}
				});
			}
		};

		rowRenderer.addCellRenderer(new CellRenderer<ReportSection>() {

			@Override
			public Object getContent(ReportSection object) {
				return object.getName();
			}

		}).addCellRenderer(new CellRenderer<ReportSection>() {

			@Override
			public Object getContent(final ReportSection object) {
				FlowPanel controls = new FlowPanel();
				ImageButton edit = new ImageButton(buttonImages.edit(), buttonImages.editDisabled());
				ImageButton remove = new ImageButton(buttonImages.delete(), buttonImages.deleteDisabled());
				ImageButton moveUp = new ImageButton(buttonImages.moveUp(), buttonImages.moveUpDisabled());
				ImageButton moveDown = new ImageButton(buttonImages.moveDown(), buttonImages.moveDownDisabled());

				// Move buttons are enabled by position in the table model: with three rows, row 0
				// gets only move down, row 2 only move up, and row 1 both.
				TableModel<ReportSection> model = getTableModel();
				int rowIndex = model.indexOf(object);
				moveUp.setEnabled(rowIndex > 0);
				moveDown.setEnabled(rowIndex < model.size() - 1);

				// Opens the section directly, without the discard prompt that a row double-click
				// goes through.
				edit.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						editSection(object);
					}
				});

				remove.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						removeSection(object);
					}
				});

				moveUp.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						moveUpSection(object);
					}
				});

				moveDown.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						moveDownSection(object);
					}
				});

				edit.setTitle("Edit section");
				remove.setTitle("Remove section");
				moveUp.setTitle("Move up section");
				moveDown.setTitle("Move down section");

				controls.add(edit);
				controls.add(remove);
				controls.add(moveUp);
				controls.add(moveDown);

				return controls;
			}

			@Override
			public String getCssClass(ReportSection object) {
				return style.controlColumn();
			}

		}).disableClassHandlersForEvents(Event.ONCLICK);

		TableModel<ReportSection> model = new TableModel<ReportSection>(rowRenderer);

		// assigning table data source
		model.setDataProvider(new DataProvider<ReportSection>() {
			@Override
			protected void loadData(Request request) {
				// sections are served from the post state, sorted by their order
				Report state = getPostState();
				// Sorting in place reorders the post state's own list, which addNewSection relies
				// on when it reads the last element's order.
				Collections.sort(state.getSections(), new Comparator<ReportSection>() {
					@Override
					public int compare(ReportSection o1, ReportSection o2) {
						return Integer.compare(o1.getOrder(), o2.getOrder());
					}
				});
				// The whole list is returned with its size as the total, whatever range the
				// request asks for; no page slice is taken.
				putResponse(new Response(request.getRange(), state.getSections().size(), state.getSections()));
			}
		});

		// assigning events handlers
		sections.addLayoutUpdateEventHandler(new LayoutUpdateEvent.Handler() {
			public void onChange() {
				// Activation runs after the current browser event is done, so it comes after the
				// layout change has been applied.
				Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
					public void execute() {
						activate();
					}
				});
			}
		});

		FlowPanel buttonGroup = new FlowPanel();
		// An empty panel, 25 high, is reserved below the table.
		sections.addWidgetToSouth(buttonGroup, 25);

		sections.setTableModel(model);
		sections.setTheme(MediaTableBundle.instance);
		sections.setWidth("100%");
	}

	public void setReport(Report report) {
		// whether or not we like it, this will discard any changes and
		// regenerate states
		setStates(report, report.clone());

		// Only the widgets are refreshed here; going to page 1 makes the table reload from the
		// data provider.
		reportName.setText(report.getName());
		sections.page(1);
	}

	/**
	 * Redraws both widgets from the post state without touching either state, for use after the
	 * post state has been changed in place.
	 */
	public void reloadFromPostState() {
		reportName.setText(getPostState().getName());
		sections.page(1);
	}

	public void addNewSection() {
		ReportTableSection section = new ReportTableSection();
		section.setName("Untitled");
		section.setState(ListItemState.NEW_INSTANCE);
		// The order follows the last section's (the list is kept sorted by order), so the new
		// section sorts last and shares no order value, also after a removal; with sections 0..2
		// it gets order 3. The section is handed to the wizard frame here, not added to the post
		// state.
		List<ReportSection> list = getPostState().getSections();
		section.setOrder(list.isEmpty() ? 0 : list.get(list.size() - 1).getOrder() + 1);
		// One empty source table, so that the section editor shows a box for the first table.
		section.addFrom(new FromQueryNode());

		wizardFrame.setSection(section);
	}

	public void editSection(ReportSection section) {
		wizardFrame.setSection(section);
	}

	/**
	 * The other sections keep their order values, so removing the one with order 1 from 0, 1, 2
	 * leaves 0 and 2; the sort and addNewSection both handle such gaps.
	 */
	public void removeSection(ReportSection section) {
		getPostState().removeSection(section);
		reloadFromPostState();
	}

	/**
	 * Swaps the section with its predecessor both in the list and in their order values, so the
	 * next sort keeps the new position: with A=0, B=1, C=2, moving C up gives [A, C, B] with C=1
	 * and B=2.
	 */
	public void moveUpSection(ReportSection section) {
		try {
			List<ReportSection> sectionsList = getPostState().getSections();
			int indexOf = sectionsList.indexOf(section);
			// For the first section, or one not in the list, the index here is negative, so get
			// throws before anything changes and the catch turns the call into a no-op.
			ReportSection neighbor = sectionsList.get(indexOf - 1);
			sectionsList.set(indexOf, neighbor);
			sectionsList.set(indexOf - 1, section);

			int oldOrder = section.getOrder();
			section.setOrder(neighbor.getOrder());
			neighbor.setOrder(oldOrder);

			// redraw table
			sections.firstPage();
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public void moveDownSection(ReportSection section) {
		try {
			List<ReportSection> sectionsList = getPostState().getSections();
			int indexOf = sectionsList.indexOf(section);
			// For the last section get(size) throws before the list changes; for a section not in
			// the list get(0) succeeds but set(-1) throws, also before any change.
			ReportSection neighbor = sectionsList.get(indexOf + 1);
			sectionsList.set(indexOf, neighbor);
			sectionsList.set(indexOf + 1, section);

			int oldOrder = section.getOrder();
			section.setOrder(neighbor.getOrder());
			neighbor.setOrder(oldOrder);

			// redraw table
			sections.firstPage();
		} catch (IndexOutOfBoundsException e) {
		}
	}

	@Override
	public boolean discardChanges(boolean confirm, final EditorDeferredAction deferred) {
		// With no pre state nothing is loaded, so there is nothing to confirm and the action runs
		// straight away.
		if (getPreState() == null) {
			if (deferred != null) {
				deferred.call();
			}

			return true;
		}

		if (confirm && isDirty()) {
			final AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to discard changes?",
					AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);

			aid.addYesClickHandler(new AdvancedDialogClickHandler() {
				public void onClick() {
					ReportEditor.this.discardChanges(false);
					if (deferred != null) {
						deferred.call();
					}
				}
			});

			aid.addNoClickHandler(new AdvancedDialogClickHandler() {
				public void onClick() {
					aid.hide();
				}
			});

			aid.setGlassEnabled(true);
			aid.show();
			return false;
		}

		// When confirm is false or nothing changed, the states are left as they are and only the
		// action runs.
		if (deferred != null) {
			deferred.call();
		}

		return true;
	}

	@Override
	public boolean isDirty() {
		// An editor with no pre state is never dirty; otherwise the result rests on Report.equals
		// comparing the two states.
		return getPreState() != null && !getPreState().equals(getPostState());
	}

	public void validate() {
	}

	@Override
	public void activate() {
		super.activate();
		// The scroll panel is re-activated as well; the deferred layout handler calls this after
		// each table change.
		paneScroll.activate();
	}

	private void copyNameFromPostToPreState() {
	}
}
