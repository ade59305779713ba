/*
 * Response carrying a list of MibRow values together with a separate total count.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import java.util.List;

import rs.zendenix.icmynet.jobs.shared.MibRow;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetSnmpViewDataResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	private List<MibRow> data;
	/**
	 * This total is stored independently of data and is not derived from data.size().
	 */
	private int totalSize;
	
	GetSnmpViewDataResponse() {super();}

	public GetSnmpViewDataResponse(List<MibRow> data, int totalSize) {
		this.data = data;
		this.totalSize = totalSize;
	}

	public List<MibRow> getData() {
		return data;
	}

	public int getTotalSize() {
		return totalSize;
	}
}
