/*
 * Gives the module one shared GWT-generated bundle that exposes style.css; NotStrict lets the
 * stylesheet use class names that have no accessor method.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * MibMainBundle, contains client bundle of mibmain module style.
 */
public interface MibMainBundle extends ClientBundle {
	
	MibMainBundle INSTANCE = GWT.create(MibMainBundle.class);
	
	@CssResource.NotStrict
	@Source("style.css")
	CssResource css();
}
