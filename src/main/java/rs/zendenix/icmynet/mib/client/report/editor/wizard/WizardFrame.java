/*
 * Runs a four-step wizard for editing a report: choose a section of the report, edit a table
 * section, edit its columns, then preview it. Each step has its own Editor panel inside one
 * LayoutPanel. gotoFrame is the single place that records the step, shows that step's panel, moves
 * the breadcrumbs and picks the visible buttons. next and prev, wired to the buttons, walk between
 * the steps and validate the active panel when moving forward. Section edits are merged into the
 * report editor's post state, and commitChanges sends that post state to the server and reloads
 * the wizard from the saved result.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

import rs.zendenix.icmynet.mib.client.commands.mib.report.SaveReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.SaveReportResponse;
import rs.zendenix.icmynet.mib.client.events.SnmpViewsUpdateEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.report.editor.event.WizardStepEvent;
import rs.zendenix.icmynet.mib.client.report.editor.panels.MibTableColumnPickerWidget;
import rs.zendenix.icmynet.mib.client.report.editor.panels.MibTablePickerWidget;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.css.EditorPanelBundle;
import rs.zendenix.icmynet.mib.client.report.view.SnmpViewTab;
import rs.zendenix.icmynet.model.report.ListItemState;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.model.report.ReportSection;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.resource.AppBundle;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public class WizardFrame extends Composite implements RequiresActivate{

    private static final String addingNewSection =  "Adding new section";
    private static final String editingSection =  "Editing section ";

    /**
     * The order matches wizardPanels and the breadcrumb indices 0 to 3 that gotoFrame passes.
     */
    public static enum WizardStep {CHOOSE_SECTION, CREATE_SECTION, CREATE_COLUMNS, PREVIEW}

    /**
     * The constructor registers every value in wizardControls, so hideAllButtonsExcept and
     * getControlById find a button for any value of this enum.
     */
    public static enum WizardControls {SAVE_REPORT, NEW_SECTION, DISCARD_CHANGES, CANCEL, PREVIOUS, NEXT, ANOTHER_SECTION, FINISH, SAVE_COLUMN, DISCARD_COLUMN, ADD_ANOTHER_COLUMN }

    interface WizardFrameUiBinder extends UiBinder<Widget, WizardFrame> { }
    private static WizardFrameUiBinder uiBinder = GWT.create(WizardFrameUiBinder.class);

    static {
        // Injects the style sheets once when the class loads, before any instance builds its UI
        // from them.
        AppBundle.instance.settingsStyle().ensureInjected();
        EditorPanelBundle.instance.css().ensureInjected();
    }

    /**
     * These are static, so every WizardFrame shares one picker of each kind, created on first use
     * by the getters below.
     */
    private static MibTablePickerWidget mibTablePickerWidget;
    private static MibTableColumnPickerWidget mibTableColumnPickerWidget;

    /**
     * SaveReportCommand in commitChanges runs under this session.
     */
    protected SecureSession session = Framework.getSession("mib");

    @UiField LayoutPanel wizardFrameLayout;
    @UiField FlowPanel buttonSection;
    @UiField ImageButton cancel;
    @UiField ImageButton previous;
    @UiField ImageButton next;
    @UiField ImageButton discardChanges;
    @UiField ImageButton saveReport;
    @UiField ImageButton anotherSection;
    @UiField ImageButton finish;
    @UiField ImageButton saveColumn;
    @UiField ImageButton discardColumn;
    @UiField ImageButton addAnotherColumn;
    @UiField ImageButton newSection;
    @UiField Breadcrumbs breadcrumbs;

    @UiField ReportEditor reportEditor;
    @UiField TableSectionEditor tableSectionEditor;
    @UiField ColumnEditor columnEditor;
    @UiField PreviewWizardFrame previewFrame;
    private EventBus bus;
    /**
     * Holds the panel of the current step. It stays null until the first gotoFrame, and activate
     * skips it while null.
     */
    private Editor<?> activeFrame;
    private WizardStep step;
    private ButtonClientBundle buttonImg;
    private Editor<?>[] wizardPanels;
    private Map<WizardFrame.WizardControls, ButtonBase> wizardControls;
    private SnmpViewTab tab;

    /**
     * Starts the step at CHOOSE_SECTION but shows no panel; activeFrame stays null until setReport
     * or gotoFrame is called.
     */
    public WizardFrame(final SnmpViewTab tab, SnmpDevice device) {

        this.tab = tab;
        step = WizardStep.CHOOSE_SECTION;
        buttonImg = ButtonClientBundle.instance;

        // Binds the @UiField widgets, which every line below reads, so this must run first.
        initWidget(uiBinder.createAndBindUi(this));

        wizardControls = new HashMap<>();
        wizardControls.put(WizardControls.SAVE_REPORT, saveReport);
        wizardControls.put(WizardControls.DISCARD_CHANGES, discardChanges);
        wizardControls.put(WizardControls.NEW_SECTION, newSection);
        wizardControls.put(WizardControls.CANCEL, cancel);
        wizardControls.put(WizardControls.PREVIOUS, previous);
        wizardControls.put(WizardControls.NEXT, next);
        wizardControls.put(WizardControls.ANOTHER_SECTION, anotherSection);
        wizardControls.put(WizardControls.FINISH, finish);
        wizardControls.put(WizardControls.ADD_ANOTHER_COLUMN, addAnotherColumn);
        wizardControls.put(WizardControls.SAVE_COLUMN, saveColumn);
        wizardControls.put(WizardControls.DISCARD_COLUMN, discardColumn);

        // Kept in WizardStep order; setActiveFrame matches against these by identity.
        wizardPanels = new Editor<?>[]{reportEditor, tableSectionEditor, columnEditor, previewFrame};

        saveReport.setImageResource(buttonImg.save(), buttonImg.saveDisabled());
        discardChanges.setImageResource(buttonImg.cancel(), buttonImg.cancelDisabled());
        cancel.setImageResource(buttonImg.cancel(), buttonImg.cancelDisabled());
        newSection.setImageResource(buttonImg.newButton(), buttonImg.newDisabled());

        columnEditor.setWizardFrame(this);
        previewFrame.setWizardFrame(this);
        previewFrame.setDevice(device);

        // Cancel and Previous share this handler, so both step back through prev.
        ClickHandler prevCancelClickHandler = new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                prev();
            }
        };
        previous.addClickHandler(prevCancelClickHandler);
        cancel.addClickHandler(prevCancelClickHandler);

        next.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                next();
            }
        });

        anotherSection.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                Framework.fireEvent(new MessageEvent("Section added successfully."));
                // Replaces the report section matching the table editor's pre state with its post
                // state, then reloads the report editor and asks it for a fresh section. No step
                // change is made here.
                reportEditor.getPostState().putSectionByRef(tableSectionEditor.getPreState(), tableSectionEditor.getPostState());
                reportEditor.reloadFromPostState();
                reportEditor.addNewSection();
            }
        });

        finish.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Performs the same merge as "another section", then returns the wizard to the
                // section list.
                reportEditor.getPostState().putSectionByRef(tableSectionEditor.getPreState(), tableSectionEditor.getPostState());
                reportEditor.reloadFromPostState();
                gotoFrame(WizardStep.CHOOSE_SECTION);
            }
        });

        reportEditor.setWizardFrame(this);
        columnEditor.setWizardFrame(this);
        previewFrame.setWizardFrame(this);
    }

    /**
     * Lazy getter; the first call from any WizardFrame creates the shared picker.
     */
    public static MibTablePickerWidget getMibTablePickerWidget() {
        if(mibTablePickerWidget == null) {
            mibTablePickerWidget = new MibTablePickerWidget();
        }
        return mibTablePickerWidget;
    }

    public static MibTableColumnPickerWidget getMibTableColumnPickerWidget() {
        if(mibTableColumnPickerWidget == null) {
            mibTableColumnPickerWidget = new MibTableColumnPickerWidget();
        }
        return mibTableColumnPickerWidget;
    }

    public void setDevice(SnmpDevice device) {
        if(previewFrame != null) {
            previewFrame.setDevice(device);
        }
    }

    /**
     * Hides every registered button, then shows only the listed ones; called with no arguments it
     * hides them all.
     */
    public void hideAllButtonsExcept(WizardControls... buttons) {
        for(ButtonBase b : wizardControls.values()) {
            b.setVisible(false);
        }
        for(WizardControls id : buttons) {
            wizardControls.get(id).setVisible(true);
        }
    }

    public ButtonBase getControlById(WizardControls id) {
        return wizardControls.get(id);
    }

    public ReportSection getSection() {
        return tableSectionEditor != null ? tableSectionEditor.getPostState() : null;
    }

    /**
     * A null section is ignored. Any other section must be a ReportTableSection, or the cast
     * throws ClassCastException. A valid section opens directly at CREATE_SECTION.
     */
    public void setSection(ReportSection section) {
        if(section != null) {
            tableSectionEditor.setSection((ReportTableSection) section);
            gotoFrame(WizardStep.CREATE_SECTION);
        }
    }

    /**
     * Validation runs only when leaving CREATE_SECTION or CREATE_COLUMNS. An
     * IllegalArgumentException from validate or gotoFrame is shown as a message, and because
     * gotoFrame is skipped the step stays unchanged. From PREVIEW the wizard wraps to
     * CHOOSE_SECTION.
     */
    public void next() {
        try {
            switch(step) {
                case CHOOSE_SECTION:
                    gotoFrame(WizardStep.CREATE_SECTION);
                    break;
                case CREATE_SECTION:
                    activeFrame.validate();
                    gotoFrame(WizardStep.CREATE_COLUMNS);
                    break;
                case CREATE_COLUMNS:
                    activeFrame.validate();
                    gotoFrame(WizardStep.PREVIEW);
                    break;
                case PREVIEW:
                    gotoFrame(WizardStep.CHOOSE_SECTION);
                    break;
                default:
            }
        } catch (IllegalArgumentException e) {
            Framework.fireEvent(new MessageEvent(e.getMessage()));
        }
    }

    public void prev() {
        switch(step) {
            // At the first step there is nothing to go back to.
            case CHOOSE_SECTION:
                break;
            case CREATE_SECTION:
                // Leaving CREATE_SECTION first asks the active panel to discard its changes. If
                // that returns false, the method returns here, and the deferred action later moves
                // to CHOOSE_SECTION and fires a WizardStepEvent on the bus given to setEventBus.
                boolean discarded = activeFrame.discardChanges(true, new Editor.EditorDeferredAction() {
                    @Override
                    public void call() {
                        gotoFrame(WizardStep.CHOOSE_SECTION);
                        reconfigureButtons();
                        bus.fireEvent(new WizardStepEvent(step));
                    }
                });
                if(!discarded) return;
                gotoFrame(WizardStep.CHOOSE_SECTION);
                break;
            case CREATE_COLUMNS:
                gotoFrame(WizardStep.CREATE_SECTION);
                break;
            case PREVIEW:
                gotoFrame(WizardStep.CREATE_COLUMNS);
                break;
            default:
        }
    }

    /**
     * Clearing activeFrame first keeps it null when frame is not one of wizardPanels. Every
     * panel's visibility is set, so at most the matching panel is shown and only that panel is
     * activated.
     */
    private void setActiveFrame(Editor<?> frame) {
        activeFrame = null;
        for(Editor<?> e : wizardPanels) {
            wizardFrameLayout.setWidgetVisible(e, e == frame);
            if(e == frame) {
                activeFrame = e;
                e.activate();
            }
        }
    }

    /**
     * Chooses the buttons from the step field, so callers must update step before calling this.
     */
    private void reconfigureButtons() {
        switch(step) {
            case CHOOSE_SECTION:
                hideAllButtonsExcept(WizardControls.NEW_SECTION, WizardControls.SAVE_REPORT, WizardControls.DISCARD_CHANGES);
                break;
            case CREATE_SECTION:
                hideAllButtonsExcept(WizardControls.NEXT, WizardControls.CANCEL);
                break;
            case CREATE_COLUMNS:
                hideAllButtonsExcept(WizardControls.NEXT, WizardControls.PREVIOUS);
                break;
            case PREVIEW:
                hideAllButtonsExcept(WizardControls.PREVIOUS, WizardControls.ANOTHER_SECTION, WizardControls.FINISH);
                break;
            default:
                break;
        }
    }

    @Override
    public void activate() {
        if(activeFrame != null) activeFrame.activate();
    }


    public void setEventBus(EventBus bus) {
        this.bus = bus;
    }

    /**
     * The step is stored first because reconfigureButtons reads the field rather than the
     * argument.
     */
    public void gotoFrame(WizardStep step) {
        this.step = step;
        switch(step) {
            case CHOOSE_SECTION:
                setActiveFrame(reportEditor);
                breadcrumbs.setStep(0);
                reconfigureButtons();
                break;
            case CREATE_SECTION:
                // Expects the table editor to hold a post state. When that section's state is
                // NEW_INSTANCE, the breadcrumbs show that a section is being created rather than
                // edited.
                ReportSection section = tableSectionEditor.getPostState();
                setActiveFrame(tableSectionEditor);
                breadcrumbs.setStep(1);
                breadcrumbs.setCreating(section.getState() == ListItemState.NEW_INSTANCE);
                reconfigureButtons();
                break;
            case CREATE_COLUMNS:
                // The section is handed over before activation, so the column editor activates
                // with the current section.
                columnEditor.setSection(tableSectionEditor.getPostState());
                setActiveFrame(columnEditor);
                breadcrumbs.setStep(2);
                reconfigureButtons();
                break;
            case PREVIEW:
                // The preview gets the section before it is shown and runs only after its panel is
                // activated.
                previewFrame.setSection(tableSectionEditor.getPostState());
                setActiveFrame(previewFrame);
                previewFrame.runPreview();
                breadcrumbs.setStep(3);
                reconfigureButtons();
                break;
            default:
                break;
        }
    }

    public void setReport(Report report) {
        // Loads the report and returns to CHOOSE_SECTION from whatever step was active.
        reportEditor.setReport(report);
        gotoFrame(WizardStep.CHOOSE_SECTION);
    }

    public FlowPanel getButtonPanel() {
        return buttonSection;
    }

    public void commitChanges() {
        // The tab's user object takes the edited post state before the save request is sent.
        tab.setUserObject(reportEditor.getPostState());
        // Blocks the UI with a glass panel; both onResponse and onComplete lift it.
        GlassPanelManager.get(this).block();
        Framework.execute(new SaveReportCommand(session, reportEditor.getPostState()), new ServiceResponse<SaveReportResponse>() {
            @Override
            public void onResponse(SaveReportResponse result) {
                GlassPanelManager.get(WizardFrame.this).unblock();
                Framework.fireEvent(new MessageEvent("Snmp view has been saved."));
                Framework.fireEvent(new SnmpViewsUpdateEvent());
                // Reloading from the report in the response resets the wizard to CHOOSE_SECTION.
                // After that, the section and column editors' pre states are cleared.
                setReport(result.getReport());
                tableSectionEditor.setPreState(null);
                columnEditor.setPreState(null);
            }

            @Override
            public void onComplete() {
                GlassPanelManager.get(WizardFrame.this).unblock();
            }
        });
    }

    /**
     * Shows a Yes/No dialog only when confirm is true, the active panel has a pre state, and
     * isDirty reports changes. In that case it returns false, and deferred runs only on Yes.
     * Otherwise deferred runs at once and the result is true. For example, confirm false with a
     * dirty editor skips the dialog and returns true.
     */
    public boolean discardChanges(boolean confirm, final Editor.EditorDeferredAction deferred) {
        if(activeFrame != null && activeFrame.getPreState() != null && confirm && isDirty()) {
            AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to discard changes?", AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
            aid.addYesClickHandler(new AdvancedDialogClickHandler() {
                @Override
                public void onClick() {
                    // Calls this method again with confirm false and no action, which skips the
                    // dialog and returns true.
                    discardChanges(false, null);
                    if(deferred != null) deferred.call();
                }
            });
            aid.setGlassEnabled(true);
            aid.show();
            return false;
        }

        if(deferred != null) {
            deferred.call();
        }
        return true;
    }

    public boolean isDirty() {
        // True if the active panel or any of the report, section and column editors is dirty; the
        // preview panel is checked only while it is active.
        return (activeFrame != null && activeFrame.isDirty()) ||
                reportEditor.isDirty() ||
                tableSectionEditor.isDirty() ||
                columnEditor.isDirty();
    }

    public SnmpViewTab getTab() {
        return tab;
    }
}
