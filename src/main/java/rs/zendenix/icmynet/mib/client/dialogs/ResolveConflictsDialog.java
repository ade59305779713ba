/*
 * Shows a dialog with one row per conflicting module, each holding a two-option toggle, and turns
 * the user's picks into a module-to-boolean map. renderConflicts builds the rows from a map of
 * module name to a pair of option labels and keeps each toggle under its module name.
 * getResolvedConflicts later reads those toggles back. The confirm button only forwards its click
 * to the handler given through addConfirmClickHandler, while close hides the dialog.
 */
package rs.zendenix.icmynet.mib.client.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.RadioToggleButton;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;

public class ResolveConflictsDialog extends DialogBox {

	interface Binder extends UiBinder<Widget, ResolveConflictsDialog> {
	}
	
	private static final int BTN_WIDTH_PX = 90;

	private static Binder uiBinder = GWT.create(Binder.class);

	@UiField VerticalPanel verticalPanel;
	@UiField Label dialogMessage;
	@UiField CustomScrollPanel conflictsScroll;
	@UiField FlexTable conflictsList;
	@UiField ImageButton confirm;
	@UiField ImageButton close;
	@UiField FlexTable headerTable;

	private ClickHandler confirmClickHandler = null;
	/**
	 * Keyed by module name; renderConflicts fills it and getResolvedConflicts reads it, so a
	 * module appears once even if rendered again.
	 */
	private Map<String, RadioToggleButton> toogleButtons;
	
	public ResolveConflictsDialog() {
		setText("Resolve import conflicts");

		setWidget(uiBinder.createAndBindUi(this));
		setPixelSize(390, 300);
		
		dialogMessage.setText("Please choose which modules you want to keep");
		
		// Each row's toggle spans columns 1 and 2, so its first option sits under Database and its
		// second under Import.
		headerTable.setText(0, 0, "Module");
		headerTable.setText(0, 1, "Database");
		headerTable.setText(0, 2, "Import");
		
		Style styleFirstRow = headerTable.getFlexCellFormatter().getElement(0, 0).getStyle(); 
		styleFirstRow.setWidth(112, Style.Unit.PX);
		styleFirstRow.setProperty("textAlign", "center");
		headerTable.getFlexCellFormatter().getElement(0, 1).getStyle().setProperty("textAlign", "center");

		verticalPanel.setCellWidth(conflictsScroll, "100%");
		verticalPanel.setCellHeight(conflictsScroll, "150px");
		verticalPanel.setCellHorizontalAlignment(conflictsScroll, HasHorizontalAlignment.ALIGN_CENTER);
		
		toogleButtons = new HashMap<>();
	}

	public void renderConflicts(Map<String, Pair<String, String>> conflicts) {
		// Row 0 of conflictsList is left empty because the column titles live in the separate
		// headerTable.
		int currentRow = 1;
		
		for (Map.Entry<String, Pair<String, String>> entry : conflicts.entrySet()) {
			List<String> options = Arrays.asList(
				entry.getValue().getFirstValue(), 
				entry.getValue().getSecondValue()
			);

			RadioToggleButton toogleBtn = new RadioToggleButton(options, BTN_WIDTH_PX);
			// Preselecting index 1, the pair's second value, means a user who changes nothing gets
			// true for every module from getResolvedConflicts.
			toogleBtn.setSelected(1, true);
			toogleBtn.getElement().getStyle().setProperty("margin", "0px auto");

			String moduleName = entry.getKey(); 
			// The name is escaped before being wrapped in bold markup, so characters like < or &
			// show as text instead of becoming HTML.
			conflictsList.setWidget(currentRow, 0, new HTML("<b>" + SafeHtmlUtils.htmlEscape(moduleName) + "</b>"));
			conflictsList.setWidget(currentRow, 1, toogleBtn);
			conflictsList.getFlexCellFormatter().setColSpan(currentRow, 1, 2);
			
			Style firstRow = conflictsList.getFlexCellFormatter().getElement(currentRow, 0).getStyle(); 
			firstRow.setPaddingRight(12, Style.Unit.PX);
			firstRow.setWidth(100, Style.Unit.PX);
			
			toogleButtons.put(moduleName, toogleBtn);
			
			currentRow++;
		}
		
		// The table goes into the scroll panel only after all rows exist, so a long list scrolls
		// inside the 150px cell set in the constructor.
		conflictsScroll.add(conflictsList);
		conflictsScroll.setEnableVerticalScroll(true);
	}

	public void addConfirmClickHandler(ClickHandler handler) {
		// Only one handler is kept; a later call replaces the earlier one.
		this.confirmClickHandler = handler;
	}
	
	public Map<String, Boolean> getResolvedConflicts() {
		// For example, a toggle left at index 1 yields true, while one switched to index 0 yields
		// false.
		Map<String, Boolean> resolved = new HashMap<>();
		
		// Index 1 is the imported version of the module
		for (Map.Entry<String, RadioToggleButton> ent : toogleButtons.entrySet()) {
			resolved.put(ent.getKey(), (ent.getValue()).getSelectedIndex() == 1);
		}
		
		return resolved;
	}

	@UiHandler("close")
	public void onClose(ClickEvent e) {
		hide();
	}

	@UiHandler("confirm")
	public void onConfirm(ClickEvent e) {
		// Confirm does nothing until a handler is registered, and it never hides the dialog
		// itself.
		if (confirmClickHandler != null) {
			confirmClickHandler.onClick(e);
		}
	}
}
