/*
 * Response holding a single MIBElement in a plain field; it stays null until setElement is called.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetMibElementResponse extends Response {

	private static final long serialVersionUID = 1L;

	private MIBElement element;

	public MIBElement getElement() {
		return element;
	}

	public void setElement(MIBElement element) {
		this.element = element;
	}
}
