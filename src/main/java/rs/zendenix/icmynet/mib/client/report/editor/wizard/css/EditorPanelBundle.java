/*
 * Declares the GWT resource bundle for the editor wizard panel: three breadcrumb images and the
 * editor-panel stylesheet. Callers reach all of them through the shared instance below.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard.css;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * Bundle of resources required for editor panel.
 * 
 */
public interface EditorPanelBundle extends ClientBundle {

	/**
	 * GWT.create builds the generated bundle implementation once, and every caller shares this
	 * single constant.
	 */
	EditorPanelBundle instance = GWT.create(EditorPanelBundle.class);

	//
	// Images
	//

	@Source("bc-active.png")
	ImageResource bcActive();

	@Source("bc-line.png")
	ImageResource bcLine();

	@Source("bc-inactive.png")
	ImageResource bcInactive();

	//
	// CSS
	//

	@Source("editor-panel.css")
	EditorPanelStyle css();

}
