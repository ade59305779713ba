/*
 * Command asking for one report by its Long id, answered by a GetReportResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetReportCommand extends Command<GetReportResponse> {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so it can be null when the package-private constructor is used.
	 */
	private Long id;

	GetReportCommand() {
		super();
	}

	public GetReportCommand(SecureSession session, Long id) {
		super(session);
		this.id = id;
	}

	public Long getId() {
		return id;
	}

}
