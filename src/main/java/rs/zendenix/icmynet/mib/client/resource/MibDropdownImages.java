/*
 * Holds the shared GWT-generated MibDropdownBundle so widgets reuse one instance.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.core.client.GWT;

public class MibDropdownImages {
    public static final MibDropdownBundle images = GWT.create(MibDropdownBundle.class);
}
