/*
 * Localized strings for the MIB views, reached through a shared instance that GWT.create generates
 * for the active locale.
 */
package rs.zendenix.icmynet.mib.client.locale;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Messages;

public interface MibMessages extends Messages {
	MibMessages instance = GWT.create(MibMessages.class);
	
	String MibTree();
	String Request();
	String Search();
	String AddToFavorites();
}
