package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks whether an uploaded module file is already loaded. The client names the file; a module name,
 * when set, is used instead.
 */
public class GetModuleStatus extends Command<GetModuleStatusResponse> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String filename;

	public GetModuleStatus() {
	}

	public GetModuleStatus(SecureSession session, String filename) {
		super(session);
		this.filename = filename;
	}

	public String getName() {
		return name;
	}

	public String getFilename() {
		return filename;
	}
}
