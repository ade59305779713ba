/*
 * Replaces the expand and collapse icons of GWT's Tree.Resources with minus.png and plus.png. Pass
 * an instance to a Tree constructor to apply them.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Tree;

public interface MibTreeBundle extends Tree.Resources {
    @Source("rs/zendenix/icmynet/mib/client/resource/minus.png")
    ImageResource treeOpen();

    @Source("rs/zendenix/icmynet/mib/client/resource/plus.png")
    ImageResource treeClosed();
}
