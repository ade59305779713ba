package rs.zendenix.icmynet.utility;

/**
 * An item that a tree or list shows with a text and an optional icon.
 */
public interface CommonDisplayItem {

	String getDisplayText();

	String getDisplayIconSafeUri();
}
