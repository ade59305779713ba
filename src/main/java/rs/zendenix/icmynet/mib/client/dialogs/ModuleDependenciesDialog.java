/*
 * Shows module names in a scrollable FlexTable in one of two modes chosen by the constructor
 * argument. With no module, setDependencies lists each dependency and whether it is loaded or
 * missing; with a module name, the dialog says removal is blocked and setStillDependent lists the
 * modules that still depend on it. Both setters clear the table before filling it, and the Cancel
 * button hides the dialog.
 */
package rs.zendenix.icmynet.mib.client.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import rs.zendenix.icmynet.mib.client.objects.DependencyStatus;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;

public class ModuleDependenciesDialog extends DialogBox  {

	private static Binder uiBinder = GWT.create(Binder.class);

	@UiField VerticalPanel vertical;
	@UiField Label info;
	@UiField CustomScrollPanel scroll;
	/**
	 * Built in code rather than bound from the template, and placed into the scroll panel at the
	 * end of the constructor.
	 */
	private FlexTable list;
	@UiField HorizontalPanel horizontal;
	@UiField ImageButton cancel;
	
	
	public ModuleDependenciesDialog() {
		this(null);
	}
	
	public ModuleDependenciesDialog(String module) {
		// A null module selects the missing-dependencies mode; any non-null value, even an empty
		// string, selects the unable-to-remove mode and fills the info label.
		setText(module != null ? "Unable to remove" : "Missing module dependencies");
		setWidget(uiBinder.createAndBindUi(this));
		setPixelSize(300, 120);
		list = new FlexTable();
		list.setStylePrimaryName("mib-dependency-list");
		if(module != null) {
			vertical.setCellWidth(info, "300px");
			vertical.setCellHeight(info, "20px");
			vertical.setCellHorizontalAlignment(info, HasHorizontalAlignment.ALIGN_CENTER);
		}
		vertical.setCellWidth(scroll, "300px");
		// The scroll cell takes the info row's 20px when there is none, so both modes total 130px
		// of cell height: 20 + 80 + 30 with the info row, 100 + 30 without.
		vertical.setCellHeight(scroll, module == null ? "100px" : "80px");
		vertical.setCellHorizontalAlignment(scroll, HasHorizontalAlignment.ALIGN_CENTER);
		vertical.setCellWidth(horizontal, "300px");
		vertical.setCellHeight(horizontal, "30px");
		vertical.setCellHorizontalAlignment(horizontal, HasHorizontalAlignment.ALIGN_CENTER);
		vertical.setCellVerticalAlignment(horizontal, HasVerticalAlignment.ALIGN_MIDDLE);
		horizontal.setCellWidth(cancel, "100%");
		horizontal.setCellHorizontalAlignment(cancel, HasHorizontalAlignment.ALIGN_CENTER);
		if(module != null) {
			info.setText("These modules depend on " + module);
		}
		cancel.addClickHandler(new ClickHandler() { public void onClick(ClickEvent event) { hide(); } });
		scroll.add(list);
		scroll.refresh();
	}

	public HasClickHandlers getClose() {
		return cancel;
	}
	
	public void setDependencies(List<DependencyStatus> dependencies) {
		list.removeAllRows();
		// A null or empty list still yields one placeholder row, so the table is never blank in
		// this mode.
		if(dependencies == null || dependencies.size() == 0) {
			list.setText(0, 0, "no modules needed");
			list.getFlexCellFormatter().setStylePrimaryName(0, 0, "mib-dependency-name");
		}
		else {
			for(int i = 0; i < dependencies.size(); i++) {
				DependencyStatus crt = dependencies.get(i);
				list.setText(i, 0, crt.getName());
				list.getFlexCellFormatter().setStylePrimaryName(i, 0, "mib-dependency-name");
				// isPresent picks both the LOADED or MISSING text and the matching ok or missing
				// style for the second column.
				list.setText(i, 1, crt.isPresent() ? "LOADED" : "MISSING");
				list.getFlexCellFormatter().setStylePrimaryName(i, 1, crt.isPresent() ? "mib-dependency-ok" : "mib-dependency-missing");
			}
			scroll.refresh();
		}
	}
	
	public void setStillDependent(List<String> dependent) {
		list.removeAllRows();
		// Unlike setDependencies, null or empty input leaves the table with no rows at all, and
		// every listed name gets the missing style.
		if(dependent != null && dependent.size() > 0) {
			for(int i = 0; i < dependent.size(); i++) {
				String crt = dependent.get(i);
				list.setText(i, 0, crt);
				list.getFlexCellFormatter().setStylePrimaryName(i, 0, "mib-dependency-missing");
			}
		}
		scroll.refresh();
	}
	
	/**
	 * Defines the ui binder type.
	 */
	interface Binder extends UiBinder<Widget, ModuleDependenciesDialog> {

	}

	
}
