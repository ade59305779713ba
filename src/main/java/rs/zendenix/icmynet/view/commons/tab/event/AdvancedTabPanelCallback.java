package rs.zendenix.icmynet.view.commons.tab.event;

/**
 * Lets a before-close handler close the tab it was asked about, now or later.
 */
public interface AdvancedTabPanelCallback {

	void closeTab();
}
