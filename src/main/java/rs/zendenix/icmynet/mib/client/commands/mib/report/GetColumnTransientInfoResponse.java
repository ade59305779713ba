/*
 * Response that returns a single ReportTableSectionColumn; getColumn yields null until setColumn
 * is called.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetColumnTransientInfoResponse extends Response {

	private static final long serialVersionUID = 1L;

	private ReportTableSectionColumn column;

	public GetColumnTransientInfoResponse() {
		super();
	}

	public ReportTableSectionColumn getColumn() {
		return column;
	}

	public void setColumn(ReportTableSectionColumn column) {
		this.column = column;
	}
}
