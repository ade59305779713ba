/*
 * Command that sends one ReportTableSectionColumn and is answered by a
 * GetColumnTransientInfoResponse. The column can only be set through the session constructor, and
 * it is read back through getColumn.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetColumnTransientInfoCommand extends Command<GetColumnTransientInfoResponse> {

	private static final long serialVersionUID = 1L;

	private ReportTableSectionColumn column;

	/**
	 * Package-private constructor that leaves both the column and the session unset.
	 */
	GetColumnTransientInfoCommand() {
		super();
	}

	public GetColumnTransientInfoCommand(SecureSession session, ReportTableSectionColumn column) {
		super(session);
		this.column = column;
	}

	public ReportTableSectionColumn getColumn() {
		return column;
	}
}
