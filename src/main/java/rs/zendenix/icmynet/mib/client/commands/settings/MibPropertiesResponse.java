package rs.zendenix.icmynet.mib.client.commands.settings;

import rs.zendenix.icmynet.mib.shared.MibProperties;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Properties and result text are set independently, so either may be null.
 */
public class MibPropertiesResponse extends Response {

	private static final long serialVersionUID = 1L;
	private MibProperties properties;
	/**
	 * Free-form text, set apart from properties.
	 */
	private String result;

	public MibPropertiesResponse() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	public MibProperties getProperties() {
		return properties;
	}

	public void setProperties(MibProperties properties) {
		this.properties = properties;
	}

	public void setResult(String result){
		this.result = result;
	}
	
	public String getResult(){
		return this.result;
	}
}
