package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Names an uploaded file to delete from the parsing folder.
 */
public class RemoveTempFile extends Command<RemoveTempFileResponse> {

	private static final long serialVersionUID = 1L;
	private String name;

	public RemoveTempFile() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}

	public RemoveTempFile(SecureSession session, String name) {
		super(session);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
