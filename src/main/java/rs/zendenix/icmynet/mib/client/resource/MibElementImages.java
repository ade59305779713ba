/*
 * Holds the shared GWT-generated MibElementBundle so widgets reuse one instance.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.core.client.GWT;

public class MibElementImages {
    public static final MibElementBundle images = GWT.create(MibElementBundle.class);
}
