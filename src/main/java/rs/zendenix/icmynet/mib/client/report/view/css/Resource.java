/*
 * Maps the stylesheet's class selectors to accessor methods: @ClassName binds the hyphenated
 * selectors, while padding() is matched by its method name.
 */
package rs.zendenix.icmynet.mib.client.report.view.css;

import com.google.gwt.resources.client.CssResource;

public interface Resource extends CssResource {
    String padding();

    @ClassName("table-name")
    String tableName();

    @ClassName("table-header")
    String tableHeader();

    @ClassName("mib-snmp-view-tree")
    String snmpViewTree();
}
