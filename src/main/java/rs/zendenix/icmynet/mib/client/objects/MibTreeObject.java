/*
 * Serializable node of the MIB tree holding a name, OID, number, child count and icon key. As a
 * CommonDisplayItem its display text is its title. The icon key chooses the tree image, and the
 * type drives sort order so that MIB nodes come first.
 */
package rs.zendenix.icmynet.mib.client.objects;

import com.google.gwt.resources.client.ImageResource;

import java.io.Serializable;

import rs.zendenix.icmynet.mib.client.resource.MibElementImages;
import rs.zendenix.icmynet.utility.CommonDisplayItem;

public class MibTreeObject implements Serializable, Comparable<MibTreeObject>, CommonDisplayItem {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the constructor. A node built with the no-argument constructor has a null type,
	 * which compareTo treats like any non-MIB node.
	 */
	private MibElementType type;
	/** role-based image **/
	private String icon;
	/** common */
	private String name;
	private String oid;
	/** mib **/
	private int number;
	private long childCount;

	public MibTreeObject() {
	}

	public MibTreeObject(MibElementType type) {
		this.type = type;
	}

	/**
	 * Appends the number in parentheses unless it is -1; for example, name sysDescr with number 1
	 * gives sysDescr(1). A number that was never set stays 0 and is shown.
	 */
	public String getTitle() {
		StringBuffer sb = new StringBuffer(name);
		if (number != -1) {
			sb.append("(");
			sb.append(number);
			sb.append(")");
		}
		return sb.toString();
	}
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public MibElementType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public long getChildCount() {
		return childCount;
	}

	public void setChildCount(long childCount) {
		this.childCount = childCount;
	}

	/**
	 * A MIB node sorts before any other kind, and MIB nodes order by number. Other nodes order by
	 * name among themselves.
	 */
	@Override
	public int compareTo(MibTreeObject other) {
		if (type == MibElementType.MIB) {
			if (other.type == MibElementType.MIB) {
				if (number == other.number) {
					return 0;
				} else if (number < other.number) {
					return -1;
				}
				return 1;
			}
			return -1;
		} else {
			// Names compare by character code, so ifTable sorts before system.
			if (other.type != MibElementType.MIB)
				return name.compareTo(other.name);
			else
				return 1;
		}
	}
	
	@Override
	public String getDisplayText() {
		return getTitle();
	}
	@Override
	public String getDisplayIconSafeUri() {
		return null;
	}
	
	/**
	 * Maps the icon key to an image. Unknown or null keys, and the key convention, all get the
	 * leaf image.
	 */
	public ImageResource getTreeItemTypeImage() {
		ImageResource image = MibElementImages.images.leaf();
		if ("root".equals(icon)) {
			image = MibElementImages.images.root();
		} else if ("header".equals(icon)) {
			image = MibElementImages.images.header();
		} else if ("folder".equals(icon)) {
			image = MibElementImages.images.folder();
		} else if ("table".equals(icon)) {
			image = MibElementImages.images.table();
		} else if ("convention".equals(icon)) {
			image = MibElementImages.images.leaf();
		}
		return image;
	}
}
