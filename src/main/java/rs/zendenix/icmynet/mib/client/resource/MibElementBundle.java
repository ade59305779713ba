/*
 * Bundles six PNG icons from this package as GWT ImageResources, with each @Source path resolved
 * when the module compiles. Callers reach them through the shared instance in MibElementImages and
 * choose which accessor to use for a given element.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface MibElementBundle extends ClientBundle {
    @Source("rs/zendenix/icmynet/mib/client/resource/root.png")
    ImageResource root();

    @Source("rs/zendenix/icmynet/mib/client/resource/folder.png")
    ImageResource folder();

    @Source("rs/zendenix/icmynet/mib/client/resource/table.png")
    ImageResource table();

    @Source("rs/zendenix/icmynet/mib/client/resource/header.png")
    ImageResource header();

    @Source("rs/zendenix/icmynet/mib/client/resource/leaf.png")
    ImageResource leaf();

    @Source("rs/zendenix/icmynet/mib/client/resource/star.png")
    ImageResource star();
}
