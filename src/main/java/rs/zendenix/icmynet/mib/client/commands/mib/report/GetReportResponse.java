/*
 * Carries one Report back to the client; the field is null until setReport is called, and
 * getReport returns the reference as stored.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The report, with each column's transient info.
 */
public class GetReportResponse extends Response {

	private static final long serialVersionUID = 1L;

	private Report report;

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
