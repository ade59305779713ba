package rs.zendenix.icmynet.view.commons.button.event;

/**
 * Asked before a RadioToggleButton changes its selection; the selection changes only when the
 * handler calls the callback.
 */
public interface RadioToggleBeforeSelectionHandler {

	void onBeforeSelection(RadioToggleBeforeSelectionEvent event, RadioToggleCallback callback);
}
