/*
 * Packages stylesheet.css through GWT's ClientBundle, with instance as the shared generated
 * implementation; its styles apply only after ensureInjected() is called on css().
 */
package rs.zendenix.icmynet.mib.client.report.view.css;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;

public interface Bundle extends ClientBundle {
    static Bundle instance = GWT.create(Bundle.class);

    @Source("stylesheet.css")
    Resource css();
}
