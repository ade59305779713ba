package rs.zendenix.icmynet.view.commons.button.event;

/**
 * The selection a RadioToggleButton is asked to make.
 */
public class RadioToggleBeforeSelectionEvent {

	private int index;

	public RadioToggleBeforeSelectionEvent(int index) {
		this.index = index;
	}

	/**
	 * @return the index of the option about to be selected
	 */
	public int getIndex() {
		return index;
	}
}
