package rs.zendenix.icmynet.view.commons.panel;

/**
 * A widget that re-measures and redraws itself when it is shown or its size changes. The tab
 * panel activates a tab's content when the tab is selected.
 */
public interface RequiresActivate {

	void activate();
}
