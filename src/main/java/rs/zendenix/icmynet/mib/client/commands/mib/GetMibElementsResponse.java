/*
 * Response that carries a list of CommonDisplayItem entries. The list can be replaced whole
 * through setElements or built one entry at a time through addElement.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetMibElementsResponse extends Response {
	
	private static final long serialVersionUID = 1L;

	private List<CommonDisplayItem> elements;
	
	public List<CommonDisplayItem> getElements() {
		return elements;
	}

	public void setElements(List<CommonDisplayItem> elements) {
		this.elements = elements;
	}

	public void addElement(CommonDisplayItem element) {
		// The list starts as null, and the first add creates it. If nothing is added or set,
		// getElements returns null.
		if(elements == null) elements = new ArrayList<CommonDisplayItem>();
		elements.add(element);
	}
}
