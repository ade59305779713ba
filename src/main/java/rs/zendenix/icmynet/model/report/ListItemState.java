package rs.zendenix.icmynet.model.report;

/**
 * The state of a section or column in the report editor: NEW_INSTANCE until it is first saved.
 * It is not stored.
 */
public enum ListItemState {
	NEW_INSTANCE
}
