/*
 * Carries the tree object that could not be selected and builds its message from that object's OID
 * and name.
 */
package rs.zendenix.icmynet.mib.client.report.editor.input;

import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;

public class InvalidSelectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private MibTreeObject object;
	
	public InvalidSelectionException(MibTreeObject object) {
		this.object = object;
	}

	@Override
	public String getMessage() {
		// For an object with OID o and name n, the message reads "o (n)"; a null object gives
		// "None".
		return object != null ? object.getOid() + " (" + object.getName()  + ")" : "None";
	}
}
