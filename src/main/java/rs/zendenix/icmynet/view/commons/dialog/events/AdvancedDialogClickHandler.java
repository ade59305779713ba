package rs.zendenix.icmynet.view.commons.dialog.events;

/**
 * Called when a button of an AdvancedInfoDialog is clicked, after the dialog has closed.
 */
public interface AdvancedDialogClickHandler {

	void onClick();
}
