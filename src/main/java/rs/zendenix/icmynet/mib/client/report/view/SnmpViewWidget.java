/*
 * Wraps a scrolling panel built by UiBinder. Widgets passed to addWidget go into its inner flow
 * container, and activate is forwarded to the scroll panel. getStyle exposes the template's
 * table-name and table-header classes so callers can style the widgets they add.
 */
package rs.zendenix.icmynet.mib.client.report.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;

/**
 * Widget for snmp device view displaying.
 * 
 */
public class SnmpViewWidget extends Composite implements RequiresActivate {

	private static Binder uiBinder = GWT.create(Binder.class);

	interface Binder extends UiBinder<Widget, SnmpViewWidget> {
	}

	public interface Style extends CssResource {

		@ClassName("table-name")
		String tableName();
		
		@ClassName("table-header")
		String tableHeader();
		
	}

	@UiField
	CustomScrollPanel scrollPanel;
	
	@UiField
	FlowPanel container;
	
	@UiField
	Style style;
	
	public SnmpViewWidget() {
		initWidget(uiBinder.createAndBindUi(this));
	
	}
	
	/**
	 * Content goes into the inner container rather than straight into scrollPanel.
	 */
	public void addWidget(Widget w) {
		container.add(w);
	}
	
	public Style getStyle() {
		return style;
	}

	@Override
	public void activate() {
		// Activation is forwarded to the scroll panel only.
		scrollPanel.activate();
	}

}
