package rs.zendenix.icmynet.view.commons.table.css.media;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * The table theme: a class set on a table, or on a panel around tables, styling the tables'
 * headers, rows and paginators inside it.
 */
public interface MediaTableBundle extends ClientBundle {

	MediaTableBundle instance = GWT.create(MediaTableBundle.class);

	interface Css extends CssResource {
		String themeStyleName();
	}

	@Source("media.css")
	Css css();
}
