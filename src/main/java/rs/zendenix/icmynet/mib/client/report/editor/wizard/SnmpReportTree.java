/*
 * Shows a MIB tree whose items count as selectable only when their icon string matches one of the
 * item types passed to the constructor. addObject adds a CSS mask to items that are not folders
 * and do not match. getSelectedOid returns the selected item's OID, or throws
 * InvalidSelectionException when the selection does not match. The layout is bound from a UiBinder
 * template, and the tree is placed in its scroll panel.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.client.report.editor.input.InvalidSelectionException;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.css.EditorPanelBundle;
import rs.zendenix.icmynet.mib.client.widgets.AbstractMibTreeWidget;

public class SnmpReportTree extends AbstractMibTreeWidget {

	interface Binder extends UiBinder<Widget, SnmpReportTreeLayout> {
	}

	/**
	 * The string values are compared with MibTreeObject.getIcon, so they must match the icon names
	 * exactly.
	 */
	public enum ItemType {
		CONVENTION("convention"), LEAF("leaf"), TABLE("table"), HEADER("header"), FOLDER("folder");

		private String value;

		ItemType(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private static Binder uiBinder = GWT.create(Binder.class);

	/**
	 * Variable holding currently allowed selection of MIB Tree objects in this
	 * instance of widget
	 */
	private ItemType[] allowedSelection;

	public static class SnmpReportTreeLayout extends Layout {
		/** Style bundle provided by UiBinder */
		@UiField EditorPanelBundle editor;

		public SnmpReportTreeLayout() {

		}
	}

	/**
	 * With no arguments the array is empty, so every item that is not a folder is masked and no
	 * selection is valid. An array passed in directly is stored as the same array, not a copy.
	 */
	public SnmpReportTree(ItemType... allowedSelection) {
		super(new SnmpReportTreeLayout());
		this.allowedSelection = allowedSelection;
		// Binding must come first, because the next lines use the layout's editor bundle and
		// scroll panel that binding fills in.
		initWidget(uiBinder.createAndBindUi((SnmpReportTreeLayout) layout));
		getLayout().editor.css().ensureInjected();
		layout.scroll.add(tree);
	}

	public ItemType[] getAllowedSelection() {
		return this.allowedSelection;
	}

	// ============================================================================
	// MIB tree methods and objects
	// ============================================================================
	@Override
	public TreeItem addObject(TreeItem root, MibTreeObject object) {

		TreeItem item = super.addObject(root, object);

		// Folders are never masked. Any other item is masked when its icon matches none of the
		// allowed types, for example a leaf in a tree built with TABLE only.
		if (!ItemType.FOLDER.toString().equals(object.getIcon()) && !isSelectionValid(item)) {
			item.addStyleName(getLayout().editor.css().maskedTreeItem());
		}

		return item;
	}

	@Override
	public String getSelectedOid() {
		MibTreeObject obj = getSelectedItemObject();

		// With nothing selected, isSelectionValid returns false, so this throws rather than
		// reading the OID of a null object.
		if (!isSelectionValid(tree.getSelectedItem())) {
			throw new InvalidSelectionException(obj);
		}

		return obj.getOid();
	}

	@Override
	public SnmpReportTreeLayout getLayout() {
		return (SnmpReportTreeLayout) super.getLayout();
	}

	public void clear() {
		tree.clear();
	}

	/**
	 * Return MibTreeObject selected in the tree.
	 * 
	 * @return selected MibTreeObject
	 */
	public MibTreeObject getSelectedItemObject() {
		TreeItem item = tree.getSelectedItem();
		if (item != null) {
			return (MibTreeObject) item.getUserObject();
		}

		return null;
	}

	/**
	 * Test if current selection is valid based on allowed
	 *
	 * @param item
	 *            TreeItem to be tested
	 * @return true, if selection is valid
	 */
	private boolean isSelectionValid(TreeItem item) {
		// A user object that is not a MibTreeObject counts as invalid through the catch, and a
		// null allowed array rejects every item.
		try {
			if (item != null && allowedSelection != null) {
				for (ItemType type : allowedSelection) {
					/*
					 * Ignore classCastExceptions
					 */
					MibTreeObject obj = (MibTreeObject) item.getUserObject();
					if (obj != null && type.toString().equals(obj.getIcon())) {
						return true;
					}
				}
				return false;
			}

			return false;
		} catch (ClassCastException e) {
			return false;
		}

	}
}
