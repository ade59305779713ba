/*
 * Maps the class names in the editor panel stylesheet to Java accessors, so widgets apply styles
 * by calling these methods rather than by using string literals.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard.css;

import com.google.gwt.resources.client.CssResource;

/**
 * Style interface for snmp Editor panel.
 * 
 */
public interface EditorPanelStyle extends CssResource {

	String labelColumn();

	String textField();

	String editorGrid();

	String vAlignTop();

	String padding();

	String buttons();

	String breadcrumbs();

	@ClassName("breadcrumbs-line")
	String breadcrumbsLine();

	@ClassName("breadcrumbs-node")
	String breadcrumbNode();

	@ClassName("breadcrumbs-number")
	String breadcrumbNumber();

	@ClassName("breadcrumbs-text")
	String breadcrumbText();

	@ClassName("breadcrumbs-active")
	String breadcrumbActive();

	@ClassName("grid-va-top")
	String gridVaTop();

	@ClassName("masked-tree-item")
	String maskedTreeItem();

	@ClassName("table-control-column")
	String tableControlColumn();
	
	
	//
	// Wizard controls
	//
	
	@ClassName("step-1")
	String step1();

	@ClassName("step-2")
	String step2();

	@ClassName("step-3")
	String step3();

	@ClassName("step-4")
	String step4();

	@ClassName("choose-section")
	String chooseSection();

	@ClassName("creating-section")
	String creatingSection();

	@ClassName("editing-section")
	String editingSection();

	@ClassName("columns")
	String columns();

	@ClassName("preview-section")
	String previewSection();
	
	/**
	 * The selector already matches the method name, so this annotation gives the same result as
	 * leaving it off.
	 */
	@ClassName("errorIcon")
	String errorIcon();

}
