package rs.zendenix.icmynet.mib.client.commands.settings;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class TestPolicyCommand extends Command<TestPolicyResponse> {

	private static final long serialVersionUID = 1L;
	private String deviceIP;
	/**
	 * Neither constructor sets this, so it stays null unless setPolicy is called.
	 */
	private String policy;
 	
	public TestPolicyCommand() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	public TestPolicyCommand(SecureSession session, String deviceIP) {
		super(session);
		this.deviceIP = deviceIP;
	}
	
	/**
	 * getIP and setIP read and write deviceIP.
	 */
	public String getIP() {
		return deviceIP;
	}

	public void setIP(String ip) {
		this.deviceIP = ip;
	}

	public void setPolicy(String policy){
		this.policy = policy;
	}
	
	public String getPolicy(){
		return policy;
	}
}
