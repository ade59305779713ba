package rs.zendenix.icmynet.view.commons.button.event;

/**
 * Lets a before-selection handler complete the selection it was asked about, now or later.
 */
public interface RadioToggleCallback {

	void continueSelection();
}
