package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks for the children of a tree node (the root is "root" with the empty OID), or for the textual
 * conventions: all of them for the empty name.
 */
public class GetMibElements extends Command<GetMibElementsResponse> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String oid;
	private MibElementType type;

	public GetMibElements() {
	}

	public GetMibElements(SecureSession session, String name, String oid, MibElementType type) {
		super(session);
		this.name = name;
		this.oid = oid;
		this.type = type;
	}

	public GetMibElements(SecureSession session, String name, MibElementType type) {
		this(session, name, "", type);
	}

	public String getName() {
		return name;
	}

	public String getOid() {
		return oid;
	}

	public MibElementType getType() {
		return type;
	}
}
