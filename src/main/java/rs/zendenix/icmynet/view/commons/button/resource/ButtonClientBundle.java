/*
 * Declares the images of the shared buttons as a GWT ClientBundle with one instance made by
 * GWT.create. Each action comes as an enabled and disabled pair, matching ImageButton's two-image
 * setter.
 */
package rs.zendenix.icmynet.view.commons.button.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * Images of the common buttons, each with its disabled form. The PNGs are blank placeholders.
 */
public interface ButtonClientBundle extends ClientBundle {

	/**
	 * An interface field is implicitly static and final, so every caller shares this one generated
	 * instance.
	 */
	ButtonClientBundle instance = GWT.create(ButtonClientBundle.class);

	ImageResource newButton();

	ImageResource newDisabled();

	ImageResource ok();

	ImageResource okDisabled();

	ImageResource cancel();

	ImageResource cancelDisabled();

	ImageResource edit();

	ImageResource editDisabled();

	ImageResource delete();

	ImageResource deleteDisabled();

	ImageResource moveUp();

	ImageResource moveUpDisabled();

	ImageResource moveDown();

	ImageResource moveDownDisabled();

	ImageResource save();

	ImageResource saveDisabled();
}
