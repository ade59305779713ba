/*
 * Response that returns a list of MibTreeObject entries, which is null until setMibTreeObjectList
 * is called.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import java.util.List;

import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class MibSearchByOidOrNameResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	private List<MibTreeObject> mibTreeObjectList;

	public List<MibTreeObject> getMibTreeObjectList() {
		return mibTreeObjectList;
	}

	public void setMibTreeObjectList(List<MibTreeObject> mibTreeObjectList) {
		this.mibTreeObjectList = mibTreeObjectList;
	}
}
