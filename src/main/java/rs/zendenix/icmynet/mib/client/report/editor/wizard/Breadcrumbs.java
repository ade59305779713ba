/*
 * Shows the four wizard steps as breadcrumb panels built from a UiBinder template and highlights
 * the step the caller selects. setStep moves the active style between panels by index, and
 * setCreating relabels and restyles the section step for creating or editing. Both read class
 * names from the bundle injected by the template.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.report.editor.wizard.css.EditorPanelBundle;

public class Breadcrumbs extends Composite {

	interface BreadcrumbUiBinder extends UiBinder<Widget, Breadcrumbs> {
	}

	private static BreadcrumbUiBinder uiBinder = GWT.create(BreadcrumbUiBinder.class);

	@UiField
	FlowPanel choose;

	@UiField
	FlowPanel section;

	@UiField
	FlowPanel columns;
	
	@UiField
	FlowPanel previewSection;

	@UiField
	EditorPanelBundle editor;

	private FlowPanel[] steps;
	
	public Breadcrumbs() {
		initWidget(uiBinder.createAndBindUi(this));
		
		// Array order sets the indices setStep uses: 0 choose, 1 section, 2 columns, 3
		// previewSection; it must run after binding, because the fields are null before it.
		steps = new FlowPanel[]{ choose, section, columns, previewSection };
	}
	
	/**
	 * An index outside 0 to 3, such as -1, matches no panel, so every step loses the active style.
	 */
	public void setStep(int step) {
		String activeClass = editor.css().breadcrumbActive();
		for (int i = 0; i < steps.length; i++) {
			if (i == step) {
				steps[i].addStyleName(activeClass);
			} else {
				steps[i].removeStyleName(activeClass);
			}
		}
	}
	
	/**
	 * Assumes the section panel's second child is a Label; the two style names are swapped so
	 * exactly one of them is present after each call.
	 */
	public void setCreating(boolean creating) {
		((Label)section.getWidget(1)).setText((creating ? "Creating ": "Editing ") + "section");
		if (creating) {
			section.addStyleName(editor.css().creatingSection());
			section.removeStyleName(editor.css().editingSection());
		}
		else {
			section.addStyleName(editor.css().editingSection());
			section.removeStyleName(editor.css().creatingSection());
		}
	}
	
}
