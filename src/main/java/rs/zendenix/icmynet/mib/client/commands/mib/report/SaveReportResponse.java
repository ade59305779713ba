/*
 * Holds the Report set after a save, so the client can read the ids it lacked; the field stays
 * null until setReport is called.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The saved report, with its ids.
 */
public class SaveReportResponse extends Response {

	private static final long serialVersionUID = 1L;

	private Report report;

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
