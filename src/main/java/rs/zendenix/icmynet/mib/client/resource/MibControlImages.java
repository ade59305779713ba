/*
 * Holds the shared GWT-generated MibControlBundle so widgets reuse one instance.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.core.client.GWT;

public class MibControlImages {
    public static final MibControlBundle images = GWT.create(MibControlBundle.class);
}
