package rs.zendenix.icmynet.mib.client.commands.snmp;

import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Walks the MIB object with this name and OID on a device. The id names the walk, so that the
 * same command sent again with stop set ends it; fromIndex, appended to the OID, is where a
 * further page starts.
 */
public class SnmpGetCommand extends Command<SnmpGetResponse> {

	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String oid;
	private SnmpDevice device;
	private boolean stop;
	private String fromIndex = "";

	public SnmpGetCommand() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}

	public SnmpGetCommand(SecureSession session, long id, String name, String oid, SnmpDevice device) {
		super(session);
		this.id = id;
		this.name = name;
		this.oid = oid;
		this.device = device;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOid() {
		return oid;
	}

	public SnmpDevice getDevice() {
		return device;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public String getFromIndex() {
		return fromIndex;
	}

	public void setFromIndex(String fromIndex) {
		this.fromIndex = fromIndex;
	}
}
