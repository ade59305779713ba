package rs.zendenix.icmynet.view.commons.tab.event;

/**
 * Asked before a tab is closed; the tab closes only when the handler calls the callback.
 */
public interface AdvancedTabPanelBeforeCloseHandler {

	void onBeforeClose(AdvancedTabPanelBeforeCloseEvent event, AdvancedTabPanelCallback callback);
}
