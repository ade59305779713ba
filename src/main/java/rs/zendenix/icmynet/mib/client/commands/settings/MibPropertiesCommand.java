/*
 * Carries a MibProperties payload to the server along with a store flag, and is typed so its reply
 * arrives as a MibPropertiesResponse.
 */
package rs.zendenix.icmynet.mib.client.commands.settings;

import rs.zendenix.icmynet.mib.shared.MibProperties;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class MibPropertiesCommand extends Command<MibPropertiesResponse>{

	private static final long serialVersionUID = 1L;
	private MibProperties properties;
	/**
	 * Defaults to false, so a command built with the no-argument constructor has the flag cleared
	 * until setStore is called.
	 */
	private boolean store = false;
	
	public MibPropertiesCommand() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	public MibPropertiesCommand(SecureSession session, boolean store) {
		super(session);
		this.store = store;
	}
	
	public MibProperties getProperties() {
		return properties;
	}

	public void setProperties(MibProperties properties) {
		this.properties = properties;
	}

	public boolean isStore() {
		return store;
	}

	public void setStore(boolean store) {
		this.store = store;
	}
}
