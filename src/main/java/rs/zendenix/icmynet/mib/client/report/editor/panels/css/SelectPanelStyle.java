/*
 * Declares the CSS class-name accessors for the select panel styles; GWT binds each method to a
 * class in the linked stylesheet and returns the name it generates, which widgets then apply with
 * addStyleName.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels.css;

import com.google.gwt.resources.client.CssResource;

public interface SelectPanelStyle extends CssResource {

	String selectPanel();
	
	String expressionNode();
	
	String singleSelectPanel();
	
	String compositeSelectPanel();
	
	String toggleControls();
	
	String singlePanelOperator();
	
	String openParentess();
	
	String closedParentess();
	
	String compositeInternal();
	
	String complexPanelParentess();
	
	String plusComposite();
	
	String oidTextBox();
	
	String oidTextBoxCloseButton();
	
	String helperLabel();
	
	String indent();
}
