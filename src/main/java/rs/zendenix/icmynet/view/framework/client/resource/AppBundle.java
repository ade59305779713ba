package rs.zendenix.icmynet.view.framework.client.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * The application's global styles and those of its settings screens.
 */
public interface AppBundle extends ClientBundle {

	AppBundle instance = GWT.create(AppBundle.class);

	@Source("global.css")
	CssResource globalStyle();

	@Source("settings.css")
	CssResource settingsStyle();
}
