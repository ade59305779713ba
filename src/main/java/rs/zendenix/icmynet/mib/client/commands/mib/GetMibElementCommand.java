package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks for the element at parentOid with its subtree down to oid, so the tree can open on oid. The
 * type is always MIB and is not sent.
 */
public class GetMibElementCommand extends Command<GetMibElementResponse> {

	private static final long serialVersionUID = 1L;

	private String oid;
	private String parentOid;

	public GetMibElementCommand() {
	}

	public GetMibElementCommand(SecureSession session, String oid, String parentOid, MibElementType type) {
		super(session);
		this.oid = oid;
		this.parentOid = parentOid;
	}

	public String getOid() {
		return oid;
	}

	public String getParentOid() {
		return parentOid;
	}
}
