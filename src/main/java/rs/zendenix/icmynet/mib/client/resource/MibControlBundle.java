/*
 * Bundles eight PNG icons from this package as GWT ImageResources. Each @Source path is resolved
 * when the module compiles, so a missing file stops the build instead of failing at run time.
 * MibControlImages holds the one generated instance that callers share.
 */
package rs.zendenix.icmynet.mib.client.resource;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface MibControlBundle extends ClientBundle {
    @Source("rs/zendenix/icmynet/mib/client/resource/up.png")
    ImageResource up();

    @Source("rs/zendenix/icmynet/mib/client/resource/down.png")
    ImageResource down();

    @Source("rs/zendenix/icmynet/mib/client/resource/left.png")
    ImageResource left();

    @Source("rs/zendenix/icmynet/mib/client/resource/right.png")
    ImageResource right();

    @Source("rs/zendenix/icmynet/mib/client/resource/request.png")
    ImageResource request();

    @Source("rs/zendenix/icmynet/mib/client/resource/search.png")
    ImageResource search();

    @Source("rs/zendenix/icmynet/mib/client/resource/load.png")
    ImageResource load();

    @Source("rs/zendenix/icmynet/mib/client/resource/device.png")
    ImageResource device();
}
