/*
 * Response that maps each MibTreeObject key to a list of MibTreeObject values.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetMibTableColumnsResponse extends Response {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setColumns is called; the map is stored and returned as the same reference.
	 */
	private Map<MibTreeObject, List<MibTreeObject>> columns;

	public GetMibTableColumnsResponse() {
		super();
	}

	public Map<MibTreeObject, List<MibTreeObject>> getColumns() {
		return columns;
	}

	public void setColumns(Map<MibTreeObject, List<MibTreeObject>> columns) {
		this.columns = columns;
	}
}
