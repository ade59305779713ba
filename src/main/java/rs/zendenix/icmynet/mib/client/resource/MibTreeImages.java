/*
 * Holds the shared GWT-generated MibTreeBundle, ready to hand to a Tree.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.core.client.GWT;

public class MibTreeImages {
    public static final MibTreeBundle images = GWT.create(MibTreeBundle.class);
}
