/*
 * Holds the stylesheet of pivoted result tables, loaded through a generated ClientBundle.
 */
package rs.zendenix.icmynet.view.commons.pivot.client.css;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * The stylesheet of pivoted result tables.
 */
public interface DefaultPivotTableBundle extends ClientBundle {

	DefaultPivotTableBundle INSTANCE = GWT.create(DefaultPivotTableBundle.class);

	/**
	 * NotStrict lets the stylesheet's classes go without accessor methods, which the plain
	 * CssResource lacks.
	 */
	@CssResource.NotStrict
	@Source("pivot.css")
	CssResource css();
}
