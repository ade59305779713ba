/*
 * Carries a detail request with a secure session: the element type, a name and an OID, which the
 * constructor stores as given. Per the class comment, the type decides whether the name or the OID
 * identifies the target, and the no-argument constructor leaves all three null.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks for the details of an element (by OID) or of a textual convention (by name).
 */
public class GetMibElementDetails extends Command<GetMibElementDetailsResponse> {

	private static final long serialVersionUID = 1L;

	private MibElementType type;
	private String name;
	private String oid;

	public GetMibElementDetails() {
	}

	public GetMibElementDetails(SecureSession session, MibElementType type, String name, String oid) {
		super(session);
		this.type = type;
		this.name = name;
		this.oid = oid;
	}

	public MibElementType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getOid() {
		return oid;
	}
}
