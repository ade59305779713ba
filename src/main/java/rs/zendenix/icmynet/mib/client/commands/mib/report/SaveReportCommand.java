/*
 * Command that carries one Report and is answered by a SaveReportResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class SaveReportCommand extends Command<SaveReportResponse> {

	private static final long serialVersionUID = 1L;
	
	private Report report;

	public SaveReportCommand() {
		super();
	}

	public SaveReportCommand(SecureSession session, Report report) {
		super(session);
		// Like RemoveReportCommand, only this constructor sets action type WRITE and log level
		// WARN; the no-argument constructor keeps the defaults.
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);
		this.report = report;
	}

	public Report getReport() {
		return report;
	}
}
