/*
 * Command answered by a GetSnmpViewDataResponse that bundles everything needed for one data
 * request: an SnmpDevice, an int table hash, a ReportTableSection and a table Request. All four
 * are set only through the public constructor and read back through plain getters.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetSnmpViewDataCommand extends Command<GetSnmpViewDataResponse> {

	private static final long serialVersionUID = 1L;

	private SnmpDevice device;
	/**
	 * This is a plain int passed in by the caller; nothing here computes or checks it.
	 */
	private int tableHashCode;
	private Request request;
	private ReportTableSection section;

	GetSnmpViewDataCommand() {
		super();
	}

	/**
	 * The parameter order is device, hash, session, section, request, while the fields are
	 * assigned as device, hash, section, request.
	 */
	public GetSnmpViewDataCommand(SnmpDevice device, int tableHashCode, SecureSession session, ReportTableSection section, Request request) {
		super(session);
		this.device = device;
		this.tableHashCode = tableHashCode;
		this.section = section;
		this.request = request;
	}

	public SnmpDevice getDevice() {
		return device;
	}

	public int getTableHashCode() {
		return tableHashCode;
	}

	public Request getRequest() {
		return request;
	}

	public ReportTableSection getSection() {
		return section;
	}
}
