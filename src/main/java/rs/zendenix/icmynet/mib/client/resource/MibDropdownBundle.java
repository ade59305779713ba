/*
 * Exposes the dropdown icon as a GWT ImageResource bundled at compile time and reached through
 * MibDropdownImages.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface MibDropdownBundle extends ClientBundle {
    @Source("rs/zendenix/icmynet/mib/client/resource/icon_dropdown.png")
    ImageResource dropdown();
}
