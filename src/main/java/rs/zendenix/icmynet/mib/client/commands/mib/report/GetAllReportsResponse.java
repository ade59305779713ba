/*
 * Holds the report list placed by setList; getList returns the same reference, and null until
 * setList is called, so readers should allow for null.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import java.util.List;

import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * All saved reports.
 */
public class GetAllReportsResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<Report> list;

	public List<Report> getList() {
		return list;
	}

	public void setList(List<Report> list) {
		this.list = list;
	}
}
