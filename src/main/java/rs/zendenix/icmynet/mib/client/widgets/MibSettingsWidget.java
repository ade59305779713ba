/*
 * A settings view made of a tab panel with 40 px tabs holding an SNMP device panel, laid out by
 * the UiBinder template. Because the tab panel is provided, it is created in code before binding.
 * The constructor turns off its animation and injects the pivot-table, global and settings style
 * sheets before initWidget builds the template.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.settings.SnmpDevicePanel;
import rs.zendenix.icmynet.view.commons.pivot.client.css.DefaultPivotTableBundle;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.framework.client.resource.AppBundle;

public class MibSettingsWidget extends Composite {
    
    private static Binder uiBinder = GWT.create(Binder.class);
    /**
     * With provided=true, the binder uses this instance instead of creating its own, so it must
     * exist before createAndBindUi runs.
     */
    @UiField(provided=true) AdvancedTabPanel content = new AdvancedTabPanel(40, Style.Unit.PX, false, false);
    @UiField SnmpDevicePanel devices;

    public MibSettingsWidget() {
        content.setAnimationDuration(0);
        DefaultPivotTableBundle.INSTANCE.css().ensureInjected();
        AppBundle.instance.globalStyle().ensureInjected();
        AppBundle.instance.settingsStyle().ensureInjected();
        initWidget(uiBinder.createAndBindUi(this));
    }
        
    interface Binder extends UiBinder<Widget, MibSettingsWidget> { }
}
