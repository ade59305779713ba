/*
 * Serializable holder of SnmpListElement entries whose list is created lazily. getLength reports 0
 * without creating the list, while getElements and addElement create an empty ArrayList on first
 * use, so callers receive the stored list itself.
 */
package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SnmpList implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<SnmpListElement> elements;
	
	public int getLength(){
		if (elements == null)
			return 0;
		return elements.size();
	}

	public List<SnmpListElement> getElements() {
		if (elements == null)
			elements = new ArrayList<SnmpListElement>();
		return elements;
	}

	public void setElements(List<SnmpListElement> elements) {
		this.elements = elements;
	}
	
	public void addElement(SnmpListElement element) {
		if (elements == null)
			elements = new ArrayList<SnmpListElement>();
		elements.add(element);
	}
}
