/*
 * Response that carries one MibDetails object; getDetails returns null until setDetails stores a
 * value.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.mib.client.objects.MibDetails;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetMibElementDetailsResponse extends Response {

	private static final long serialVersionUID = 1L;

	private MibDetails details;

	public MibDetails getDetails() {
		return details;
	}

	public void setDetails(MibDetails details) {
		this.details = details;
	}
}
