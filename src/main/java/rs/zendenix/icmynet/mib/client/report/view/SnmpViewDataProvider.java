/*
 * Supplies the rows of one report table section to a paged table by fetching them from the server
 * for a given device and session. The table calls loadData with a request, and the asynchronous
 * reply is handed back through putResponse together with the request's range and the total row
 * count.
 */
package rs.zendenix.icmynet.mib.client.report.view;

import rs.zendenix.icmynet.jobs.shared.MibRow;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetSnmpViewDataCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetSnmpViewDataResponse;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

/**
 * Data provider for view.
 * 
 */
public class SnmpViewDataProvider extends DataProvider<MibRow> {

	private ReportTableSection tableSection;

	private SnmpDevice device;

	private SecureSession session;

	public SnmpViewDataProvider(SnmpDevice device, ReportTableSection tableSection, SecureSession session) {
		super(20);
		this.device = device;
		this.tableSection = tableSection;
		this.session = session;
	}

	public ReportTableSection getTableSection() {
		return tableSection;
	}

	public SnmpDevice getDevice() {
		return device;
	}

	@Override
	protected void loadData(final Request request) {
		// getModel() must already be set by the time a load runs, because the model's table hash
		// code is part of the command.
		Framework.execute(new GetSnmpViewDataCommand(device, getModel().getTable().hashCode(), session, tableSection,
				request), new ServiceResponse<GetSnmpViewDataResponse>() {

			@Override
			public void onResponse(GetSnmpViewDataResponse result) {
				// The range comes from the original request, not from the reply, so the rows are
				// filed against the slice the table asked for.
				putResponse(new Response(request.getRange(), result.getTotalSize(), result.getData()));
			}

		});
	}

}
