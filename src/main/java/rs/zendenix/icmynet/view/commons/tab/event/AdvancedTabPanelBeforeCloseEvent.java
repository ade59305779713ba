package rs.zendenix.icmynet.view.commons.tab.event;

/**
 * The tab a user asked to close.
 */
public class AdvancedTabPanelBeforeCloseEvent {

	private int index;

	public AdvancedTabPanelBeforeCloseEvent(int index) {
		this.index = index;
	}

	/**
	 * @return the index of the tab
	 */
	public int getIndex() {
		return index;
	}
}
